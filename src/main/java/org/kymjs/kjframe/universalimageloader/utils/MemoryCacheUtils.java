package org.kymjs.kjframe.universalimageloader.utils;

import com.bumptech.glide.Glide;

/**
 * Frees decoded pictures held in memory.
 */
public class MemoryCacheUtils {

    /**
     * Drops the picture of imageUri from the memory cache. Glide keys its cache by request, not by
     * address, so the whole memory cache is cleared; pictures come back from disk when shown
     * again. Call on the main thread.
     */
    public static void removeFromCache(String imageUri, Glide memoryCache) {
        memoryCache.clearMemory();
    }
}
