// Replacement for ActionBar-PullToRefresh's Options: the builder takes the app's settings. The pull is
// SwipeRefreshLayout's (it starts the refresh once pulled far enough), so they change nothing.
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {

    private Options() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {

        public Builder refreshOnUp(boolean refreshOnUp) {
            return this;
        }

        public Builder minimize(int delay) {
            return this;
        }

        public Options build() {
            return new Options();
        }
    }
}
