/*
 * Downloads a video from a URL to the file path VideoManager gives for it, with an optional
 * progress listener. A 404 with server code 1 becomes an HztException with code 20008 and a
 * localized "not available" message; every other error goes to DownloadProtocol's handling.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.VideoManager;

public class VideoProtocol extends DownloadProtocol {

    public VideoProtocol(String url) {
        super(url, VideoManager.getInstance().getFilePath(url), null);
    }

    public VideoProtocol(String url, ProgressListener listener) {
        super(url, VideoManager.getInstance().getFilePath(url), listener);
    }

    @Override
    protected boolean handleError(int httpCode, int hztCode, String message) throws Exception {
        if (httpCode == 404) {
            if (hztCode == 1) {
                message = HztApp.context.getString(R.string.video_play_not_available);
                throw new HztException(20008, message);
            }
        }

        return super.handleError(httpCode, hztCode, message);
    }
}
