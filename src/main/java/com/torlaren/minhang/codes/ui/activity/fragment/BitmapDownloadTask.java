/*
 * Downloads an image off the main thread with Apache HttpClient and decodes it into a Bitmap. It
 * hands the bitmap to MainActivity.saveBitmap under a name built from a prefix and the URL's last
 * path segment. The same bitmap is returned as the task result.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
    final MainActivity activity;

    BitmapDownloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        return downloadBitmap(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * param[0] is the URL and param[1] the prefix for the saved file name; param[0] is first read
     * before the try block.
     */
    protected Bitmap downloadBitmap(String... param) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(param[0]);
        Bitmap bitmap = null;
        try {
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 response is decoded and saved; any other status returns null.
            if (statusCode == 200) {
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Example: a URL ending in /img/a.png with prefix "42" gives fileName "a.png" and
                // a saved name "42_a.png".
                String fileName = param[0].substring(param[0].lastIndexOf("/") + 1, param[0].length());
                Log.e("dev", fileName + "url:" + param[0]);
                activity.saveBitmap(bitmap, param[1] + "_" + fileName);
            }
        } catch (Exception e) {
            // a failed download leaves the bitmap null
        }
        // Null when the status is not 200, the request or save throws, or decodeByteArray cannot
        // decode the bytes.
        return bitmap;
    }
}
