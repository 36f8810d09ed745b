package com.ixvaro.fulltime.networking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

/**
 * Process-wide Volley queue, created lazily from the application context.
 */
public class GlobalNetQueue {

    private static final String DEFAULT = FullTimeApp.class.getSimpleName(); // Tag set on every request enqueued here
    private static RequestQueue queue;

    /**
     * Init if null, start and return the single global RequestQueue instance
     *
     * @return RequestQueue
     */
    public static RequestQueue init() {
        if (queue == null) {
            Context context = FullTimeApp.instance();
            queue = Volley.newRequestQueue(context);
        }
        // start() runs on every init(), so get() and enqueue() restart a queue that destroy()
        // stopped.
        queue.start();

        return queue;
    }

    /**
     * Get global RequestQueue instance
     *
     * @return RequestQueue
     */
    public static RequestQueue get() {
        // Init to make sure we've initialized before
        init();
        return queue;
    }

    /**
     * Convenience method to directly enqueue a new Request
     *
     * @param request
     * @return RequestQueue
     */
    public static RequestQueue enqueue(Request request) {
        // The shared tag lets destroy() cancel exactly the requests added here.
        request.setTag(DEFAULT);
        GlobalNetQueue.get().add(request);
        return GlobalNetQueue.get();
    }

    /**
     * Convenience method that enqueues a Request and discards the returned queue
     *
     * @param request
     */
    public static void execute(Request request) {
        GlobalNetQueue.enqueue(request); // The method already has it's own typed return, but we throw it away
    }

    /**
     * Keeps the instance, so later calls reuse it. Requests added to the queue without the DEFAULT
     * tag are not cancelled.
     */
    public static void destroy() {
        // Cancel and stop
        if (queue != null) {
            queue.stop();
            queue.cancelAll(DEFAULT);
        }
    }
}
