/*
 * Downloads a launch image off the main thread and saves it through the splash activity. param[0]
 * is the image URL and param[1] is a prefix for the saved file name. Only a 200 response is
 * decoded and saved.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LaunchImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    final SplashActivity activity;

    public LaunchImageLoadTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        return loadBitmap(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Any failure, including a network error or a non-200 status, yields null because the
     * exception is swallowed.
     */
    protected Bitmap loadBitmap(String... param) {
        HttpClient hc = new DefaultHttpClient();
        HttpGet hq = new HttpGet(param[0]);
        HttpResponse response = null;
        Bitmap bitmap = null;
        try {
            response = hc.execute(hq);
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The file name is the prefix, an underscore and the last path segment. For
                // example, prefix "7" and a URL ending in "/splash.png" give "7_splash.png".
                activity.saveBitmapToFile(bitmap, param[1] + "_" + param[0].substring(param[0].lastIndexOf("/") + 1));
            }

        } catch (Exception e) {
        }
        return bitmap;
    }
}
