package com.quarilia.www.schednotes_v2;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One app-wide memory cache for downloaded bitmaps (the map's category images), keyed by text.
 * It holds at most an eighth of the memory the VM may use, counted in kilobytes.
 */
public class Cache {

    private static Cache instance;
    private LruCache<String, Bitmap> lru;

    private Cache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        lru = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getLru() {
        return lru;
    }
}
