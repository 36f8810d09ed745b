package com.ixvaro.fulltime.networking.requests;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Delivers a successful download to the listener; it is posted to the handler, so it runs on that
 * handler's thread.
 */
class ImageCorrectResponseRunner implements Runnable{

    final private WeakReference<Bitmap> bmp;

    private final ImageFetchingService.Listener listener;

    ImageCorrectResponseRunner(WeakReference<Bitmap> bmp, ImageFetchingService.Listener listener) {
        this.bmp = bmp;
        this.listener = listener;
    }

    /**
     * Calls to the listener
     */
    @Override
    public void run() {
        // The bitmap is held only weakly and may already be collected; then the listener gets no
        // call at all.
        if (bmp.get() != null) {
            listener.onImageReceived(bmp.get());
        }
    }
}
