/*
 * Holds a decoded bitmap and, when run, passes it to the listener's onImageReceived; it is posted
 * through a Handler, so the callback runs on that handler's thread.
 */
package com.ixvaro.fulltime.networking.requests;

import android.graphics.Bitmap;

class ImageCorrectResponseRunner implements Runnable{

    final private Bitmap bmp;

    private final ImageFetchingService.Listener listener;

    ImageCorrectResponseRunner(Bitmap bmp, ImageFetchingService.Listener listener) {
        this.bmp = bmp;
        this.listener = listener;
    }

    /**
     * Calls to the listener
     */
    @Override
    public void run() {
        listener.onImageReceived(bmp);
    }
}
