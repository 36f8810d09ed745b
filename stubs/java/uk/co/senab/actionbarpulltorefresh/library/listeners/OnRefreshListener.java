// Replacement for ActionBar-PullToRefresh's OnRefreshListener: told when the user pulls the list down.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
