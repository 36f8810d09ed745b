/*
 * Runs a subclass's database work inside one ActiveAndroid transaction on an AsyncTask background
 * thread, then reports through onSuccess or onError, which subclasses override. The background
 * step begins the transaction, calls setTransaction, commits only on a non-null result, and ends
 * the transaction. onPostExecute calls onSuccess only for a non-null result. When an activity is
 * given, callbacks go through runOnUiThread; otherwise they are called directly.
 */
package com.ixvaro.fulltime.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.ixvaro.fulltime.helpers.FTLogger;

/**
 * Transactions for active android
 */
public abstract class ActiveAndroidTransaction<T> {

    /**
     * This is null when the no-argument constructor is used.
     */
    Activity mActivity;
    /**
     * This is written on the background thread before onPostExecute reads the returned copy.
     */
    T result;

    protected ActiveAndroidTransaction(Activity activity) {
        mActivity = activity;
    }

    protected ActiveAndroidTransaction() {
    }

    public void onSuccess(T result) {
    }

    public void onError() {
    }

    /**
     * Returning null rolls the work back, because the transaction ends without being marked
     * successful. In that case neither onSuccess nor onError is called.
     */
    public abstract T setTransaction();

    /**
     * The lock only covers creating and starting the task. The database work runs later on another
     * thread.
     */
    public synchronized void execute() {

        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {

                // r stays null when an exception is thrown, so onPostExecute then skips onSuccess.
                T r = null;
                try {
                    ActiveAndroid.beginTransaction();
                    result = setTransaction();
                    if (result != null) {
                        ActiveAndroid.setTransactionSuccessful();
                    }
                    ActiveAndroid.endTransaction();
                    r = result;

                } catch (Exception e) {
                    e.printStackTrace();
                    // endTransaction is retried in its own try, so a failure there cannot stop the
                    // error from being logged and reported.
                    try {
                        ActiveAndroid.endTransaction();
                    } catch (Exception e1) {
                    }
                    FTLogger.logException("EXCEPTION SAVING TO DB ->" + e.toString());

                    // Without an activity, onError runs on the background thread.
                    if (mActivity == null) {
                        onError();
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onError();
                            }
                        });
                    }
                }
                return r;
            }

            @Override
            protected void onPostExecute(final T result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (mActivity == null) {
                        onSuccess(result);
                    } else {
                        final boolean[] started = {false};
                        try {
                            // onPostExecute already runs on the UI thread, so this runs at once.
                            // If it throws before onSuccess starts, onSuccess is called directly;
                            // if onSuccess itself throws, or the direct call fails, onError is called.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    started[0] = true;
                                    onSuccess(result);
                                }
                            });
                        } catch (Exception e) {
                            if (started[0]) {
                                onError();
                            } else {
                                try {
                                    onSuccess(result);
                                } catch (Exception e2) {
                                    onError();
                                }
                            }
                        }
                    }
                }
            }

        }.execute();
    }
}
