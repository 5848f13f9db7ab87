// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.imagecache.DiskBitmapCache: keeps the
// downloaded image files in dir/<version>/<key>, at most maxBytes in all (the files used longest ago go
// first); a bitmap read from disk is put into the memory cache.
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class DiskBitmapCache {
    private final File dir;
    private final int maxBytes;
    private final MemoryBitmapCache memoryCache;

    public DiskBitmapCache(String dir, int version, int maxBytes, MemoryBitmapCache memoryCache) {
        this.dir = new File(dir, String.valueOf(version));
        this.maxBytes = maxBytes;
        this.memoryCache = memoryCache;
    }

    public synchronized Bitmap get(String key) {
        File file = new File(dir, key);
        Bitmap bitmap = null;
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            // not cached
        }
        if (bitmap != null) {
            file.setLastModified(System.currentTimeMillis());
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    public synchronized void put(String key, byte[] data) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(data);
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > maxBytes) {
                file.delete();
            }
        }
    }
}
