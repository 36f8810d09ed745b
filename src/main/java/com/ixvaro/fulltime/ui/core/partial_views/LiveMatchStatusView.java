package com.ixvaro.fulltime.ui.core.partial_views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.extensions.MatchExtensions;
import com.ixvaro.fulltime.ui.core.interfaces.FTShareCallbacks;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

/**
 * View displays the upcoming/live/past match status
 */
public class LiveMatchStatusView {

    @Bind(R.id.ft_live_match_time)
    ExtendedTextView matchTime;

    @Bind (R.id.cell_live_match_event_icon_container)
    FrameLayout timeFrame;

    Card matchCard;
    FTShareCallbacks shareInterface;

    /**
     * Creates an instance using the base view
     *
     * @param matchCard
     * @param shareInterface
     * @param baseView
     */
    public LiveMatchStatusView(Card matchCard, FTShareCallbacks shareInterface, View baseView) {
        this.matchCard = matchCard;
        this.shareInterface = shareInterface;
        // The base view must contain both bound views and both share controls, or binding throws
        // here during construction.
        ButterKnife.bind(this, baseView);
    }

    /**
     * Update View properties
     *
     */
    public void updateView(Card matchCard, FTShareCallbacks shareInterface) {
        // Swaps the data but keeps the existing view bindings, so a reused cell shares whichever
        // card and callbacks were set last.
        this.matchCard = matchCard;
        this.shareInterface = shareInterface;
    }

    /**
     * Shares matchCard to one of the group
     */
    @OnClick(R.id.cell_live_match_chat_share_icon)
    public void shareMatchToGroups() {
        // shareInterface must be non-null before either share control is tapped.
        this.shareInterface.shareToGroup(this.matchCard);
    }

    /**
     * Shares to external using regular share intent
     */
    @OnClick(R.id.cell_live_match_share_external_container)
    public void shareMatchExternal() {
        this.shareInterface.shareToAll(matchCard);
    }

    /**
     * Sets up the view with the match status text (Upcoming)
     */
    public void setupUpcomingMatch() {
        // An upcoming match that already has events is shown like a live one, with its current
        // minute.
        if (this.matchCard.match.eventsCount() > 0) {
            setupLiveMatch();
        } else {
            // INVISIBLE keeps the container's space in the layout, while GONE collapses the time
            // text.
            this.timeFrame.setVisibility(View.INVISIBLE);
            this.matchTime.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the view with the match status text (Live)
     */
    public void setupLiveMatch() {
        this.timeFrame.setVisibility(View.VISIBLE);
        this.matchTime.setVisibility(View.VISIBLE);
        // With no card, the container is shown and the previous time text stays.
        if (this.matchCard != null) {
            this.matchTime.setText(MatchExtensions.getMatchCurrentMinute(this.matchCard.match));
        }
    }

    /**
     * Sets up the view with the match status text (Past)
     */
    public void setupFinishedMatch() {
        this.timeFrame.setVisibility(View.VISIBLE);
        this.matchTime.setVisibility(View.VISIBLE);
        this.matchTime.setText(R.string.full_time_abbr);
    }
}
