/*
 * Feeds a ListView with a vertical stream of match events, one row per Card, framed by an
 * invisible spacer row before the first event and another after the last. Each event row is
 * inflated from a home or away layout, filled from the event's detail, and given a tappable icon
 * frame that slides out two share buttons beside it. The nested ShareManager holds the one row
 * whose buttons are open, so opening a row closes any other, and the list's scroll and recycler
 * listeners close or reset those buttons. A map from position to icon frame lets callers replay a
 * tap on a row by its position.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.MatchEvent;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.ui.core.interfaces.FTShareCallbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LiveMatchStreamAdapter extends BaseAdapter {

    /**
     * Backing list. Row positions are shifted by one against it because position 0 is the header
     * spacer, so card i is shown at row i+1.
     */
    private List<Card> matchEvents;
    private FTShareCallbacks mShareCallbacks;
    private ShareManager shareManager;
    /**
     * Height budget for the top spacer row; getView subtracts Measurement.getPXs(2) from it when
     * it sizes that row's placeholder.
     */
    private int headerSize = Measurement.getPXs(195);
    /**
     * Maps a row position to the event icon frame currently bound there. addItemToClickHash keeps
     * it up to date and clickPosition reads it.
     */
    private HashMap<Integer,View> clickableMap;


    /**
     * Cached child views of one event row, stored as the row view's tag. isHome records which of
     * the two layouts was inflated, and ShareManager reads it to pick the slide direction.
     */
    private class LiveStreamViewHolder {
        boolean isHome;
        int position;
        View mainView;
        RelativeLayout background;
        View top_vertical;
        View bottom_vertical;
        FrameLayout main_event_frame;
        ImageView icon_image;
        ExtendedTextView eventIconText;
        FrameLayout chat_frame;
        ImageView chat_image;
        FrameLayout share_frame;
        ImageView share_image;
        TextView playerName;
        TextView eventDescription;

        public LiveStreamViewHolder(boolean isHome, View view) {
            this.isHome = isHome;
            this.position = -1;
            setupView(view);
        }

        private void setupView(View view) {
            this.mainView = view;
            this.background = (RelativeLayout) view.findViewById(R.id.ft_live_match_cell_background);
            this.top_vertical = view.findViewById(R.id.cell_live_match_top_line);
            this.bottom_vertical = view.findViewById(R.id.cell_live_match_bottom_line);
            this.main_event_frame = (FrameLayout) view.findViewById(R.id.cell_live_match_event_icon_container);
            this.icon_image = (ImageView) view.findViewById(R.id.cell_live_match_event_icon);
            this.chat_frame = (FrameLayout) view.findViewById(R.id.cell_live_match_share_chat_container);
            this.chat_image = (ImageView) view.findViewById(R.id.cell_live_match_chat_share_icon);
            this.share_frame = (FrameLayout) view.findViewById(R.id.cell_live_match_share_external_container);
            this.share_image = (ImageView) view.findViewById(R.id.cell_live_match_chat_external_icon);
            this.playerName = (TextView) view.findViewById(R.id.cell_live_match_event_title);
            this.eventDescription = (TextView) view.findViewById(R.id.cell_live_match_event_description);
            this.eventIconText = (ExtendedTextView) view.findViewById(R.id.cell_live_match_event_text);
        }
    }

    /**
     * Installs both list listeners at once, so the adapter has to be built for the ListView it
     * will serve; a later setOnScrollListener or setRecyclerListener call on that list would
     * replace them.
     */
    public LiveMatchStreamAdapter(List<Card> matchEvents, FTShareCallbacks callbacks, ListView listView) {
        this.matchEvents = matchEvents;
        mShareCallbacks = callbacks;
        this.shareManager = new ShareManager();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, such as the start of a drag or fling, closes the
                // open share buttons with the closing animation.
                shareManager.closeShare(true);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Spacer rows carry no tag, so holder is null for them and nothing is reset.
                LiveStreamViewHolder holder = (LiveStreamViewHolder) view.getTag();
                if (holder != null) {
                    // A row leaving the screen may still have its buttons open or mid-animation.
                    // Stopping the animations and hiding the buttons here means the view comes
                    // back closed when it is reused for another position.
                    holder.chat_frame.clearAnimation();
                    holder.share_frame.clearAnimation();
                    holder.share_frame.setVisibility(View.GONE);
                    holder.chat_frame.setVisibility(View.GONE);
                    holder.share_frame.setClickable(false);
                    holder.chat_frame.setClickable(false);
                }
            }
        });
        clickableMap = new HashMap<>();
    }

    /**
     * Only affects header rows built after the call, since getView reads headerSize each time it
     * sizes the placeholder.
     */
    public void setHeaderSize(int size) {
        headerSize = size;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType: 0 for spacers and null cards, 1 for home events, 2 for away
        // events, so the list only offers a row a recycled view of the same side.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        MatchEvent matchEvent = getMatchEvent(position);
        // isHomeEvent is compared with Boolean.TRUE, so a null flag counts as away.
        return (matchEvent == null) ? 0 :
                Boolean.TRUE.equals(matchEvent.isHomeEvent) ? 1 : 2;
    }

    @Override
    public int getCount() {
        // The two extra rows hold the top and bottom spacers. A null or empty list yields no rows
        // at all, not even the spacers; with 3 cards the count is 5.
        return (matchEvents == null || matchEvents.size() == 0) ? 0 : matchEvents.size() + 2;
    }

    public int getEventsCount() {
        // Equals the number of cards, or 0 when there are none.
        return Math.max(0, getCount() - 2);
    }

    public MatchEvent getMatchEvent(int position) {
        // Returns null for both spacer rows and for a null card, which makes those rows type 0.
        // Expects a position below getCount(), since it indexes matchEvents directly.
        return (position == 0 || (position == matchEvents.size() + 1) || matchEvents.get(position-1) == null) ? null :
                matchEvents.get(position - 1).matchEvent;
    }

    @Override
    public Object getItem(int position) {
        Card data = null;
        // Undo the header offset; positions 0 and size+1 fall outside the list and leave data
        // null.
        int realPosition = position - 1;
        if (matchEvents != null && realPosition< matchEvents.size() && realPosition >= 0) {
            try {
                data = matchEvents.get(realPosition);
            } catch (IndexOutOfBoundsException e) {

            }
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        Card item = (Card)getItem(position);
        // Spacer rows report id 0.
        return (item == null)  ? 0 : item.identifier;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Spacer rows ignore convertView, are inflated fresh on every call and stay invisible;
        // they only reserve height, the top one from headerSize and the bottom one a fixed
        // getPXs(30).
        if (position == 0 || position  == matchEvents.size() + 1) {
            view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.cell_empty, null);
            view.setVisibility(View.INVISIBLE);
            if (position == 0) {
                view.findViewById(R.id.placeholder).getLayoutParams().height = headerSize - Measurement.getPXs(2);
            } else {
                view.findViewById(R.id.placeholder).getLayoutParams().height = Measurement.getPXs(30);
            }
        }else {
            // inflateViewForPosition has to run first: it attaches the holder as the tag and
            // installs the default click listeners, which setupCell may then remove.
            view = inflateViewForPosition(position, convertView);
            setupCell(position, (LiveStreamViewHolder) view.getTag(), getMatchEvent(position));
        }
        return view;
    }


    /**
     * Every visibility and colour is set either at the top or in an else branch, because the
     * holder may come from a recycled row that showed another event.
     */
    private void setupCell(int position, LiveStreamViewHolder holder, MatchEvent matchEvent) {
        holder.icon_image.setVisibility(View.VISIBLE);
        holder.eventIconText.setVisibility(View.GONE);
        holder.bottom_vertical.setVisibility(View.VISIBLE);
        holder.top_vertical.setVisibility(View.VISIBLE);

        // getCount()-2 is the last event row, since the footer sits at getCount()-1. With 3 cards
        // that is row 3, and its lower line is hidden so no connector runs below the final event.
        if (position == getCount() - 2) {
            holder.bottom_vertical.setVisibility(View.INVISIBLE);
        }

        // A null card still gets an event row, drawn with no icon and empty texts.
        if (matchEvent == null) {
            holder.icon_image.setVisibility(View.GONE);
            holder.playerName.setText("");
            holder.eventDescription.setText("");
            return;
        }

        MatchEventExtension.MatchEventDetail detail = MatchEventExtension.getDetail(matchEvent);
        // Passing a null listener both drops this position's entry from clickableMap and clears
        // the open-share listener set in inflateViewForPosition, so the icon responds neither to
        // taps nor to clickPosition.
        if (detail.shouldDisableClick) {
            holder.main_event_frame.setOnClickListener(addItemToClickHash(position, holder.main_event_frame,null));
        }

        // Icon text takes priority; the drawable resource detail.icon is used only when iconText
        // is null or empty.
        if (!Strings.isNullOrEmpty(detail.iconText)) {
            holder.icon_image.setVisibility(View.GONE);
            holder.eventIconText.setVisibility(View.VISIBLE);
            holder.eventIconText.setText(detail.iconText);
        } else {
            holder.icon_image.setVisibility(View.VISIBLE);
            holder.eventIconText.setVisibility(View.GONE);
            holder.icon_image.setImageResource(detail.icon);
        }
        if (!Strings.isNullOrEmpty(detail.eventText)) {
            holder.eventDescription.setText(detail.eventText);
        } else {
            holder.eventDescription.setText("");
        }
        if (!Strings.isNullOrEmpty(detail.playerText)) {
            holder.playerName.setText(detail.playerText);
        } else {
            holder.playerName.setText("");
        }

        Team team;
        // A null isHomeEvent falls to the away team, as in getItemViewType.
        if (Boolean.TRUE.equals(matchEvent.isHomeEvent)) {
            team = matchEvent.homeTeam;
        } else {
            team = matchEvent.awayTeam;
        }

        // These event types are drawn in the team's colour
        if ((matchEvent.eventType == 2)
            || (matchEvent.eventType == 23)
            || (matchEvent.eventType == 29)) {

            // Without a team the default dark text colours are used, the same as in the else
            // branch below.
            if (team != null) {
                holder.eventDescription.setTextColor(Colors.fromString(team.color));
                holder.playerName.setTextColor(Colors.fromString(team.color));
            } else {
                holder.eventDescription.setTextColor(Colors.fromResource(R.color.text_secondary_dark));
                holder.playerName.setTextColor(Colors.fromResource(R.color.text_primary_dark));
            }
        }else {
            holder.eventDescription.setTextColor(Colors.fromResource(R.color.text_secondary_dark));
            holder.playerName.setTextColor(Colors.fromResource(R.color.text_primary_dark));
        }
    }

    private View inflateViewForPosition(final int position, View recycledView) {
        MatchEvent event = getMatchEvent(position);
        // A new row is inflated when there is no view to reuse, when the view has no holder (a
        // spacer), or when the offered view is the one whose share buttons are open, so that open
        // state is not carried to a different position.
        if (recycledView == null || recycledView.getTag() == null || recycledView == shareManager.getOpenedShareView()) {
            if (recycledView != null) {
                // Stops any running share animation on the view being passed over before it is
                // dropped.
                recycledView.clearAnimation();
                recycledView.invalidate();
            }
            // Null events use the home layout.
            final boolean isHomeEvent = (event == null) || Boolean.TRUE.equals(event.isHomeEvent);
            recycledView = getCorrectView(LayoutInflater.from(FullTimeApp.instance()), isHomeEvent);
            recycledView.setTag(new LiveStreamViewHolder(isHomeEvent, recycledView));
        }
        final LiveStreamViewHolder holder = (LiveStreamViewHolder) recycledView.getTag();

        // Listeners are bound again on every call because they capture this position. The card is
        // looked up again at click time, and a missing card shows a toast in place of the
        // callback.
        holder.chat_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position) != null) {
                    mShareCallbacks.shareToGroup((Card)getItem(position));
                } else {
                    FTLogger.showToast(FullTimeApp.instance(), FullTimeApp.getResString(R.string.message_something_went_wrong));
                }
            }
        });
        holder.share_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position) != null) {
                    mShareCallbacks.shareToAll((Card) getItem(position));
                } else {
                    FTLogger.showToast(FullTimeApp.instance(), FullTimeApp.getResString(R.string.message_something_went_wrong));
                }
            }
        });

        // Registers the icon frame under this position and returns the listener, so a tap or
        // clickPosition(position) toggles this row's share buttons.
        holder.main_event_frame.setOnClickListener(addItemToClickHash(position, holder.main_event_frame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManager.openShare(holder.mainView);
            }
        }));

        return recycledView;
    }

    private View getCorrectView(LayoutInflater inflater, boolean isHomeEvent) {
        if (isHomeEvent) {
                return inflater.inflate(R.layout.ft_live_match_stream_home, null);
        } else {
               return inflater.inflate(R.layout.ft_live_match_stream_away, null);
        }
    }

    /**
     * Replays a tap on the icon frame bound to position; positions never bound, or whose click was
     * disabled in setupCell, do nothing.
     */
    public void clickPosition(int position){
        if( clickableMap.containsKey(position) ){
            clickableMap.get(position).performClick();
        }
    }

    /**
     * Keeps each position and each frame view in at most one entry. Rows are recycled, so one
     * frame can move between positions: if frame V was stored under 3 and is now bound to 9, the
     * entry for 3 is removed before 9 maps to V. A null listener only removes entries and is
     * returned as null.
     */
    private  View.OnClickListener addItemToClickHash(int key, View v, View.OnClickListener clickListener){
        if( clickableMap.containsKey(key) ){
            clickableMap.remove(key);
        }
        clickableMap.values().removeAll(Collections.singleton(v));

        if( clickListener == null ){
            return null;
        }else{
            clickableMap.put(key,v);
            return clickListener;
        }

    }

        /**
         * Tracks at most one row with visible share buttons. openedSharingView is that row's main
         * view, whose tag holds its LiveStreamViewHolder.
         */
        private static class ShareManager {
            private View openedSharingView = null;

            public ShareManager() {
            }

            public void openShare(View view) {
                // A second tap on the same row closes its buttons, so openShare works as a toggle.
                if (view == openedSharingView) {
                    closeShare(true);
                } else {
                    // Another row's buttons are closed first, so only one row is ever open.
                    if (isShowingShares()) {
                        closeShare(true);
                    }
                    openedSharingView = view;
                    LiveStreamViewHolder holder = holderForShareView();
                    Pair<Animation, Animation> animations;
                    // Home rows get forOpen(false), the buttons moving rightwards into place, and
                    // away rows get the mirror image. The chat frame takes the shorter slide and
                    // the external share frame the longer one.
                    if (holder.isHome) {
                        animations = ShareAnimation.forOpen(false);
                    } else {
                        animations = ShareAnimation.forOpen(true);
                    }
                    holder.chat_frame.startAnimation(animations.first);
                    holder.share_frame.startAnimation(animations.second);

                    // The buttons are made visible and clickable right after their animations
                    // start; the animations only move where the frames are drawn, and the end
                    // point is their layout position.
                    holder.chat_frame.setVisibility(View.VISIBLE);
                    holder.share_frame.setVisibility(View.VISIBLE);
                    holder.share_frame.setClickable(true);
                    holder.chat_frame.setClickable(true);
                }

            }

            /**
             * Does nothing when no row is open. animate only decides whether the slide-back
             * animations start; the buttons are hidden and made unclickable either way.
             */
            public void closeShare(boolean animate) {
                if (isShowingShares()) {
                    LiveStreamViewHolder holder = holderForShareView();

                    if (animate) {
                        Pair<Animation, Animation> animations;
                        if (holder.isHome) {
                            animations = ShareAnimation.forClose(false);
                        } else {
                            animations = ShareAnimation.forClose(true);
                        }
                        holder.chat_frame.startAnimation(animations.first);
                        holder.share_frame.startAnimation(animations.second);
                    }

                    holder.share_frame.setVisibility(View.GONE);
                    holder.chat_frame.setVisibility(View.GONE);
                    holder.share_frame.setClickable(false);
                    holder.chat_frame.setClickable(false);

                    openedSharingView.invalidate();
                    // Clearing the reference is what lets the next openShare treat every row as
                    // closed.
                    openedSharingView = null;
                }
            }


            public boolean isShowingShares() {
                return openedSharingView != null;
            }

            public View getOpenedShareView() {
                return openedSharingView;
            }

            /**
             * Expects the opened view's tag to be a LiveStreamViewHolder; returns null when no row
             * is open.
             */
            public LiveStreamViewHolder holderForShareView() {
                return (openedSharingView != null) ? (LiveStreamViewHolder) openedSharingView.getTag() : null;
            }
        }

        /**
         * Builds the slide animations for the two share buttons. Offsets are multiples of each
         * button's own width (RELATIVE_TO_SELF) and lie only on the X axis: opening moves from an
         * offset to 0, closing from 0 to the same offset.
         */
        private static class ShareAnimation {

            private static int OPEN_DURATION = 380;
            private static int CLOSE_DURATION = 250;
            private static int REL_SELF = Animation.RELATIVE_TO_SELF;
            /**
             * Overshoot with tension 3 carries the buttons past their place and back again; the
             * anticipate interpolator pulls them back briefly before they slide away.
             */
            private static Interpolator OPEN_INTERPOLATOR = new OvershootInterpolator(3f);
            private static Interpolator CLOSE_INTERPOLATOR = new AnticipateInterpolator(3f);

            /**
             * Starts 1.6 widths to the left and ends in place, so the button moves right; the
             * FURTHER variant starts 3 widths away.
             */
            private static Animation TRANSLATE_OPEN_TO_RIGHT_CLOSER =
                    new TranslateAnimation(REL_SELF, -1.6f, REL_SELF, 0, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_OPEN_TO_RIGHT_FURTHER =
                    new TranslateAnimation(REL_SELF, -3f, REL_SELF, 0, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_OPEN_TO_LEFT_CLOSER =
                    new TranslateAnimation(REL_SELF, 1.6f, REL_SELF, 0, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_OPEN_TO_LEFT_FURTHER =
                    new TranslateAnimation(REL_SELF, 3f, REL_SELF, 0, REL_SELF, 0, REL_SELF, 0);

            /**
             * Mirror of the open animations: the button ends 1.6 (or 3) widths to the left of
             * where it started.
             */
            private static Animation TRANSLATE_CLOSE_FROM_RIGHT_CLOSER =
                    new TranslateAnimation(REL_SELF, 0f, REL_SELF, -1.6f, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_CLOSE_FROM_RIGHT_FURTHER =
                    new TranslateAnimation(REL_SELF, 0f, REL_SELF, -3f, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_CLOSE_FROM_LEFT_CLOSER =
                    new TranslateAnimation(REL_SELF, 0f, REL_SELF, 1.6f, REL_SELF, 0, REL_SELF, 0);
            private static Animation TRANSLATE_CLOSE_FROM_LEFT_FURTHER =
                    new TranslateAnimation(REL_SELF, 0f, REL_SELF, 3f, REL_SELF, 0, REL_SELF, 0);

            /**
             * The Animation objects are shared static instances, so duration and interpolator are
             * set again on each call and the same objects are returned every time. first goes to
             * the chat frame and second to the external share frame.
             */
            public static Pair<Animation, Animation> forOpen(boolean to_left) {
                Animation closer;
                Animation further;
                if (to_left) {
                    closer = TRANSLATE_OPEN_TO_LEFT_CLOSER;
                    further = TRANSLATE_OPEN_TO_LEFT_FURTHER;
                } else {
                    closer = TRANSLATE_OPEN_TO_RIGHT_CLOSER;
                    further = TRANSLATE_OPEN_TO_RIGHT_FURTHER;
                }

                closer.setDuration(OPEN_DURATION);
                closer.setInterpolator(OPEN_INTERPOLATOR);
                further.setDuration(OPEN_DURATION);
                further.setInterpolator(OPEN_INTERPOLATOR);
                return new Pair<>(closer, further);
            }

            public static Pair<Animation, Animation> forClose(boolean to_left) {
                Animation closer;
                Animation further;
                if (to_left) {
                    closer = TRANSLATE_CLOSE_FROM_LEFT_CLOSER;
                    further = TRANSLATE_CLOSE_FROM_LEFT_FURTHER;
                } else {
                    closer = TRANSLATE_CLOSE_FROM_RIGHT_CLOSER;
                    further = TRANSLATE_CLOSE_FROM_RIGHT_FURTHER;
                }
                closer.setDuration(CLOSE_DURATION);
                closer.setInterpolator(CLOSE_INTERPOLATOR);
                further.setDuration(CLOSE_DURATION);
                further.setInterpolator(CLOSE_INTERPOLATOR);
                return new Pair<>(closer, further);
            }
        }

}
