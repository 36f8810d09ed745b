// Stand-in for the Facebook SDK 3.x FacebookDialog (the share and message dialogs of the Facebook apps): there
// are no Facebook apps here, so present() only logs. The real result comes back from the Facebook app through
// onActivityResult and UiLifecycleHelper; none comes here, so the app's FacebookDialog.Callback is not called.
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FacebookDialog {

    private FacebookDialog() {
    }

    public PendingCall present() {
        Log.d("FacebookDialog", "posted (no Facebook app on this device)");
        return new PendingCall();
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {

        private PendingCall() {
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<CONCRETE extends Builder<?>> {

        public CONCRETE setApplicationName(String applicationName) {
            return (CONCRETE) this;
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }

    /**
     * The fields are taken and not kept: nothing is posted anywhere.
     */
    @SuppressWarnings("unchecked")
    public abstract static class ShareDialogBuilderBase<CONCRETE extends ShareDialogBuilderBase<?>> extends Builder<CONCRETE> {

        public CONCRETE setCaption(String caption) {
            return (CONCRETE) this;
        }

        public CONCRETE setName(String name) {
            return (CONCRETE) this;
        }

        public CONCRETE setPicture(String picture) {
            return (CONCRETE) this;
        }

        public CONCRETE setLink(String link) {
            return (CONCRETE) this;
        }

        public CONCRETE setDescription(String description) {
            return (CONCRETE) this;
        }
    }

    public static class ShareDialogBuilder extends ShareDialogBuilderBase<ShareDialogBuilder> {

        public ShareDialogBuilder(Activity activity) {
        }
    }

    public static class MessageDialogBuilder extends ShareDialogBuilderBase<MessageDialogBuilder> {

        public MessageDialogBuilder(Activity activity) {
        }
    }
}
