/*
 * Feeds a list view with the rows of a match screen: a blank spacer on top, an optional betting
 * row, and the match details cell. The kind of row at position 1 is chosen from the current Match
 * on every getView, so upDateValues (called from outside or from the add-bet cell's callback) can
 * switch that row from the add form to the stats view. The details cell gets two click listeners
 * built here. Following the match sets forceFollow and refreshes the list, and the calendar
 * listener opens an event editor filled from the match.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.MatchBetStats;
import com.ixvaro.fulltime.ui.cells.MatchBetCellHolder;
import com.ixvaro.fulltime.ui.cells.MatchBetStatsCellHolder;
import com.ixvaro.fulltime.ui.cells.UpcomingMatchCellHolder;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;

import java.util.Calendar;

public class EmptyLiveMatchAdapter extends BaseAdapter {


    /**
     * The match every row is built from. getCount and getViewTypeForPosition dereference it on
     * every call, so it must not be null; it is replaced only through upDateValues.
     */
    private Match mMatch;
    /**
     * Row kinds used only inside this adapter. getItemViewType is not overridden, so the ListView
     * may pass a convertView from any row, and each case in getView checks the tag before reusing
     * it.
     */
    private final int MATCH_HEADER   = 0;
    private final int MATCH_ADD_BET  = 1;
    private final int MATCH_SHOW_BET = 2;
    private final int MATCH_DETAILS = 3;
    /**
     * Set once a follow request succeeds and never cleared here. While true, the details cell is
     * inflated anew on each getView and told the match is followed.
     */
    private boolean forceFollow;
    private Callbacks.MatchBet mShareBetCallback;
    private Activity fromActivity;
    /**
     * Becomes true only when the stats cell's first animated show finishes. Later rebuilds of that
     * cell call show() without animation.
     */
    private boolean animated;

    public EmptyLiveMatchAdapter(Match mMatch, Activity fromActivity, Callbacks.MatchBet shareBetCallback) {
        this.mShareBetCallback = shareBetCallback;
        this.fromActivity = fromActivity;
        this.mMatch = mMatch;
    }

    /**
     * Replaces the match and redraws, which reruns getCount and the per-position row choice. For
     * example, a match whose matchBet becomes valid moves row 1 from MATCH_ADD_BET to
     * MATCH_SHOW_BET.
     */
    public void upDateValues(Match mMatch){
        this.mMatch = mMatch;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Has 2 rows (spacer and details) when either team is null or there are no bet stats.
        // Otherwise it has 3.
        return (mMatch.homeTeam==null || mMatch.awayTeam==null || mMatch.matchBetStats==null) ? 2 : 3;
    }

    /**
     * Rows carry no data object, since getView reads everything from mMatch, so item and id are
     * placeholders.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Example with both teams and bet stats present: 0 is MATCH_HEADER, 1 is MATCH_SHOW_BET when
     * matchBet exists and isValid() holds (else MATCH_ADD_BET), and 2 falls to MATCH_DETAILS. With
     * a team missing or no stats, getCount gives 2 and position 1 stays MATCH_DETAILS.
     */
    private int getViewTypeForPosition(int i){
        int type = MATCH_DETAILS;
        if (i==0){
            type = MATCH_HEADER;
        }else if (i==1 && (mMatch.awayTeam==null || mMatch.homeTeam==null)) {
            // a team is missing: keep the match details type
        }else if (i==1 && mMatch.matchBetStats!=null){
            if (mMatch.matchBet!=null && mMatch.matchBet.isValid()) {
                type = MATCH_SHOW_BET;
            } else {
                type = MATCH_ADD_BET;
            }
        }
        return type;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        View view_to_return = view;
        switch (getViewTypeForPosition(i)) {
            case MATCH_DETAILS: {
                // While forceFollow is set, this cell is rebuilt on every call so it is set up
                // with the followed state. Otherwise a reused view is set up again with the
                // current match.
                if (forceFollow ||
                        (view==null || view.getTag()==null || !(view.getTag() instanceof UpcomingMatchCellHolder))
                        ){
                    view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.cell_match_details, null);
                    UpcomingMatchCellHolder upcomingMatchCellHolder = new UpcomingMatchCellHolder(view);
                    // Both listeners are created anew on each setup and capture fromActivity.
                    // forceFollow tells the holder to show the followed state.
                    upcomingMatchCellHolder.setupCellWithMatch(mMatch, followOnClickListener(fromActivity), addToCalendarOnClickListener(fromActivity), forceFollow);
                    view.setTag(upcomingMatchCellHolder);
                } else {
                    ((UpcomingMatchCellHolder) view.getTag()).setupCellWithMatch(mMatch, followOnClickListener(fromActivity), addToCalendarOnClickListener(fromActivity), forceFollow);
                }
                view_to_return = view;
            }break;

            case MATCH_SHOW_BET: {
                if (view == null || view.getTag() == null || !(view.getTag() instanceof MatchBetStats)) {
                    view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.cell_bet_stats, null);
                    MatchBetStatsCellHolder holder = new MatchBetStatsCellHolder(view, mMatch, mShareBetCallback);
                    view.setTag(holder);
                    // The animation flag is set only from the callback, so a rebuild of this cell
                    // before the first animation ends animates again.
                    if (animated) {
                        holder.show();
                    } else {
                        holder.showAnimated(new Callbacks.Generic() {
                            @Override
                            public void callback() {
                                animated = true;
                            }
                        });
                    }
                }
                view_to_return = view;
            } break;

            case MATCH_ADD_BET: {
                if (view==null || view.getTag()==null || !(view.getTag() instanceof  MatchBetCellHolder)){
                    view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.cell_bet_edit, null);
                    // The cell hands back the saved Card. When it carries a match, upDateValues
                    // swaps that match in and refreshes, which can turn row 1 into the stats view.
                    view.setTag(new MatchBetCellHolder(fromActivity, view, mMatch,new Callbacks.Parametrized<Card>() {
                        @Override
                        public void callback(Card model) {
                            if (model.match != null){
                                upDateValues(model.match);
                            }
                        }
                    }));
                }
                view_to_return = view;
            }break;

            case MATCH_HEADER:
                // A recycled view with no tag is taken as a spacer, since the details, bet and
                // stats cells all carry a holder tag. Anything else is replaced by a blank View
                // whose height comes from Measurement.getPXs(245).
                if (view != null && view.getTag() == null) {
                    view_to_return = view;
                } else {
                    view = new View(fromActivity);
                    view.setLayoutParams(new AbsListView.LayoutParams(0, Measurement.getPXs(245)));
                    view_to_return = view;
                }
                break;

            default:
                if (view == null) {
                    view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.cell_match_details, null);
                }
                view_to_return = view;
                break;
        }
        return view_to_return;
    }


    /**
     * The progress dialog is dismissed on both outcomes. Only success sets forceFollow and calls
     * notifyDataSetChanged, so the details cell is rebuilt in the followed state.
     */
    public View.OnClickListener followOnClickListener(final Activity activity){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.MatchDetails.single_game_tracked(null);
                CustomDialogBuilder.showProgressDialog(activity, activity.getString(R.string.following_match));
                com.ixvaro.fulltime.networking.request_factories.Match.followMatch(mMatch, new Callbacks.Parametrized<Boolean>() {
                    @Override
                    public void callback(Boolean successful) {
                        if (successful){
                            forceFollow = true;
                            notifyDataSetChanged();
                            CustomDialogBuilder.dismissDialog();
                            FTLogger.showToast(activity, activity.getString(R.string.you_are_following_this_match));
                        }else {
                            CustomDialogBuilder.dismissDialog();
                            FTLogger.showToast(activity, activity.getString(R.string.error_following_match));
                        }
                    }
                });
            }
        };
    }

    public View.OnClickListener addToCalendarOnClickListener(final Activity activity){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both team names are read without a null check, so this listener assumes both
                // teams are set when it is clicked.
                String homeTeamName = mMatch.homeTeam.getCommonNameWithFallback();
                String versus = activity.getString(R.string.versus);
                String awayTeamName = mMatch.awayTeam.getCommonNameWithFallback();

                Calendar beginTime = mMatch.getMatchDateCalendar();

                // ACTION_EDIT with the event item type opens the system event editor prefilled
                // with these extras, rather than writing to the calendar directly.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                // The event lasts two hours: 60 * 60 * 2000 = 7,200,000 ms added to the match
                // start time.
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis() + (60 * 60 * 2000));
                intent.putExtra(CalendarContract.Events.TITLE, homeTeamName + " " + versus + " " + awayTeamName);

                // Location and description are added only when stadium or referee is non-empty,
                // each formatted into its string resource.
                if (!Strings.isNullOrEmpty(mMatch.stadium)){
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, activity.getString(R.string.stadium, mMatch.stadium));
                }

                if (!Strings.isNullOrEmpty(mMatch.referee)){
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, activity.getString(R.string.referee,mMatch.referee));
                }

                activity.startActivity(intent);
            }
        };
    }

}
