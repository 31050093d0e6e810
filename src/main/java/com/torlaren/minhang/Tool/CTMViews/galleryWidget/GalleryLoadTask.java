/*
 * Loads one image into BitmapCache for a path or an http(s) address. It returns at once on a cache
 * hit. Otherwise it downloads if needed, reads the bounds only, picks a power-of-two sample size
 * and decodes for real. throwIfCancelled runs after the download and after the decode, before
 * anything is stored.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlaren.minhang.Tool.callback.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decodes one gallery image (a local path or an http(s) address) into the BitmapCache, scaled down
 * so that neither side exceeds maxSide.
 */
class GalleryLoadTask extends BaseTask {

    private final String path;
    private final int maxSide;

    GalleryLoadTask(String path, int maxSide) {
        this.path = path;
        this.maxSide = maxSide;
    }

    @Override
    public void execute() throws Exception {
        // On a cache hit it skips both the download and the decode.
        if (BitmapCache.getInstance().getBitmap(path) != null) {
            return;
        }
        byte[] data = null;
        // Only these two prefixes are downloaded; any other string is decoded as a file path.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            data = download(path);
            throwIfCancelled();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only mode reads the width and height without allocating pixels.
        opts.inJustDecodeBounds = true;
        decode(data, opts);
        int sample = 1;
        // Doubles until both sides fit; e.g. 3000x2000 with maxSide 1024 goes 1, 2, 4, giving
        // 750x500.
        while (opts.outWidth / sample > maxSide || opts.outHeight / sample > maxSide) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(data, opts);
        throwIfCancelled();
        // A failed decode gives null, which putBitmap skips.
        BitmapCache.getInstance().putBitmap(path, bitmap);
    }

    private Bitmap decode(byte[] data, BitmapFactory.Options opts) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
                : BitmapFactory.decodeFile(path, opts);
    }

    private static byte[] download(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // Connect waits at most 15 s and each read at most 30 s.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end, which stops the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The finally block closes the stream and drops the connection even when reading
            // fails.
            in.close();
            conn.disconnect();
        }
    }
}
