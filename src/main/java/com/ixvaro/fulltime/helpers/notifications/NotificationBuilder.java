/*
 * Builds and posts status-bar notifications, choosing on each call between the platform
 * Notification.Builder on Jelly Bean and newer and the support-library NotificationCompat.Builder
 * on older releases. Each public entry point only fills in the optional title and bitmap arguments
 * and hands off to one of two nested classes whose steps mirror each other. Each asks
 * NotificationHolder whether the id may show now, sets title, text and icons, picks a big-picture
 * or big-text style, and attaches the tap intent. It then builds the notification, adds flags and
 * posts it through NotificationManager under the id's integer value, returning null when nothing
 * was posted.
 */
package com.ixvaro.fulltime.helpers.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixvaro.fulltime.R;

public class NotificationBuilder {

    /**
     * Passes a null title, so the app name is used, and no bitmap; a zero smallRes or largeRes
     * falls back to the generic icons.
     */
    public static Notification buildAndShowNotification(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String msg, int smallRes, int largeRes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notifications.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, null) : NotificationsCompat.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, null);
    }

    /**
     * Zero for both icon resources selects push_icon_generic and push_icon_generic_big in the
     * builders below.
     */
    public static Notification buildAndShowNotificationGeneric(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String msg) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notifications.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, 0, 0, null) : NotificationsCompat.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, 0, 0, null);
    }

    /**
     * Passes the same arguments as buildAndShowNotification, so the title here also falls back to
     * the app name.
     */
    public static Notification buildAndShowNotificationNoTitle(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String msg, int smallRes, int largeRes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notifications.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, null) : NotificationsCompat.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, null);
    }

    public static Notification buildAndShowNotificationWithTitle(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String title, String msg, int smallRes, int largeRes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notifications.buildAndShowNotification(context, notificationId, pendingIntent, title, msg, smallRes, largeRes, null) : NotificationsCompat.buildAndShowNotification(context, notificationId, pendingIntent, title, msg, smallRes, largeRes, null);
    }

    /**
     * A non-null bitmap makes the notification use the big-picture style with msg as its summary,
     * instead of the big-text style.
     */
    public static Notification buildAndShowNotificationWithImage(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String msg, int smallRes, int largeRes, Bitmap bitmap) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notifications.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, bitmap) : NotificationsCompat.buildAndShowNotification(context, notificationId, pendingIntent, null, msg, smallRes, largeRes, bitmap);
    }

    /**
     * TargetApi tells lint these platform calls are reached only on API 16 or later, which the
     * SDK_INT checks in the public methods ensure.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static class Notifications {

        private static Notification buildAndShowNotification(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String title, String msg, int smallRes, int largeRes, Bitmap bitmap) {
            Notification notification = null;
            // This check runs before msg is tested and, when it passes, stores the current time
            // for the id, so a call with a null msg still counts toward the throttle while posting
            // nothing.
            if (NotificationHolder.shouldShowNotification(context, notificationId)) {
                Notification.Builder mBuilder = new Notification.Builder(context);

                if (msg != null) {
                    if (title == null) {
                        title = context.getResources().getString(R.string.app_name);
                    }

                    // A zero resource id is treated as unset and replaced by the generic
                    // drawables; the large icon is decoded and scaled to the system large-icon
                    // size.
                    mBuilder.setContentTitle(title)
                            .setContentText(msg).setSmallIcon(smallRes == 0 ? R.drawable.push_icon_generic : smallRes)
                            .setLargeIcon(Utils.getBitmapFromResource(context, largeRes == 0 ? R.drawable.push_icon_generic_big : largeRes));

                    // Only one style can be set, so a picture takes priority and long text then
                    // shows only as the picture's summary line.
                    if (bitmap != null) {
                        mBuilder = setBigImage(title, msg, bitmap, mBuilder);
                    } else {
                        mBuilder = setBigTextIfNeeded(title, msg, mBuilder);
                    }

                    // Without a pending intent the notification has no tap action.
                    if (pendingIntent != null) {
                        mBuilder.setContentIntent(pendingIntent);
                    }

                    notification = buildAndShowNotification(context, mBuilder, notificationId);
                }
            }

            // Stays null when the holder refuses the id or msg is null, so callers must handle a
            // null result.
            return notification;
        }

        private static Notification.Builder setBigTextIfNeeded(String title, String msg, Notification.Builder mBuilder) {
            // Messages over 30 characters get the expandable big-text style; a 31-character msg is
            // expanded, while a 30-character one keeps the default style.
            if (msg.length() > 30) {
                mBuilder.setStyle(new Notification.BigTextStyle().bigText(msg).setBigContentTitle(title));
            }
            return mBuilder;
        }

        private static Notification.Builder setBigImage(String title, String msg, Bitmap bitmap, Notification.Builder mBuilder) {
            mBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(title).setSummaryText(msg));
            return mBuilder;
        }

        private static Notification buildAndShowNotification(Context context, Notification.Builder mBuilder, NotificationHolder.FullTimeNotificationId notificationId) {
            // The default notification sound is set on the builder; posting again with the same id
            // replaces the earlier notification rather than adding another.
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Notification notification = mBuilder.build();

            // These bits are OR-ed in after build(), so they add to the flags and defaults the
            // builder produced and never clear them.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId.getId(), notification);
            return notification;
        }
    }

    private static class NotificationsCompat {

        /**
         * Mirrors the platform path step for step using NotificationCompat.Builder so it also runs
         * below Jelly Bean; a change to one path needs the same change in the other to keep
         * behaviour equal.
         */
        public static Notification buildAndShowNotification(Context context, NotificationHolder.FullTimeNotificationId notificationId, PendingIntent pendingIntent, String title, String msg, int smallRes, int largeRes, Bitmap bitmap) {
            Notification notification = null;
            if (NotificationHolder.shouldShowNotification(context, notificationId)) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                if (msg != null) {
                    if (title == null) {
                        title = context.getResources().getString(R.string.app_name);
                    }

                    mBuilder.setContentTitle(title)
                            .setContentText(msg).setSmallIcon(smallRes == 0 ? R.drawable.push_icon_generic : smallRes)
                            .setLargeIcon(Utils.getBitmapFromResource(context, largeRes == 0 ? R.drawable.push_icon_generic_big : largeRes));

                    if (bitmap != null) {
                        mBuilder = setBigImage(title, msg, bitmap, mBuilder);
                    } else {
                        mBuilder = setBigTextIfNeeded(title, msg, mBuilder);
                    }

                    if (pendingIntent != null) {
                        mBuilder.setContentIntent(pendingIntent);
                    }

                    notification = buildAndShowNotification(context, mBuilder, notificationId);
                }
            }

            return notification;
        }

        private static NotificationCompat.Builder setBigTextIfNeeded(String title, String msg, NotificationCompat.Builder mBuilder) {
            // Same 30-character threshold as the platform path.
            if (msg.length() > 30) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg));
            }
            return mBuilder;
        }

        private static NotificationCompat.Builder setBigImage(String title, String msg, Bitmap bitmap, NotificationCompat.Builder mBuilder) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(msg).setBigContentTitle(title));
            return mBuilder;
        }

        private static Notification buildAndShowNotification(Context context, NotificationCompat.Builder mBuilder, NotificationHolder.FullTimeNotificationId notificationId) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Notification notification = mBuilder.build();

            // Auto-cancel removes the notification when tapped, only-alert-once keeps an update
            // under the same id from sounding again, and vibration is added to whatever defaults
            // build() set.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId.getId(), notification);
            return notification;
        }
    }

    public static class Utils {
        /**
         * Decodes the drawable at full size, then scales it without filtering to the platform's
         * large-icon width and height in pixels.
         */
        private static Bitmap getBitmapFromResource(Context context, int resourceId) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId),
                    context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_width),
                    context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_height),
                    false);
        }
    }
}
