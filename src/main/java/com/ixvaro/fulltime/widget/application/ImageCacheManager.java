package com.ixvaro.fulltime.widget.application;

import com.android.volley.toolbox.ImageLoader;
import com.ixvaro.fulltime.networking.GlobalNetQueue;

/**
 * Holds the app's one Volley ImageLoader, which loads through the global queue and keeps images in
 * a FullTimeImageCache on disk.
 */
public class ImageCacheManager {

    private static final String CACHE_DIRECTORY = "images";
    private static final int CACHE_SIZE_IN_BYTES = 10 * 1024 * 1024;

    private static ImageCacheManager instance;

    private ImageLoader imageLoader;

    private ImageCacheManager() {
        imageLoader = new ImageLoader(GlobalNetQueue.get(), new FullTimeImageCache(CACHE_DIRECTORY, CACHE_SIZE_IN_BYTES));
    }

    /**
     * Made on first use, and again after invalidateInstance.
     */
    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Drops the instance, so the next getInstance makes a new loader.
     */
    public static synchronized void invalidateInstance() {
        instance = null;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
