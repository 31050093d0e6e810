/*
 * Opens the streaming player for one video when clicked. It forwards the video URL, the cover URL
 * and three flags as extras, and starts the player for result with request code 10 from the grid
 * adapter's activity. PhotoGridAdapter creates two of these per video cell: the badge's with
 * playImmediately true and the thumbnail's with false.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.StreamingMediaPlayActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class VideoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    String coverUrl;
    String videoUrl;
    boolean playImmediately;
    boolean useLocalFile;
    boolean hlsSupported;

    public VideoClickListener(PhotoGridAdapter adapter, String coverUrl, String videoUrl, boolean playImmediately, boolean useLocalFile, boolean hlsSupported) {
        this.adapter = adapter;
        // Null when the grid loads from the local cache, so the player then receives no cover URL.
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
        this.playImmediately = playImmediately;
        this.useLocalFile = useLocalFile;
        this.hlsSupported = hlsSupported;
    }

    public void onClick(View view) {
        BaseActivity activity = this.adapter.activity;
        Intent intent = new Intent(activity, StreamingMediaPlayActivity.class);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_url", this.videoUrl);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url", this.coverUrl);
        intent.putExtra("com.torlaren.minhang.streaming_activity.play_immediately", this.playImmediately);
        intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file", this.useLocalFile);
        intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported", this.hlsSupported);
        activity.startActivityForResult(intent, 10);
    }
}
