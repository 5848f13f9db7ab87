/*
 * Process-wide bitmap cache that finds images by a hash of their URI, first in a memory cache and
 * then in a disk cache under external storage. The disk cache is given the memory cache.
 * loadBitmaps starts a background download only for valid URIs that miss both caches. Otherwise it
 * answers the listener at once with bitmaps from getBitmaps, which the download callback also
 * reads through getCachedBitmaps.
 */
package com.baidu.android.pushservice.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.frontia.base.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache {

    /**
     * Resolved once, when the class loads, from the external storage path at that moment.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory().getPath() +
          "/baidu/pushservice/imagecache/";

    private static BitmapCache instance;

    private BitmapCache() {
    }

    MemoryBitmapCache memoryCache = new MemoryBitmapCache(20);
    private int maxBytes = 2073600;
    DiskBitmapCache diskCache = new DiskBitmapCache(cacheDir, 1, maxBytes, memoryCache);

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static BitmapCache getInstance(){
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    // Lets the download callback read the cached bitmaps once the download is done.
    static Bitmap[] getCachedBitmaps(BitmapCache cache, Uri[] uris) {
        return cache.getBitmaps(uris);
    }

    /**
     * The result has one slot per input URI, in the same order. A slot is null when the URI fails
     * UriChecker, hashes to an empty key, or is in neither cache.
     */
    private Bitmap[] getBitmaps(Uri... urls){
        Bitmap[] bitmaps = new Bitmap[urls.length];

        for (int i = 0; i < bitmaps.length; i++) {
            if (!UriChecker.check(urls[i])) {
                bitmaps[i] = null;
                continue;
            }
            String key = HashUtil.hash(urls[i].toString().getBytes(), false);
            if(!TextUtils.isEmpty(key)){
                bitmaps[i] = memoryCache.get(key);
                if(bitmaps[i] == null){
                    bitmaps[i] = diskCache.get(key);
                }
            }
        }
        return bitmaps;
    }

    public void loadBitmaps(Context context, DownloadThread.LoadListener loadListener, Uri... uris){
        if (uris == null || uris.length < 1) {
            loadListener.onFailure();
            return;
        }

        List<Uri> uriArrayList = new ArrayList<Uri>();

        //先从内存和cache中取
        for (int i = 0; i < uris.length; i++) {
            if(!UriChecker.check(uris[i])){
                continue;
            }
            String key = HashUtil.hash(uris[i].toString().getBytes(),false);
            // Only URIs that pass the check, hash to a non-empty key and miss both caches are
            // queued; URIs that fail the check are dropped, not downloaded.
            if(!TextUtils.isEmpty(key) && memoryCache.get(key) == null && diskCache.get(key) == null){
                uriArrayList.add(uris[i]);
            }
        }

        if(!uriArrayList.isEmpty()){
            Uri[] list = new Uri[uriArrayList.size()];
            uriArrayList.toArray(list);
            // The callback receives the full original uris array along with the list of URIs being
            // downloaded.
            DownloadThread downloadThread = new DownloadThread(maxBytes,new BitmapDownloadCallback(this,uriArrayList,loadListener,uris),list);
            downloadThread.start();
        }else{
            // Runs synchronously on the caller's thread. For example, with uris [a cached, b
            // failing the check], nothing is downloaded and the listener gets [bitmap of a, null].
            loadListener.onSuccess(getBitmaps(uris));
        }
    }

}
