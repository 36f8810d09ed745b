package com.ixvaro.fulltime.networking.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static helper that allows at most one download thread at a time.
 */
public class ImageFetchingService {

    private static Thread thread;

    /**
     * The listener for any grabbed images
     */
    public interface Listener {
        public void beforeRequest();

        public void onImageReceived(Bitmap receivedImage);

        public void onError();
    }

    /**
     * Takes in a url and passes the returned bmp to the listener given
     * @param url url to grab from
     * @param listener to receive the result
     */
    public static void fetch(String url, Listener listener) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        fetch(url, listener, options);
    }

    /**
     * Grabs images in the background and calls the listener given. Uses a static thread.
     *
     * @param url     to get image from
     * @param listener to receive result
     * @param options Options object for returned bmp
     */
    public static void fetch(String url, Listener listener, BitmapFactory.Options options) {
        // Bound to the calling thread's looper, so fetch must be called from a looper thread such
        // as the main thread.
        Handler handler = new Handler();
        URL url1 = null;
        try {
           url1 = new URL(url);
        } catch (MalformedURLException e) {
            // The malformed URL is reported here and no request is made.
            listener.onError();
            return;
        }
        listener.beforeRequest();
        // A new thread starts only if none exists or the last one finished; while one runs, this
        // request is dropped after beforeRequest.
        if (thread != null && thread.getState() == Thread.State.NEW)
            thread.start();
        else if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(new ImageFetchingRunner(url1, listener, options, handler));
            thread.start();
        }

    }
}
