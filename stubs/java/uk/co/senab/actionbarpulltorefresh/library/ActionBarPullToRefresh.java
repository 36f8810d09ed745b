// Replacement for ActionBar-PullToRefresh's entry point: from(activity)...setup(layout) makes a pull on the
// layout call the app's OnRefreshListener with the pulled view.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {

        private OnRefreshListener listener;

        /**
         * The layout's one child is the pullable view.
         */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard options(Options options) {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(final PullToRefreshLayout layout) {
            final OnRefreshListener refreshListener = listener;
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (refreshListener != null) {
                        refreshListener.onRefreshStarted(layout.getChildAt(0));
                    }
                }
            });
        }
    }
}
