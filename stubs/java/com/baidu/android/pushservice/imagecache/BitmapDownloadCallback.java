// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.imagecache.BitmapDownloadCallback: puts
// each downloaded image into the memory and disk caches of the BitmapCache; when all the missing uris came
// in, the listener gets the bitmaps of every uri asked for, otherwise it hears of the failure (on the
// download thread).
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.frontia.base.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

public class BitmapDownloadCallback {
    private final BitmapCache cache;
    private final List<Uri> missing;
    private final DownloadThread.LoadListener listener;
    private final Uri[] uris;

    public BitmapDownloadCallback(BitmapCache cache, List<Uri> missing, DownloadThread.LoadListener listener, Uri[] uris) {
        this.cache = cache;
        this.missing = new ArrayList<Uri>(missing);
        this.listener = listener;
        this.uris = uris;
    }

    void onDownloaded(Uri uri, byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            String key = HashUtil.hash(uri.toString().getBytes(), false);
            cache.memoryCache.put(key, bitmap);
            cache.diskCache.put(key, data);
            missing.remove(uri);
        }
    }

    void onFinished() {
        if (missing.isEmpty()) {
            listener.onSuccess(BitmapCache.getCachedBitmaps(cache, uris));
        } else {
            listener.onFailure();
        }
    }
}
