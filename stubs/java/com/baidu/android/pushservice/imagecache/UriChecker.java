// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.imagecache.UriChecker: a uri can be
// cached when DownloadThread can fetch it, that is over http or https.
package com.baidu.android.pushservice.imagecache;

import android.net.Uri;

public class UriChecker {
    public static boolean check(Uri uri) {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }
}
