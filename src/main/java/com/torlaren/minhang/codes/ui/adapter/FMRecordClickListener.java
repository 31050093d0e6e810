/*
 * Opens FMPlayActivity for one FM record when its row is tapped, then finishes the current
 * activity. The record needs Mandarin or Shanghainese text. The play type is chosen by which of
 * the two is non-empty and is passed along with the record itself.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.FMPlayActivity;
import com.torlaren.minhang.database.entity.FMRecordEntry;

/**
 * 点击FM播放的接口
 */
public class FMRecordClickListener implements View.OnClickListener {
    final FmRecordAdapter adapter;
    private Activity activity;
    private FMRecordEntry record;

    FMRecordClickListener(FmRecordAdapter adapter, FMRecordEntry recordEntry, Activity activity) {
        this.adapter = adapter;
        this.record = recordEntry;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        if(this.record == null)
            return;

        // A record with neither text has nothing to play, so the tap is ignored.
        if(TextUtils.isEmpty(this.record.shanghainese) && TextUtils.isEmpty(this.record.mandarin))
            return;

        Intent intent = new Intent(activity, FMPlayActivity.class);

        // Mandarin wins whenever it is present: both texts set, or only Mandarin, give
        // MANDARIN_TYPE, and only Shanghainese gives SHANGHAINESE_TYPE. After the early returns,
        // exactly one of these branches matches.
        if(this.record != null && !TextUtils.isEmpty(this.record.mandarin) && !TextUtils.isEmpty(this.record.shanghainese)) {
            intent.putExtra("play_type_key", FMPlayActivity.MANDARIN_TYPE);
        }else if(this.record != null && !TextUtils.isEmpty(this.record.mandarin) && TextUtils.isEmpty(this.record.shanghainese)) {
            intent.putExtra("play_type_key", FMPlayActivity.MANDARIN_TYPE);
        }else if(this.record != null && TextUtils.isEmpty(this.record.mandarin) && !TextUtils.isEmpty(this.record.shanghainese)) {
            intent.putExtra("play_type_key", FMPlayActivity.SHANGHAINESE_TYPE);
        }

        // The record travels as an Intent extra, so FMRecordEntry has to be a type putExtra
        // accepts. The name of the list screen it came from is added next to it.
        intent.putExtra("com.torlaren.jia.electorrecord.fmrecord_key", this.record);
        intent.putExtra("com.torlaren.jia.fm_playlist.act", "FMRecordListActivity");

        // This activity is finished right after the player is launched.
        activity.startActivity(intent);
        activity.finish();
    }
}
