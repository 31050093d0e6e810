package com.torlaren.minhang.Tool.image;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Worker that takes the newest request from ImageLoader.networkStack and runs loadImage with
 * cacheOnly false. That call checks local storage and passes misses on to cacheStack.
 */
class NetworkLoadThread extends LoaderThread {

    public NetworkLoadThread() {
    }


    @Override
    public void run() {
        try {
            while (true) {
                LoadRequest req;
                synchronized (ImageLoader.networkStack) {
                    if (ImageLoader.networkStack.size() == 0) {
                        // Sleeps until enqueueLoad pushes and notifies; the size is re-checked
                        // after each wakeup.
                        ImageLoader.networkStack.wait();
                        continue;
                    }

                    req = (LoadRequest) ImageLoader.networkStack.pop();
                }
                if (req != null) {
                    ImageLoader.loadImage(req, false);
                }
            }
        } catch (Exception err) {
            // Any exception ends the loop; enqueueLoad then replaces the terminated thread on the
            // next request.
            LogUtils.e("Something wrong with ImageLoader loader thread. ", err);
        }
    }
}
