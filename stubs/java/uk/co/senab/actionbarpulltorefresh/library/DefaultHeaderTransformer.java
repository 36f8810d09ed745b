// Replacement for ActionBar-PullToRefresh's DefaultHeaderTransformer: holds the refreshing text, which
// PullToRefreshLayout gives as its content description while it refreshes (SwipeRefreshLayout draws no text).
package uk.co.senab.actionbarpulltorefresh.library;

public class DefaultHeaderTransformer {

    CharSequence refreshingText;

    public void setRefreshingText(CharSequence refreshingText) {
        this.refreshingText = refreshingText;
    }
}
