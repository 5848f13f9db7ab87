// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.imagecache.MemoryBitmapCache: keeps up to
// the given number of bitmaps in memory, dropping the one used longest ago.
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryBitmapCache {
    private final Map<String, Bitmap> bitmaps;

    public MemoryBitmapCache(final int maxCount) {
        bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > maxCount;
            }
        };
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }
}
