/*
 * Turns a list of chat items into rows for an Android list of three kinds: cards (match, match
 * event or article), plain text messages, and join/leave status lines. getView picks a builder
 * from the item's messageType, and card rows are dispatched again on the card's cardType. Each
 * builder inflates or reuses a layout, keeps its child views in a holder stored as the view's tag,
 * and fills them from the item. Most builders call setupBasicCell for the avatar, name and time
 * header, which is collapsed when the same user posted the item before within ten minutes. The
 * item list is the shared state: addItemToChat appends to it and tells the list to redraw.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.ixvaro.fulltime.widget.views.RelativeTimeTextView;
import com.ixvaro.fulltime.widget.views.RoundedNetworkImage;
import com.google.common.base.Strings;

import java.util.Calendar;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

  /**
   * Threshold in milliseconds, compared against the difference of two Date.getTime() values, so
   * 600000 is ten minutes.
   */
  private final int TIME_DIFF_TO_SHOW_TIMESTAMP = 600000;

  /**
   * Backing list read by every getView call and appended to by addItemToChat; rows are rendered in
   * list order.
   */
  List<FTXMPPItem> mItems;

  /**
   * Keeps the given list reference, so later changes made through it are seen on the next redraw.
   */
  public ChatAdapter(List<FTXMPPItem> mItems) {
    this.mItems = mItems;
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public Object getItem(final int itemIndex) {
    return mItems.get(itemIndex);
  }

  @Override
  public long getItemId(final int position) {
    // Every row reports the same id, so ids do not identify rows.
    return 1;
  }

  /**
   * The item's messageType is used directly as the view type, which lets the list recycle views
   * only between rows of the same kind: 1 is card, 2 is text, 3 is status.
   */
  @Override
  public int getItemViewType(final int position) {
    return (int) mItems.get(position).messageType;
  }

  @Override
  public int getViewTypeCount() {
    return 4;
  }

  /**
   * Only card rows (view type 1) report as enabled; text and status rows return false.
   */
  @Override
  public boolean isEnabled(final int position) {
    boolean retVal = false;
    switch (getItemViewType(position)) {
      case 1: // card
        retVal = true;
        break;
    }
    return retVal;
  }

  /**
   * Dispatches on the item's view type; a type other than 1, 2 or 3 matches no case and returns
   * null.
   */
  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View retVal = null;
    switch (getItemViewType(position)) {
      case 1: // card
        retVal = getViewForCard(position, convertView);
        break;
      case 2: // text
        retVal = getViewForText(position, convertView);
        break;
      case 3: // status
        retVal = getViewForStatus(position, convertView);
        break;
    }
    return retVal;
  }

  // --------------------------------------------------------------------------

  public View getViewForCard(final int position, View convertView) {
    switch ((int) mItems.get(position).card.cardType) {
      case 1: // match
        convertView = getViewForMatch(position, convertView);
        break;
      case 2: // match event
        convertView = getViewForMatchEvent(mItems.get(position), position, convertView);
        break;
      case 3: // article
        convertView = getViewForArticle(position, convertView);
        break;
    }
    return convertView;
  }

  // --------------------------------------------------------------------------

  public View getViewForStatus(final int position, View convertView) {
    if (convertView == null) {
      convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_chat_status, null);
      convertView.setTag(new StatusViewHolder(convertView));
    }

    StatusViewHolder holder = (StatusViewHolder) convertView.getTag();
    holder.image.setVisibility(View.VISIBLE);
    holder.name.setVisibility(View.VISIBLE);
    holder.timeAgoText.setVisibility(View.VISIBLE);

    ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
    imageParams.height = Measurement.getPXs(40);
    imageParams.width = Measurement.getPXs(40);
    holder.image.setLayoutParams(imageParams);

    // A status item without a timestamp gets the current time written back onto the item, so later
    // redraws keep that same reference time instead of taking a new one.
    FTXMPPItem item = mItems.get(position);

    if (item.timestamp == null) {
      Calendar cal = Calendar.getInstance();
      item.timestamp = cal.getTime();
    }

    holder.timeAgoText.setReferenceTime(item.timestamp.getTime());

    if (item.user != null) {
      holder.name.setText(item.user.displayName);
    }

    // The avatar URL is loaded only when the user exists and has a non-empty imageUrl.
    if (item.user != null && !Strings.isNullOrEmpty(item.user.imageUrl)) {
      holder.image.setRoundness(true);
      holder.image.setImageUrl(item.user.imageUrl,
                               FullTimeApp.instance().getImageLoader());
    }

    // event.isJoin selects between the joined and the left message text.
    if (mItems.get(position).event.isJoin) {
      holder.message.setText(R.string.joined_the_group);
    } else {
      holder.message.setText(R.string.left_the_group);
    }

    return convertView;
  }

  // --------------------------------------------------------------------------

  public View getViewForText(final int position, View convertView) {
    if (convertView == null) {
      convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_chat_text, null);
      convertView.setTag(new TextViewHolder(convertView));
    }

    TextViewHolder holder = (TextViewHolder) convertView.getTag();

    ItemsSet itemsSet = setupItems(position);

    setupBasicCell(itemsSet, holder, position);

    // The body is set only when the item has a message; otherwise the text view keeps whatever it
    // showed before.
    if (itemsSet.currentItem.message != null) {
      holder.message.setText(itemsSet.currentItem.message.body);
    }

    return convertView;
  }

  /**
   * Ignores convertView and inflates a fresh article layout with a new holder on every call.
   */
  public View getViewForArticle(final int position, View convertView) {
    View view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_chat_article, null);
    view.setTag(new ArticleViewHolder(view));

    ArticleViewHolder holder = (ArticleViewHolder) view.getTag();

    ItemsSet itemsSet = setupItems(position);

    setupBasicCell(itemsSet, holder, position);

    // Article fields are filled only when the item carries a card with an article.
    if (itemsSet.currentItem.card != null
        && itemsSet.currentItem.card.article != null) {
      FTXMPPArticle article = itemsSet.currentItem.card.article;

      holder.team.setText(article.articleSource);
      holder.title.setText(article.articleTitle);

      // An image URL that is null, empty or the literal text "null" (in any letter case) hides the
      // image with INVISIBLE, so its layout space stays reserved.
      if (!Strings.isNullOrEmpty(article.imageUrl) && !article.imageUrl.equalsIgnoreCase("null")) {
        holder.articleImage.setVisibility(View.VISIBLE);
        holder.articleImage.setImageUrl(article.imageUrl, FullTimeApp.instance().getImageLoader());
      } else {
        holder.articleImage.setVisibility(View.INVISIBLE);
      }
    }

    return view;
  }

  // --------------------------------------------------------------------------

  public View getViewForMatch(final int position, View convertView) {
    if (convertView == null || convertView.getTag() == null
        || !(convertView.getTag() instanceof MatchViewHolder)) {
      convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_chat_match, null);
      convertView.setTag(new MatchViewHolder(convertView));
    }

    MatchViewHolder holder = (MatchViewHolder) convertView.getTag();

    ItemsSet itemsSet = setupItems(position);

    setupBasicCell(itemsSet, holder, position);

    // Expects the item's card to hold a match and the match to have a timestamp, since both are
    // read without null checks.
    FTXMPPMatch match = itemsSet.currentItem.card.match;

    holder.homeTeamLogo.setImageUrl(match.homeTeamLogo, FullTimeApp.instance().getImageLoader());
    holder.awayTeamLogo.setImageUrl(match.awayTeamLogo, FullTimeApp.instance().getImageLoader());

    holder.homeTeamName.setText(match.homeTeamName);
    holder.awayTeamName.setText(match.awayTeamName);

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(match.timestamp);

    // Calendar.MONTH is zero-based, hence the +1: a March date gives MONTH 2, which is passed as
    // "3". Day and month are each passed as text through the Strings.getLongString helper before
    // going into the date format string.
    String day = com.ixvaro.fulltime.helpers.utils.Strings.getLongString("" + calendar.get(Calendar.DAY_OF_MONTH));
    String month = com.ixvaro.fulltime.helpers.utils.Strings.getLongString("" + (calendar.get(Calendar.MONTH) + 1));

    holder.date.setText(FullTimeApp.instance().getString(R.string.format_date, day, month));

    // Hidden first on every bind, because a recycled view may still show the bet label from an
    // earlier match.
    holder.competitionName.setVisibility(View.INVISIBLE);

    // An upcoming match that is not in isInPrecidionMode shows the uppercased versus text. Any
    // other match shows the score pair from format_score. In isInPrecidionMode the score is shown
    // together with the my_bet_chat label.
    if (match.isUpcomingMatch && !match.isInPrecidionMode) {
      holder.score.setText(FullTimeApp.instance().getString(R.string.versus).toUpperCase());
    } else {
      String score = FullTimeApp.instance().getString(R.string.format_score,
                                               match.homeTeamScore, match.awayTeamScore);

      if (match.isInPrecidionMode) {
        holder.competitionName.setText(R.string.my_bet_chat);
        holder.competitionName.setVisibility(View.VISIBLE);
      }

      holder.score.setText(score);
    }

    return convertView;
  }

  // --------------------------------------------------------------------------

  public View getViewForMatchEvent(FTXMPPItem i, final int position,
                                   View convertView) {
    if (convertView == null || convertView.getTag() == null
        || !(convertView.getTag() instanceof MatchEventViewHolder)) {
      convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_chat_match_event, null);
      convertView.setTag(new MatchEventViewHolder(convertView));
    }

    MatchEventViewHolder holder = (MatchEventViewHolder) convertView.getTag();

    ItemsSet itemsSet = setupItems(position);

    setupBasicCell(itemsSet, holder, position);

    FTXMPPMatchEvent matchEvent = mItems.get(position).card.matchEvent;

    // Bold font on the side of the team the event belongs to
    if (matchEvent.isFromHomeTeam) {
      holder.homeText.setRobotoFont(2);
      holder.awayText.setRobotoFont(0);
    } else {
      holder.awayText.setRobotoFont(2);
      holder.homeText.setRobotoFont(0);
    }

    // The goal counts sit on the inner side of each team name so the two texts meet at the score:
    // "Team A 2" on the left and "1 Team B" on the right.
    String homeText = matchEvent.homeTeamName + " " + matchEvent.homeGoals;
    String awayText = matchEvent.awayGoals + " " + matchEvent.awayTeamName;

    holder.homeText.setText(homeText);
    holder.awayText.setText(awayText);

    // Fills the event icon and the description line once the team texts are set.
    setupCell(mItems.get(position).card.matchEvent, holder);

    return convertView;
  }

  // --------------------------------------------------------------------------

  public void setupBasicCell(ItemsSet item, BasicChatViewHolder holder, final int position) {
    // Collapse rule: there is a previous item, both items have users with equal identifiers, and
    // the current item is less than ten minutes newer. For example, items at 12:00:00 and 12:05:00
    // differ by 300000 ms, which is below 600000, so the second one is grouped. Both timestamps
    // must be non-null when this comparison is reached.
    if (item.previousItem != null
        && item.previousItem.user != null
        && item.currentItem.user != null
        && item.previousItem.user.identifier == item.currentItem.user.identifier
        && (item.currentItem.timestamp.getTime() - item.previousItem.timestamp.getTime()) < TIME_DIFF_TO_SHOW_TIMESTAMP) {
      RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
      relativeParams.topMargin = 10;
      holder.image.setLayoutParams(relativeParams);
      holder.image.setVisibility(View.INVISIBLE);
      holder.name.setVisibility(View.GONE);
      holder.timeAgoText.setVisibility(View.INVISIBLE);

      // A height of 0 removes the avatar's vertical space so grouped messages sit close together;
      // the width is not changed here, and the else branch puts back both 40 dp sizes for recycled
      // views.
      holder.image.getLayoutParams().height = 0;

      holder.divider.setVisibility(View.GONE);
    } else {
      RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
      relativeParams.topMargin = 40;
      holder.image.setLayoutParams(relativeParams);
      holder.image.setVisibility(View.VISIBLE);
      holder.name.setVisibility(View.VISIBLE);
      holder.timeAgoText.setVisibility(View.VISIBLE);

      ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
      imageParams.height = Measurement.getPXs(40);
      imageParams.width = Measurement.getPXs(40);
      holder.image.setLayoutParams(imageParams);

      // The first row never shows a divider, because nothing sits above it.
      if (position != 0) {
        holder.divider.setVisibility(View.VISIBLE);
      } else {
        holder.divider.setVisibility(View.GONE);
      }
    }

    // The relative time is set even when the header is collapsed, so it is correct if the view is
    // later reused for an ungrouped row.
    holder.timeAgoText.setReferenceTime(item.currentItem.timestamp.getTime());

    if (item.currentItem.user != null) {
      holder.name.setText(item.currentItem.user.displayName);
    }

    // The default and error images are reset on every bind so a failed or missing load shows the
    // generic profile icon.
    holder.image.setDefaultImageResId(R.drawable.com_facebook_profile_default_icon);
    holder.image.setErrorImageResId(R.drawable.com_facebook_profile_default_icon);

    holder.image.setRoundness(true);

    if (item.currentItem.user != null
        && !Strings.isNullOrEmpty(item.currentItem.user.imageUrl)) {
      holder.image.setImageUrl(item.currentItem.user.imageUrl,
                               FullTimeApp.instance().getImageLoader());
    } else {
      // Passing a null URL to the network image view clears any image left on a recycled view, so
      // the default image shows instead.
      holder.image.setImageUrl(null, FullTimeApp.instance().getImageLoader());
    }
  }


  /**
   * Collects the item at position and its neighbours; previousItem stays null at position 0 and
   * nextItem stays null at the last position.
   */
  private ItemsSet setupItems(final int position) {
    ItemsSet itemsSet = new ItemsSet();

    itemsSet.currentItem = mItems.get(position);

    if (position > 0) {
      itemsSet.previousItem = mItems.get(position - 1);
    }

    if (position < mItems.size() - 1) {
      itemsSet.nextItem = mItems.get(position + 1);
    }
    return itemsSet;
  }

  /**
   * Writes the icon and description of a match event. The icon image is made visible and the text
   * icon hidden at the start, because a recycled view may hold the free-kick or default layout.
   */
  private void setupCell(final FTXMPPMatchEvent ev, final MatchEventViewHolder h) {

    // The score text is built from the event's goal counts and is used only by the three goal
    // cases.
    String score = FullTimeApp.instance().getString(R.string.event_goal_score,
                                             "" + ev.homeGoals, "" + ev.awayGoals);

    h.iconImage.setVisibility(View.VISIBLE);
    h.eventIconText.setVisibility(View.GONE);
    String minute = ev.minute;

    // A missing minute, or the literal text "null", becomes an empty string before it is
    // formatted. The substitution and corner cases pass ev.minute as it is.
    if (Strings.isNullOrEmpty(minute) || minute.equalsIgnoreCase("null")) {
      minute = "";
    }

    // The event kind is worked out from both the short and the long description; every case sets
    // both an icon and the description text.
    switch (MatchEventExtension.getMatchEventType(ev.eventShortDescription,
                                                  ev.eventDescription)) {
      case 16: // substitution
        h.iconImage.setImageResource(R.drawable.event_substituition);

        String playerInDescription = FullTimeApp.instance().getString(R.string.event_substitution_in_chat,
                                                               ev.playerOneName);
        String playerOutDescription = FullTimeApp.instance().getString(R.string.event_substitution_out_chat,
                                                               ev.playerTwoName, ev.minute);
        // The two substitution lines are joined by a newline into one text view; the player-out
        // line also carries the minute.
        h.eventText.setText(playerInDescription + "\n" + playerOutDescription);
        break;
      case 27: // penalty missed
        h.iconImage.setImageResource(R.drawable.event_fail);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_penalty_missed,
                                                        minute));
        break;
      case 6: // foul
        h.iconImage.setImageResource(R.drawable.event_foul);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_foul, minute));
        break;
      case 7: // corner kick
        h.iconImage.setImageResource(R.drawable.event_corner);

        // Here the formatted text is appended straight to the player name with no space between
        // them.
        h.eventText.setText(ev.playerOneName
                            + FullTimeApp.instance().getString(R.string.event_corner_kick,
                                                        ev.minute));
        break;
      case 8: // free kick
        // Free kicks show an abbreviation in the text icon instead of setting an image resource.
        h.eventIconText.setText(FullTimeApp.instance().getString(R.string.free_kick_abbr));
        h.eventIconText.setVisibility(View.VISIBLE);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_free_kick, minute));
        break;
      case 9: // offside
        h.iconImage.setImageResource(R.drawable.event_offside);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_offside,
                                                        minute));
        break;
      case 26: // hit the bar
        h.iconImage.setImageResource(R.drawable.event_fail);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_hit_bar,
                                                        minute));
        break;
      case 25: // hit the post
        h.iconImage.setImageResource(R.drawable.event_fail);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_hit_post,
                                                        minute));
        break;
      case 18: // red card
        h.iconImage.setImageResource(R.drawable.event_red);

        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_red_card,
                                                        minute));
        break;
      case 13: // yellow card
        h.iconImage.setImageResource(R.drawable.event_yellow);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_yellow_card,
                                                        minute));
        break;
      case 19: // second yellow card
        h.iconImage.setImageResource(R.drawable.event_red);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_second_yellow_card,
                                                        minute));
        break;
      case 4: // shot wide
        h.iconImage.setImageResource(R.drawable.event_fail);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_shot_wide,
                                                        minute));
        break;
      case 15: // shot on goal
        h.iconImage.setImageResource(R.drawable.event_shot_on_target);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_shot_on_goal,
                                                        minute));
        break;
      case 21: // shot opportunity
        h.iconImage.setImageResource(R.drawable.event_shot_on_target);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_shot_opportunity,
                                                        minute));
        break;
      case 2: // goal
        h.iconImage.setImageResource(R.drawable.event_goal);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_goal,
                                                        minute, score));
        break;
      case 23: // own goal
        h.iconImage.setImageResource(R.drawable.event_goal);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_own_goal,
                                                        minute, score));
        break;
      case 29: // penalty goal
        h.iconImage.setImageResource(R.drawable.event_goal);
        h.eventText.setText(ev.playerOneName
                            + " "
                            + FullTimeApp.instance().getString(R.string.event_goal_penalty,
                                                        minute, score));
        break;
      // Unrecognised kinds hide the icon image but keep its space, show fixed text in the icon
      // slot and clear the description.
      default:
        h.iconImage.setVisibility(View.INVISIBLE);
        h.eventIconText.setVisibility(View.VISIBLE);
        h.eventIconText.setText("EV2");
        h.eventText.setText("");
        break;
    }
  }

  // --------------------------------------------------------------------------
  // Adding items to list
  // --------------------------------------------------------------------------

  public synchronized void addItemToChat(FTXMPPItem i, final Callbacks.Generic cb) {
    mItems.add(i);
    notifyDataSetChanged();

    if (cb != null) {
      cb.callback();
    }
  }

  /**
   * Only asks the list to redraw; it is used when items already in the list may have changed in
   * place.
   */
  public synchronized void recievedConfirmation() {
    notifyDataSetChanged();
  }

  // --------------------------------------------------------------------------
  // View Holders
  // --------------------------------------------------------------------------

  private class ItemsSet {
    public FTXMPPItem previousItem;
    public FTXMPPItem currentItem;
    public FTXMPPItem nextItem;

  }

  /**
   * Header views shared by every row layout and set by setupBasicCell; every row layout needs
   * these ids for the holder fields to be found.
   */
  private class BasicChatViewHolder {
    public RoundedNetworkImage image;
    public ExtendedTextView name;
    public RelativeTimeTextView timeAgoText;
    public View divider;

    BasicChatViewHolder(View v) {
      image = (RoundedNetworkImage) v.findViewById(R.id.chat_avatar);
      name = (ExtendedTextView) v.findViewById(R.id.chat_user_name);
      timeAgoText = (RelativeTimeTextView) v.findViewById(R.id.chat_time_ago);
      divider = v.findViewById(R.id.chat_divider);
    }
  }

  private class StatusViewHolder extends BasicChatViewHolder {
    public ExtendedTextView message;

    StatusViewHolder(View v) {
      super(v);
      message = (ExtendedTextView) v.findViewById(R.id.chat_message);
    }
  }

  private class TextViewHolder extends BasicChatViewHolder {
    public ExtendedTextView message;

    TextViewHolder(View v) {
      super(v);
      message = (ExtendedTextView) v.findViewById(R.id.chat_message);
    }
  }

  /**
   * Fields for the match card. The name lookup repeats the one in the base constructor. team is
   * read from the chat_message id.
   */
  private class MatchViewHolder extends BasicChatViewHolder {
    public ExtendedTextView team;
    public ExtendedTextView score;
    public ExtendedTextView date;
    public NetworkImageView homeTeamLogo;
    public NetworkImageView awayTeamLogo;
    public ExtendedTextView awayTeamName;
    public ExtendedTextView homeTeamName;
    public ExtendedTextView competitionName;

    MatchViewHolder(View v) {
      super(v);
      name = (ExtendedTextView) v.findViewById(R.id.chat_user_name);

      team = (ExtendedTextView) v.findViewById(R.id.chat_message);
      score = (ExtendedTextView) v.findViewById(R.id.chat_score_vs);
      date = (ExtendedTextView) v.findViewById(R.id.chat_match_date);

      homeTeamLogo = (NetworkImageView) v.findViewById(R.id.chat_home_team_image);
      awayTeamLogo = (NetworkImageView) v.findViewById(R.id.chat_away_team_image);

      awayTeamName = (ExtendedTextView) v.findViewById(R.id.chat_away_team_name);
      homeTeamName = (ExtendedTextView) v.findViewById(R.id.chat_home_team_name);


      competitionName = (ExtendedTextView) v.findViewById(R.id.chat_competition_name);

      // Both team logos get the same placeholder setting when the holder is built, so it applies
      // before any logo URL loads.
      PlaceHolders.setPlaceHolder(homeTeamLogo, 2);
      PlaceHolders.setPlaceHolder(awayTeamLogo, 2);
    }
  }

  /**
   * Article fields; the article image is looked up through the chat_event_image id.
   */
  private class ArticleViewHolder extends BasicChatViewHolder {
    public ExtendedTextView team;
    public ExtendedTextView title;
    public NetworkImageView articleImage;

    ArticleViewHolder(View v) {
      super(v);
      image = (RoundedNetworkImage) v.findViewById(R.id.chat_avatar);
      name = (ExtendedTextView) v.findViewById(R.id.chat_user_name);
      team = (ExtendedTextView) v.findViewById(R.id.chat_team_name);
      title = (ExtendedTextView) v.findViewById(R.id.chat_article_title);
      articleImage = (NetworkImageView) v.findViewById(R.id.chat_event_image);
    }
  }

  /**
   * Match-event fields. iconImage and eventIconText share the icon slot, and setupCell shows one
   * or the other.
   */
  private class MatchEventViewHolder extends BasicChatViewHolder {
    public ExtendedTextView homeText;
    public ExtendedTextView awayText;
    public ExtendedTextView eventText;
    public ExtendedTextView eventIconText;
    public ImageView iconImage;

    MatchEventViewHolder(View v) {
      super(v);
      image = (RoundedNetworkImage) v.findViewById(R.id.chat_avatar);
      name = (ExtendedTextView) v.findViewById(R.id.chat_user_name);

      homeText = (ExtendedTextView) v.findViewById(R.id.chat_home_team_text);
      awayText = (ExtendedTextView) v.findViewById(R.id.chat_away_team_text);

      eventText = (ExtendedTextView) v.findViewById(R.id.chat_event_text);
      iconImage = (ImageView) v.findViewById(R.id.chat_event_image);
      eventIconText = (ExtendedTextView) v.findViewById(R.id.chat_event_icon_text);
    }
  }

}
