/*
 * When run, reports a failed fetch by calling the listener's onError; it is posted through a
 * Handler just like the success runner.
 */
package com.ixvaro.fulltime.networking.requests;

class ImageErrorResponseRunner implements Runnable{

    private final ImageFetchingService.Listener listener;

    ImageErrorResponseRunner(ImageFetchingService.Listener listener) {
        this.listener = listener;
    }

    /**
     * Calls to the listener
     */
    @Override
    public void run() {
        listener.onError();
    }
}
