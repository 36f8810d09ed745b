package com.ixvaro.fulltime.helpers.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Triggers when push notification is received
 */
public class PushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargets the broadcast, extras included, at PushHandler and holds a wake lock until
        // PushHandler calls completeWakefulIntent.
        ComponentName comp = new ComponentName(context.getPackageName(), PushHandler.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
