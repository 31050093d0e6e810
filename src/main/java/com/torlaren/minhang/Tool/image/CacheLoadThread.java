/*
 * Worker that takes requests ImageLoader could not find in local storage and has them fetched
 * through loadImage in cacheOnly mode. It handles the newest request first, because cacheStack is
 * a stack.
 */
package com.torlaren.minhang.Tool.image;

import com.torlaren.minhang.modules.logger.LogUtils;

class CacheLoadThread extends LoaderThread {

    public void run() {
        try {

            while (true) {
                LoadRequest req;
                synchronized (ImageLoader.cacheStack) {
                    if (ImageLoader.cacheStack.size() == 0) {
                        // Sleeps until loadImage pushes a request and notifies. The loop then
                        // re-checks size, because a wakeup does not guarantee an entry.
                        ImageLoader.cacheStack.wait();
                        continue;
                    }
                    req = (LoadRequest) ImageLoader.cacheStack.pop();
                }

                if (req != null) {
                    ImageLoader.loadImage(req, true);
                }
            }

        } catch (Exception err) {
            // Any exception, including an interrupt from shutdown, ends this thread; loadImage
            // then creates a new one when it sees the TERMINATED state.
            LogUtils.e("Something wrong with ImageLoader down thread. ", err);
        }
    }

}
