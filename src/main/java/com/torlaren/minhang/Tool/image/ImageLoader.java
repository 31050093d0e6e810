/*
 * Static image loading for ImageViews and callbacks, built on three lazily started worker threads.
 * Display calls try the ImageCache first; a miss creates a LoadRequest pushed onto networkStack.
 * NetworkLoadThread checks local storage and pushes misses onto cacheStack. CacheLoadThread
 * fetches those with SizedImageRequest, coordinating with the separate DownloadThread prefetch
 * queue through downloadQueue's lock. Each view is tagged with an increasing request id, and
 * results for an id lower than the view's current tag are dropped.
 */
package com.torlaren.minhang.Tool.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SizedImageRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ImageLoader {

    /**
     * Requests that were not found in local storage. CacheLoadThread pops them, newest first.
     */
    static final Stack cacheStack = new Stack();
    /**
     * Every request created by enqueueLoad. NetworkLoadThread pops them, newest first.
     */
    static final Stack networkStack = new Stack();

    /**
     * Starts false, so queueDownload ignores every call until resumeDownloading has run.
     */
    private static boolean running;

    /**
     * Started on the first loadImage miss. Replaced by a new instance whenever it has terminated.
     */
    private static LoaderThread cacheThread = new CacheLoadThread();

    private static LoaderThread networkThread = new NetworkLoadThread();

    /**
     * Lock held while the request counter is incremented and read.
     */
    private static Object threadLock = new Object();

    /**
     * Incremented before it is returned, so the first id handed out is 2.
     */
    private static long requestCounter = 1;

    /**
     * Serves as the lock and the wait/notify monitor for prefetch tasks, shared by DownloadThread
     * and loadImage.
     */
    final static DownloadQueue downloadQueue = new DownloadQueue();
    static private DownloadThread downloadThread = new DownloadThread();

    static {
        // The replacement threads created later are given these same priorities.
        networkThread.setPriority(Thread.NORM_PRIORITY - 1);
        cacheThread.setPriority(Thread.MIN_PRIORITY + 2);
        downloadThread.setPriority(Thread.MIN_PRIORITY + 1);
    }

    public static void stopDownloading() {
        // New queueDownload calls return at once. Tasks already queued stay in the map.
        running = false;

        synchronized (downloadQueue) {
            downloadQueue.notifyAll();
        }

        if (downloadThread.isAlive()) {
            // Raises DownloadThread's stop flag, which it checks only after its next polled task.
            downloadThread.interrupt();
        }
    }

    public static void resumeDownloading() {
        running = true;

        synchronized (downloadQueue) {
            downloadQueue.notifyAll();
        }
    }

    /**
     * Queues a background fetch without a view, skipping urls of two characters or fewer and files
     * that already exist locally.
     */
    public static void queueDownload(ImageCache cache, String url, ImageSize size) {
        if (!running || url == null || url.length() <= 2) {
            return;
        }

        String existingFilePath = cache.getExistingFilePath(url, size);
        if (existingFilePath == null) {
            synchronized (downloadQueue) {
                DownloadTask task = new DownloadTask();
                task.url = url;
                task.type = size;
                task.loader = cache;
                downloadQueue.enqueue(task);
                downloadQueue.notifyAll();

                // A Thread cannot be started twice, so a terminated worker is replaced by a new
                // one with the same priority.
                Thread.State state = downloadThread.getState();
                if (state == Thread.State.NEW) {
                    downloadThread.start();
                } else if (state == Thread.State.TERMINATED) {
                    downloadThread = new DownloadThread();
                    downloadThread.setPriority(Thread.MIN_PRIORITY + 1);
                    downloadThread.start();
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Public display functions
    // ---------------------------------------------------------------------------

    /**
     * Sets the bitmap on the view, cropped to a circle if the view carries the
     * circle flag tag.
     */
    public static void setBitmap(ImageView image, Bitmap bitmap, boolean changeImageAlpha) {
        if (changeImageAlpha) {
            // Tagging gives the view a new, higher id, so any request still pending for it becomes
            // stale and its result is dropped.
            tagViewWithRequest(image);
        }

        // Crops to a circle only when the bitmap is non-null and the view carries the circle flag
        // tag.
        bitmap = bitmap != null
                && image.getTag(R.id.circle_bitmap_flag) != null
                ? ImageUtil.toCircleBitmap(bitmap)
                : bitmap;
        image.setImageBitmap(bitmap);

    }

    public static void setBitmap(ImageView image, Bitmap bitmap) {
        setBitmap(image, bitmap, true);
    }

    public static void setResourceImage(ImageView image, int resourceId) {
        setResourceImage(image, resourceId, true);
    }

    public static void setResourceImage(ImageView image, int resourceId, boolean changeImageAlpha) {
        // The tag is bumped before the -2 check, so even "keep current image" makes earlier
        // requests for the view stale.
        if (changeImageAlpha) {
            tagViewWithRequest(image);
        }
        if (resourceId == -1) {
            image.setImageBitmap(null);
        } else if (resourceId == -2) {
            return;
        } else {
            Drawable drawable = image.getContext().getResources().getDrawable(resourceId);
            // Null or non-bitmap drawables are set directly, so they skip the circle crop.
            if (drawable == null || !(drawable instanceof BitmapDrawable)) {
                image.setImageDrawable(drawable);
            } else {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                setBitmap(image, bitmap, changeImageAlpha);
            }

        }

    }

    /**
     * Type 0 picks by gender 1, 2 or 3; types 1 and 3 have fixed images; every other combination
     * gets the first default.
     */
    public static int getPlaceholderResId(int gender, int type) {
        int resId = R.drawable.drawable_7f020b24;
        if (type == 0) {
            switch (gender) {
            case 1:
                resId = R.drawable.drawable_7f020b25;
                break;
            case 2:
                resId = R.drawable.drawable_7f020b26;
                break;
            case 3:
                resId = R.drawable.drawable_7f02075d;
                break;
            }
        } else if (type == 3) {
            resId = R.drawable.drawable_7f020902;
        } else if (type == 1) {
            resId = R.drawable.drawable_7f0201ce;
        }

        return resId;
    }

    public static Bitmap getPlaceholderBitmap(Activity activity, int gender) {
        int resourceId = getPlaceholderResId(gender, 0);
        // Decodes a new bitmap on each call, with nothing cached.
        return BitmapFactory.decodeResource(activity.getResources(), resourceId);
    }

    /**
     * 显示头像
     */
    public static void displayImage(ImageView imageView, Activity activity, String url, int gender) {
        int defaultResourceId = getPlaceholderResId(gender, 0);

        if (url != null && url.length() > 0) {
            // Avatars always come from the DownloadedImageCache at thumbnail size, and the gender
            // placeholder is shown while they load.
            ImageLoader.display(DownloadedImageCache.getImageDirName(), url, ImageSize.THUMBNAIL, imageView, activity,
                    defaultResourceId);
        } else {
            setResourceImage(imageView, defaultResourceId);
        }
    }

    /**
     * 显示头像
     */
    public static void displayImage(ImageView imageView, Activity activity, String url, int gender, int type) {
        int defaultResourceId = getPlaceholderResId(gender, type);

        if (url != null && url.length() > 0) {
            ImageLoader.display(DownloadedImageCache.getImageDirName(), url, ImageSize.THUMBNAIL, imageView, activity,
                    defaultResourceId);
        } else {
            setResourceImage(imageView, defaultResourceId);
        }
    }

    public static void displayUserAvatar(ImageView imageView, Activity activity, User user) {
        if (user != null) {
            displayImage(imageView, activity, user.icon, user.gender);
        } else {
            // Gender 0 falls through the switch to the default placeholder.
            displayImage(imageView, activity, null, 0); // display default
        }
    }


    // ---------------------------------------------------------------------------
    // Main display functions
    // ---------------------------------------------------------------------------

    /**
     * Display an image on an ImageView. Attempts to load the image from cache if
     * possible, otherwise asynchronously loads the image. If an Activity is passed,
     * the image is set on its UI thread.
     */
    public static void display(ImageCache cache, String url, ImageSize size, ImageView imageView, Activity activity,
            int defaultResourceId) {
        // Overloads without a resource id pass -1, so the view is cleared while loading or when
        // the url is empty.
        ImageLoader.display(cache, url, size, imageView, activity, null, defaultResourceId);
    }

    public static void display(ImageCache cache, String url, ImageSize size, ImageView imageView, Activity activity) {
        ImageLoader.display(cache, url, size, imageView, activity, null, -1);
    }

    public static void display(ImageCache cache, String url, ImageSize size, BitmapCallback callback) {
        ImageLoader.display(cache, url, size, null, null, callback, -1);
    }

    public static void display(ImageCache cache, String url, ImageSize size, ImageView imageView, Activity activity,
            BitmapCallback callback) {
        ImageLoader.display(cache, url, size, imageView, activity, callback, -1);
    }

    /**
     * Decodes synchronously on the calling thread and does not queue a load, so a miss just
     * returns null.
     */
    public static Bitmap getCachedBitmap(ImageCache cache, String url, ImageSize size) {
        Bitmap resultBitmap = null;
        if (url != null && url.length() > 0) {
            resultBitmap = cache.decodeScaledBitmap(url, size);
        }

        return resultBitmap;
    }

    /**
     * @param resourceId -1 盖掉原来的图片 -2 不处理，保留原来的图片
     * 
     */
    public static void display(ImageCache cache, String url, ImageSize size, ImageView imageView, Activity activity,
            BitmapCallback callback, int resourceId) {
        // Lookup or download the bitmap

        // Attempt to get from the local cache first

        if (url != null && url.length() > 0) {
            // Checks the cache in memory first, on the calling thread.
            Bitmap fromCache = cache.getCachedBitmap(url, size);

            // A cache hit with no view still goes through enqueueLoad, so a callback-only caller
            // is answered asynchronously.
            if (fromCache != null && imageView != null) {
                // This overload tags the view, which makes any older pending request for it stale.
                setBitmap(imageView, fromCache);
                if (ImageCache.isGray(url)) {
                    imageView.setAlpha(80);
                } else {
                    imageView.setAlpha(255);
                }
            } else {
                enqueueLoad(cache, url, size, imageView, activity, callback, resourceId);
            }
        } else if (imageView != null) {
            // With no url and no view, nothing happens and the callback is never called.
            setResourceImage(imageView, resourceId);
        }

    }

    /**
     * Handles the nitty gritty of creating a LoadRequest for the LoaderThread to
     * handle. If there is a view to fill and an activity, the view is first set to
     * the given resource image.
     */
    private static void enqueueLoad(ImageCache cache, String url, ImageSize size, ImageView imageView, Activity activity,
            BitmapCallback callback, int resourceId) {
        LoadRequest newReq = null;

        // Push the newReq onto the loading stack
        synchronized (networkStack) {
            newReq = new LoadRequest();
            newReq.url = url;
            newReq.type = size;
            // Weak references let a queued request outlive its view or activity without keeping
            // them in memory.
            newReq.imageViewRef = new WeakReference(imageView);
            newReq.activityRef = new WeakReference(activity);
            newReq.callback = callback;
            newReq.loader = cache;

            if (imageView != null) {
                // The request takes the id just tagged on the view; a later tag, say 7 against
                // this 5, marks it stale.
                newReq.requestId = tagViewWithRequest(imageView);

                if (activity != null) {
                    // The placeholder is applied with changeImageAlpha false, so it does not
                    // re-tag the view past this request's id, which would make it stale at once.
                    activity.runOnUiThread(new ImageViewUpdater(imageView, resourceId));
                }

            }

            // Pushed and notified under the same lock that NetworkLoadThread waits on, so the
            // wakeup cannot be missed.
            networkStack.push(newReq);
            networkStack.notifyAll();

            Thread.State state = networkThread.getState();
            if (state == Thread.State.NEW) {
                networkThread.start();
            } else if (state == Thread.State.TERMINATED) {
                networkThread = new NetworkLoadThread();
                networkThread.setPriority(Thread.NORM_PRIORITY - 1);
                networkThread.start();
            }
        }
    }

    private static Long nextRequestId() {
        synchronized (threadLock) {
            requestCounter++;
            return requestCounter;
        }
    }

    /**
     * Without a live view, a request is never treated as stale.
     */
    static boolean isRequestStale(LoadRequest request) {
        boolean isStale = false;

        if (request != null) {
            ImageView view = request.getImageView();
            if (view != null) {
                // View has been repurposed for another request if its
                // tag has a higher number
                Long requestId = (Long) view.getTag(R.id.latest_request_id);

                // For example, a request with id 4 on a view now tagged 6 is stale; an equal id is
                // still current.
                if (requestId != null && requestId > request.requestId) {
                    isStale = true;
                }
            }
        }

        return isStale;
    }

    /**
     * Tag the view with a new id and returns the new id that is tagged
     */
    private static long tagViewWithRequest(ImageView view) {
        Long viewId = nextRequestId();
        view.setTag(R.id.latest_request_id, viewId);
        return viewId;
    }

    /**
     * With cacheOnly false (NetworkLoadThread), it reads local storage and pushes misses onto
     * cacheStack. With cacheOnly true (CacheLoadThread), it fetches through SizedImageRequest,
     * waiting on or taking over a matching prefetch task.
     */
    static void loadImage(LoadRequest request, boolean cacheOnly) {

        // Work goes ahead only when there is a callback and no live view, or when the view is
        // still reachable; staleness is checked again before display.
        if ((request.callback != null && request.getImageView() == null) || (request.imageViewRef != null
                && request.getImageView() != null
                && (request.imageViewRef == null
                        || request.getImageView() != null
                        || (request.activityRef != null && request.getActivity() == null
                                && (!(request.activityRef.get() instanceof BaseActivity) || ((BaseActivity) request.activityRef
                                        .get()).isResumed()) && !isRequestStale(request))))) {
            Bitmap result = null;

            if (!cacheOnly) {
                // Check whether the image is in cache
                ImageView view = request.getImageView();
                // With a view, the bitmap is loaded at the view's current width and height.
                // Without one, the cache's scaled decode is used.
                result = view == null ? request.loader.decodeScaledBitmap(request.url, request.type)
                        : request.loader.loadBitmap(request.url, request.type, view.getWidth(), view.getHeight());

                // Not already in cache - stick it in the backgrounder queue
                if (result == null) {
                    synchronized (cacheStack) {
                        // Handing the miss to the other thread lets this thread go on serving
                        // local hits.
                        cacheStack.push(request);
                        cacheStack.notifyAll();

                        Thread.State state = cacheThread.getState();
                        if (state == Thread.State.NEW) {
                            cacheThread.start();
                        } else if (state == Thread.State.TERMINATED) {
                            cacheThread = new CacheLoadThread();
                            cacheThread.setPriority(Thread.MIN_PRIORITY + 2);
                            cacheThread.start();
                        }

                        return;
                    }
                }

            } else {
                try {
                    // The same key format as DownloadQueue, so a prefetch and a display of one url
                    // and size are recognised as the same download.
                    String key = DownloadTask.buildKey(request.url, request.type);
                    boolean firstLoad;
                    synchronized (downloadQueue) {
                        DownloadTask task = (DownloadTask) downloadQueue.get(key);
                        if (downloadQueue.containsKey(key)) {
                            // While DownloadThread is fetching, this waits for its notifyAll and
                            // then only reads the file. A task that has not started is removed
                            // here, so DownloadThread's pollNext skips it and this thread fetches
                            // instead.
                            if (task.loading) {
                                firstLoad = false;
                                downloadQueue.wait();
                            } else {
                                downloadQueue.remove(key);
                                firstLoad = true;
                            }
                        } else {
                            firstLoad = true;
                        }
                    }

                    if (firstLoad) {
                        SizedImageRequest imageRequest = new SizedImageRequest(request.loader, request.url,
                                request.type);
                        imageRequest.execute();
                    }

                    ImageView view = request.getImageView();
                    result = view == null ? request.loader.decodeScaledBitmap(request.url, request.type)
                            : request.loader.loadBitmap(request.url, request.type, view.getWidth(), view.getHeight());
                } catch (InterruptedException ie) {
                    // The result stays null, so only the callback path below can still report.
                    LogUtils.i("Interrupted");
                } catch (Exception e) {
                    LogUtils.e("Download image failed.", e);
                    // With a live activity, the failure goes to the callback as two nulls and
                    // nothing is displayed. Otherwise the code continues with a null result.
                    if (request.activityRef != null && request.getActivity() != null) {
                        if (request.callback != null) {
                            request.callback.onBitmapLoaded(null, null);
                        }

                        return;
                    }
                }
            }

            // Now that we've actually got the bitmap, we can display it
            if (request.callback != null && (request.activityRef == null || request.getActivity() == null)) {
                String filePath = request.loader.getExistingFilePath(request.url, request.type);
                request.callback.onBitmapLoaded(filePath, result);
            } else if (request.imageViewRef != null
                    && request.getImageView() != null
                    && (request.activityRef != null
                            && request.getActivity() != null
                            && !isRequestStale(request) && result != null)) {
                ((Activity) request.activityRef.get()).runOnUiThread(new DisplayTask(request, result));
            }

        }

    }

    // 把上一次加载的请求全部清除
    public static void shutdown() {
        // Clearing first means the interrupted threads, once replaced, find no leftover requests.
        cacheStack.clear();
        networkStack.clear();
        try {
            cacheThread.interrupt();
            networkThread.interrupt();
        } catch (Exception e) {

        }
    }

}
