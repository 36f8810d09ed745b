// Replacement for ActionBar-PullToRefresh's PullToRefreshLayout, on support-v4's SwipeRefreshLayout: the
// layouts wrap the pullable list in it (one child); pulling that list down calls the listener set up with
// ActionBarPullToRefresh. While refreshing, the header transformer's text is the content description.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshLayout extends SwipeRefreshLayout {

    private final DefaultHeaderTransformer headerTransformer = new DefaultHeaderTransformer();

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        setContentDescription(refreshing ? headerTransformer.refreshingText : null);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }
}
