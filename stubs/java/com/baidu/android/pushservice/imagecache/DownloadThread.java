// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.imagecache.DownloadThread: fetches each
// uri in turn (an answer other than 200, or over maxBytes, counts as failed) and hands what it got to the
// callback, then tells it that it is done.
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private final int maxBytes;
    private final BitmapDownloadCallback callback;
    private final Uri[] uris;

    public DownloadThread(int maxBytes, BitmapDownloadCallback callback, Uri... uris) {
        this.maxBytes = maxBytes;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void run() {
        for (Uri uri : uris) {
            callback.onDownloaded(uri, fetch(uri));
        }
        callback.onFinished();
    }

    private byte[] fetch(Uri uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    if (out.size() > maxBytes) {
                        return null;
                    }
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public interface LoadListener {
        void onSuccess(Bitmap[] bitmaps);

        void onFailure();
    }
}
