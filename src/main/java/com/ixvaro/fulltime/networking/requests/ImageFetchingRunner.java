/*
 * Downloads an image over HTTP on a background thread and copies the bytes to a cache file. It
 * then decodes the file in two passes: first only the bounds, then the pixels, using a sample size
 * chosen from the caller's target width. The result is never handed over on the worker thread. It
 * is wrapped in ImageCorrectResponseRunner or ImageErrorResponseRunner and posted to the given
 * Handler, so the listener runs on that handler's thread.
 */
package com.ixvaro.fulltime.networking.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageFetchingRunner implements Runnable {

    URL url;
    ImageFetchingService.Listener listener;
    BitmapFactory.Options options;

    Handler handler;

    /**
     * opts is read and also changed: a positive outWidth is taken as the wanted width, and
     * inSampleSize is written into it before the final decode.
     */
    ImageFetchingRunner(URL url, ImageFetchingService.Listener listener, BitmapFactory.Options opts, Handler handler) {

        this.url = url;
        this.listener = listener;
        this.options = opts;

        this.handler = handler;
    }

    @Override
    public void run() {

        Bitmap bmp = null;
        IOException ioException = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream outputStream = null;

        try {
            // Check if url was initialized correctly
            if (url == null) {
                handler.post(new ImageErrorResponseRunner(listener));
                return;
            }

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            //  Check status of response
            if (connection.getResponseCode() != 200) {
                // Any status other than 200 becomes an IOException, so it ends in the same error
                // post as a network failure.
                throw new IOException();
            }

            // Start grabbing bmp stream
            input = connection.getInputStream();

            // Every fetch writes to this same cache path and replaces its contents; the body goes
            // to disk so it can be read twice.
            File temp = new File(FullTimeApp.instance().getCacheDir() + "/temp");

            outputStream = new FileOutputStream(temp);

            byte[] buffer = new byte[1024];
            int amountRead;

            while ((amountRead = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, amountRead);
            }

            input.close();
            outputStream.close();

            // Read dimensions of bmp
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            input = new FileInputStream(temp);

            BitmapFactory.decodeStream(input, null, bmpFactoryOptions);

            input.close();

            // If there is a sustained final width, get it, then read the bitmap at that size
            // Conserves memory
            input = new FileInputStream(temp);
            // Example: a 1000 px wide image with outWidth 300 gives round(3.33) = 3 as
            // inSampleSize; images no wider than the target, or a target of 0, keep the caller's
            // setting.
            if (options.outWidth > 0 && bmpFactoryOptions.outWidth > options.outWidth)
                options.inSampleSize = Math.round((1.0f * bmpFactoryOptions.outWidth) / options.outWidth);

            // The decode returns null for data it cannot read; that is posted as an error below.
            bmp = BitmapFactory.decodeStream(input, null, options);

            input.close();
        } catch (IOException i) {
            i.printStackTrace();
            ioException = i;
        } finally {
            // Closes whatever the try block left open when an exception cut it short; failures
            // while closing are ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        if  (ioException != null || bmp == null) {
            handler.post(new ImageErrorResponseRunner(listener));
        } else {
            handler.post(new ImageCorrectResponseRunner(bmp, listener));
        }

    }
}
