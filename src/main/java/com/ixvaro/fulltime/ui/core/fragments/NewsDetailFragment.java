/*
 * Shows one news card's article. onCreate loads the card and its linked team or competition from
 * local storage and starts a background request for related articles. onCreateView then fills in
 * the title, relative time, body or description, source link and header image. A view switcher
 * toggles between the article and a list of chat groups to share it to, and the header image
 * slides sideways in step. Scroll events set the shading of the image mask and actions bar, and
 * move the bar, which snaps fully shown or hidden after a half-second pause.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.helpers.utils.Strings;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.model.tmpObjects.ArticleLinkedObject;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.OldParser;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.activities.ImageDisplayActivity;
import com.ixvaro.fulltime.ui.core.adapters.ChatGroupsAdapter;
import com.ixvaro.fulltime.ui.core.adapters.NewsSourcesAdapter;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Share;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.listeners.OnSwipeListener;
import com.ixvaro.fulltime.widget.views.ObservableScrollView;
import com.ixvaro.fulltime.widget.views.RelativeTimeTextView;
import com.ixvaro.fulltime.widget.views.SwipeableLinearLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewsDetailFragment extends FullTimeFragment{
    /**
     * Keys for the arguments bundle and saved state. KEY_IMG_URL is also the extra name put into
     * the image display intent.
     */
    private static final String KEY_CARD = "cardID";
    public static final String KEY_IMG_URL = "imgURL";
    public static final String KEY_LINKED_FROM_TYPE = "linkedFromType";
    public static final String KEY_LINKED_IDENTIFIER = "identifierID";
    private static final String KEY_OFFSET_Y = "offsetY";

    /**
     * Opacity bounds as fractions of full alpha. The mask never drops below 40%, while the bar can
     * fade to fully transparent.
     */
    private static final float MAX_OPACITY_MASK = 1.0f;
    private static final float MIN_OPACITY_MASK = 0.4f;

    private static final float MAX_OPACITY_BAR = 1.0f;
    private static final float MIN_OPACITY_BAR = 0.0f;

    @Bind(R.id.ft_news_detail_scroll_view)
    ObservableScrollView view_scroll_article;
    @Bind(R.id.ft_news_detail_club)
    TextView view_club;
    @Bind(R.id.ft_news_detail_body)
    TextView view_body;
    @Bind(R.id.ft_news_time_ago)
    RelativeTimeTextView view_time_ago;
    @Bind(R.id.ft_news_detail_description)
    TextView view_description;
    @Bind(R.id.ft_news_detail_title)
    TextView view_title;
    @Bind(R.id.ft_news_image_src)
    NetworkImageView view_bg_image;
    @Bind(R.id.ft_news_detail_source)
    TextView view_source;
    @Bind(R.id.ft_other_sources_link)
    TextView view_link_sources;
    @Bind(R.id.news_detail_actions_bar)
    View view_actions_bar;
    @Bind(R.id.share_news)
    SwipeableLinearLayout view_swipable_groups;
    @Bind(R.id.ft_item_detail_base)
    ViewSwitcher view_switcher;

    @Bind(R.id.sharing_groups_list)
    ListView view_list_share_groups;
    @Bind(R.id.sharing_groups_create_group)
    FrameLayout create_group_button;

    @Bind(R.id.ft_news_detail_mask)
    ImageView mask;

    @Bind(R.id.ft_item_detail_base_article)
    LinearLayout baseLL;

    private ChatGroupsAdapter groupsAdapter;

    /**
     * Team or competition shown in the club label. It stays null when neither the arguments nor
     * the article supply one.
     */
    private ArticleLinkedObject aTeam;
    private Article article;
    public static final String FTTag = "NewsDetailFragment";
    private Card card;
    private Dialog dialog;
    /**
     * Filled asynchronously by getRelatedArticles. It is null until that succeeds, and while null
     * the other-sources dialog will not open.
     */
    private List<Article> related;
    /**
     * Timer holding the pending snap of the actions bar. At most one is kept, and it is replaced
     * on each scroll event.
     */
    private Timer worker;
    private ListView dialog_list_view;
    private ListAdapter news_sources_adapter;
    /**
     * Header image width in px, set by resizeBGImage and used as the base of the sideways slide
     * distance.
     */
    private int bgImageWidth;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Header image width as a multiple of screen width. A 1080 px screen gives a 1620 px image and
     * a 540 px slide in getBackgroundAnimation.
     */
    private static final double RESIZE_FACTOR = 1.5;
    /**
     * Pixels subtracted from the free space above the title when computing the article's top
     * padding in the layout listener.
     */
    private static final int extraSize = 200;
    /**
     * Top padding of the article column. It is 0 until the first layout pass, so opacity computed
     * before then uses the full scroll view height.
     */
    private int distanceFromTitleToTop = 0;
    /**
     * Resting translation of the actions bar. It is only set here, so the bar rests at 0 and hides
     * at minus its own height.
     */
    private int original_header_y = 0;
    /**
     * Slide durations in ms: 400 back to the article, 500 out to the groups.
     */
    private static final int anim_bw_duration = 400;
    private static final int anim_fw_duration = 500;

    /**
     * Card id only. With no linked type in the arguments, onCreate falls back to the article's own
     * linked team or competition.
     */
    public static NewsDetailFragment newInstance(Long cardID){
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CARD, cardID);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * onCreate reads type_fromLinked 2 as a team id and 3 as a competition id. Other values find
     * nothing.
     */
    public static NewsDetailFragment newInstance(Long cardID, Long id_fromLinked, int type_fromLinked){
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CARD, cardID);
        args.putLong(KEY_LINKED_IDENTIFIER, id_fromLinked);
        args.putInt(KEY_LINKED_FROM_TYPE, type_fromLinked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the scroll offset so onCreateView can restore the mask and bar shading. This needs
        // the scroll view to still be bound.
        int offsetY = view_scroll_article.getScrollY();
        outState.putInt(KEY_OFFSET_Y, offsetY);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. All inputs
     * come through the arguments bundle.
     */
    public NewsDetailFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument gives -1. A null card is only logged and leaves the screen without
        // content.
        Long cardID = getArguments().getLong(KEY_CARD, -1);
        card = Card.Query.find(cardID);
        if (card == null){
            FTLogger.logException("Crash by not implementing this! line 154 - newsdetailfragment");
        }
        Long identifierForTeamOrCompetition = getArguments().getLong(KEY_LINKED_IDENTIFIER,-1);
        // The default -99 matches neither branch below, so no linked object is looked up.
        int typeToFind = getArguments().getInt(KEY_LINKED_FROM_TYPE, -99);

        // 2: opened from a team timeline, 3: opened from a competition timeline
        if (typeToFind == 2){
            Team team = Team.Query.find(identifierForTeamOrCompetition);
            if (team != null){
                aTeam = new ArticleLinkedObject(team.identifier, team.name, team.commonName, team.color);
            }
        }else if (typeToFind == 3){
            Competition competition = Competition.Query.find(identifierForTeamOrCompetition);
            if (competition != null){
                aTeam = new ArticleLinkedObject(competition.identifier, competition.name, competition.color);
            }
        }
        article = null;

        // The request only needs the card and fills related later, so it can start before article
        // is set.
        getRelatedArticles();

        if (card != null){
            // card types that carry an article
            switch (card.cardType){
                case 1:
                    article = card.article;
                    break;
                case 2:
                    article = card.article;
                    break;
            }
        }

        // A linked object from the arguments takes priority. The article's own team or competition
        // is used only when none was found.
        if (aTeam == null && article != null){
            aTeam = article.getArticleLinkedObject();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_detail, container, false);
        ButterKnife.bind(this, view);

        // Content is filled only when the card has an article. Otherwise the inflated layout is
        // returned as is, with no scroll or swipe listeners.
        if (card != null && card.article != null) {
            // Must run after bind, because it resizes the bound image view and sets bgImageWidth
            // for the slide animations.
            resizeBGImage(RESIZE_FACTOR);
            article = card.article;

            //Style
            view_link_sources.setTextColor(Colors.fromResource(R.color.text_primary_dark));

            //Adding content
            if (aTeam != null){
                view_club.setText(aTeam.getNameToDisplay().trim());
                view_club.setTextColor(Colors.fromString(aTeam.color));
            }else{
                view_club.setVisibility(View.GONE);
                view_club.setTextColor(Colors.fromString(null));
            }

            if (article.title != null) {
                view_title.setText(article.title);
            } else {
                view_title.setText("");
            }

            if (article.timestamp != null){
                Date timestamp = article.timestamp;
                // A timestamp later than now is clamped to now, so the relative label never shows
                // a future time.
                if (timestamp.getTime() > Calendar.getInstance().getTime().getTime() ){
                    timestamp = Calendar.getInstance().getTime();
                }

                view_time_ago.setVisibility(View.VISIBLE);

                Calendar c = Calendar.getInstance();
                c.setTime(timestamp);
                view_time_ago.setReferenceTime(c.getTimeInMillis());
            }
            else{
                view_time_ago.setVisibility(View.INVISIBLE);
            }


            // The body is shown when it has non-blank text, and the description is hidden.
            // Otherwise the description is shown and the body hidden. If the description is null
            // too, its view keeps the layout's text.
            if (article.body != null && article.body.trim().length() > 0 && article.body.length() > 0) {
                view_body.setText(article.body.trim());
                view_description.setVisibility(View.GONE);
            } else {
                if (article.description != null )view_description.setText(article.description.trim());
                view_body.setVisibility(View.GONE);
            }

            if (article.sourceName != null) {
                // The source name becomes an HTML anchor, e.g. name N and link L give <a
                // href="L">N</a>. Html.fromHtml turns this into a clickable span, and
                // removeUnderlines restyles it.
                String text = "<a href=\"%s\">%s</a>";
                String link = String.format(text, article.sourceLink, article.sourceName);
                Spannable s = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(link));
                // Returning false lets the touch continue to LinkMovementMethod, so logging the
                // press does not stop the link from opening.
                view_source.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        Analytics.Article.article_source_pressed(card);
                        return false;
                    }
                });

                view_source.setText(Strings.removeUnderlines(s));
                view_source.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The link is hidden unless the card reports more than one related article. The dialog
            // still needs related to be loaded before it opens.
            if (card.numberOfRelatedArticles<=1){
                view_link_sources.setVisibility(View.GONE);
            }

            if (card.getImageLink()!=null){
                view_bg_image.setImageUrl(card.getImageLink(), FullTimeApp.instance().getImageLoader());
            }

            view_scroll_article.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ObservableScrollView.OnScrollChangedValues newValues) {
                    NewsDetailFragment.this.didScroll(newValues);
                }
            });

            view_swipable_groups.setOnSwipeListener(new OnSwipeListener() {
                @Override
                public boolean onSwipeTop() {
                    return false;
                }

                @Override
                public boolean onSwipeRight() {
                    // A right swipe acts like the back button. Every swipe callback returns false.
                    NewsDetailFragment.this.getActivity().onBackPressed();
                    return false;
                }

                @Override
                public boolean onSwipeLeft() {
                    return false;
                }

                @Override
                public boolean onSwipeBottom() {
                    return false;
                }
            });

            // Applies the shading for the saved offset, so a recreated screen starts with the same
            // mask and bar shade. An offset of 0 gives the lightest state.
            if (savedInstanceState != null){
                int offsetY = savedInstanceState.getInt(KEY_OFFSET_Y, 0);
                setOpacityForScroll(offsetY);
            }else{
                setOpacityForScroll(0);
            }
            FullTimeApp.getTracker().setScreenName(NewsDetailFragment.class.getName());
        }
        return  view;
    }

    /**
     * Reverse of showGroups, with mirrored animations and the image sliding back. A ViewSwitcher
     * has two children and showNext wraps around, so both calls toggle and must alternate.
     */
    public void showArticle(){
        view_switcher.setInAnimation(getActivity(), R.anim.view_transition_in_left);
        view_switcher.setOutAnimation(getActivity(), R.anim.view_transition_out_right);
        view_bg_image.startAnimation(getBackgroundAnimation(false));
        view_switcher.showNext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is re-registered on each resume, with the previous one removed first so
        // listeners do not pile up across resumes.
        ViewTreeObserver vto = view_title.getViewTreeObserver();
        if (vto.isAlive()) {
            if (layoutListener != null) {
                vto.removeGlobalOnLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int hView_switcher = view_switcher.getHeight();
                    int hView_title = view_title.getMeasuredHeight();
                    int hView_club = view_club.getMeasuredHeight();

                    // Example: switcher 1800 px, title 120, club 60 gives 1620. Minus extraSize
                    // 200, the article's top padding becomes 1420.
                    int distFromTopToAction = hView_switcher-hView_title-hView_club;

                    distanceFromTitleToTop = distFromTopToAction-extraSize;
                    // The listener stays registered, so the padding is recomputed on every later
                    // layout pass, not just the first.
                    baseLL.setPadding(0, distanceFromTitleToTop, 0, 0);
                }

            };
            vto.addOnGlobalLayoutListener(layoutListener);
        }

        // The group list is rebuilt on each resume, so it reflects the stored groups at that
        // moment.
        groupsAdapter = new ChatGroupsAdapter(FTXMPPGroup.Query.getAll(true));
        view_list_share_groups.setAdapter(groupsAdapter);
    }

    private void setGroupsAdapter(){
    }

    /**
     * Requires the host activity to be a CardDetailActivity. Any other host throws
     * ClassCastException at the cast below.
     */
    @OnClick(R.id.share_news_to_group_icon)
    void showGroups(){
        view_switcher.setInAnimation(getActivity(), R.anim.view_transition_in_right);
        view_switcher.setOutAnimation(getActivity(), R.anim.view_transition_out_left);

        ((CardDetailActivity)getActivity()).prepareForGroups(this);
        view_bg_image.startAnimation(getBackgroundAnimation(true));

        view_switcher.showPrevious();
    }

    @OnClick(R.id.ft_other_sources_link)
    void showOtherSourcesDialog(){
        // Does nothing until the related-articles request has succeeded.
        if (related != null){
            Analytics.Article.article_other_sources_pressed();
            dialog = new Dialog(getActivity(), R.style.dialog_popup);
            dialog.setContentView(R.layout.dialog_other_sources);

            String title = getActivity().getResources().getString(R.string.related_articles);
            dialog_list_view = (ListView) dialog.findViewById(R.id.list_in_dialog);
            // The title carries the count, e.g. three related articles append " (3)".
            title += String.format(" (%d)",related.size());
            dialog.setTitle(title);

            news_sources_adapter = new NewsSourcesAdapter(related);
            dialog_list_view.setAdapter(news_sources_adapter);
            dialog_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each row opens its article's source link through an ACTION_VIEW intent.
                    Article a = (Article) news_sources_adapter.getItem(i);
                    if (a!=null){
                        Uri uri = Uri.parse(a.sourceLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                }
            });
            CustomDialogBuilder.setDividerColor(dialog);
            dialog.show();
        }
    }

    @OnClick(R.id.share_news_to_external_icon)
    void externalShareNewArticle() {
        Share.shareCard(card, ftActivity);
    }

    @OnClick(R.id.view_news_detail_photo_icon)
    void showPhotoDetail() {
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        Intent intent = new Intent(getActivity().getApplicationContext(), ImageDisplayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString(KEY_IMG_URL, card.getImageLink());
        intent.putExtras(b);
        getActivity().getApplicationContext().startActivity(intent);
        Analytics.Article.article_view_image();
    }

    @OnClick(R.id.ft_news_detail_club)
    public void OnClickTeam(){
        // isTeam picks the team screen or the competition screen. A null aTeam makes the tap do
        // nothing, and onCreateView hides the label in that case.
        if (aTeam != null){
            if (aTeam.isTeam){
                DrawerActivity.Initializer.startWithTeamIdFromArticle(getActivity(), aTeam.identifier);
            }else{
                DrawerActivity.Initializer.startWithCompetitionId(getActivity(), aTeam.identifier);
            }
        }
    }

    @OnClick(R.id.sharing_groups_create_group)
    public void onClickCreateGroup(){
        ftActivity.showFragment(InviteFriendsToGroup.newInstance());
    }

    @OnItemClick(R.id.sharing_groups_list)
    public void onItemClicked(int position, long ident){
        Analytics.Article.article_group_shared(card);
        ftActivity.showFragment(ChatRoomFragment.newInstance(ident, card.identifier));
    }

    /**
     * sendOut true slides from 0 to minus a third of the image width over 500 ms, and false slides
     * back over 400 ms. Integer division applies, e.g. 1620 px gives 540. setFillAfter keeps the
     * image at the end position.
     */
    private TranslateAnimation getBackgroundAnimation(boolean sendOut){
        TranslateAnimation a;
        if (sendOut){
            a = new TranslateAnimation(0.0f, -Math.round(bgImageWidth/3), 0f, 0f);
            a.setDuration(anim_fw_duration);
        }else{
            a = new TranslateAnimation(-Math.round(bgImageWidth/3), 0.0f, 0f, 0f);
            a.setDuration(anim_bw_duration);
        }
        a.setFillAfter(true);
        return a;
    }

    /**
     * Wraps a plain offset so the restored or initial position goes through the same path as live
     * scroll events.
     */
    private void setOpacityForScroll(int oldY){
        setOpacityForScroll(new ObservableScrollView.OnScrollChangedValues(view_scroll_article, 0, oldY, 0, 0));
    }

    private void setOpacityForScroll(ObservableScrollView.OnScrollChangedValues newValue){

        int base_color_id = R.color.menu_color_dark;
        int color = getResources().getColor(base_color_id);

        // Math.abs turns overscroll above the top into a positive distance.
        int scrollY = Math.abs(newValue.currentY);

        int heightOfScrollView = view_scroll_article.getHeight();
        int distanceInsideScrollView = heightOfScrollView-distanceFromTitleToTop;

        // limitY is the scroll distance at which shading saturates. It is the smaller of the
        // scrollable range and the space below the article padding, minus Measurement.getPXs(50).
        int limitY = Math.min(newValue.maxScrollAmount, distanceInsideScrollView) - Measurement.getPXs(50);

        // alpha values from 0 to 255
        int opacity_mask = getColorMask(scrollY, limitY);
        int opacity_bar  = getColorBar(scrollY, limitY);

        int color_mask = Colors.changeAlpha(color, opacity_mask);
        mask.setBackgroundColor(color_mask);

        int color_bar = Colors.changeAlpha(color, opacity_bar);
        view_actions_bar.setBackgroundColor(color_bar);
        view_actions_bar.invalidate();
    }

    private int getColorMask(int scrollY, double limitY){
        return getOpacityColor(scrollY, limitY, MIN_OPACITY_MASK, MAX_OPACITY_MASK);
    }

    private int getColorBar(int scrollY, double limitY){
        return getOpacityColor(scrollY, limitY, MIN_OPACITY_BAR, MAX_OPACITY_BAR);
    }

    /**
     * ratio is scroll progress. The divisor is floored at 1, since Math.pow(1,2) is 1, so a zero
     * or negative limit cannot divide by zero. Example: limit 400 and scroll 100 give ratio 0.25.
     * For the mask, the min of 0.4 gives alpha 102. For the bar, 0.25 plus 0.1 gives 0.35 and
     * alpha 89. Past the limit, both reach 255.
     */
    private int getOpacityColor(int scrollY, double limitY, float min_opacity, float max_opacity){
        double ratio = (scrollY/Math.max(limitY,Math.pow(1,2)));
        double opacity = (ratio > max_opacity) ? max_opacity: (ratio < min_opacity) ? min_opacity : Math.min(max_opacity, ratio+0.1);
        return Math.max((int) Math.min((opacity*255), 255), 0);
    }

    /**
     * Timer.cancel discards the pending snap task. Nulling the field makes a second call a no-op.
     */
    private void cancelWorker(){
        if (worker != null){
            worker.cancel();
            worker = null;
        }
    }

    /**
     * The response is parsed inside ActiveAndroidTransaction, and only its result is assigned to
     * related. Network errors are only logged, and an empty or failed transaction leaves related
     * unchanged.
     */
    private void getRelatedArticles(){
        SuccessListener listener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject json) {

            }

            @Override
            public void onResponse(final JSONObject response) {

                new ActiveAndroidTransaction<List<Article>>(ftActivity) {

                    @Override
                    public List<Article> setTransaction() {
                        List<Article> articles = OldParser.Cards.articlesFromJSON(OldParser.getJSONArray(response, "articles"));
                        return articles;
                    }

                    @Override
                    public void onSuccess(List<Article> result) {
                        related = result;
                    }
                    @Override
                    public void onError() {
                    }
                }.execute();
            }


        };

        if (card != null){
            GlobalNetQueue.execute(RequestBuilder.Timeline.getRelatedArticles(card.identifier, AuthenticatedUser.getToken(), listener, new DefaultErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    FTLogger.logDebug("Error requesting related articles");
                }
            }));
        }
    }

    private void resizeBGImage(double factor){
        ViewGroup.LayoutParams params = view_bg_image.getLayoutParams();
        int width = Measurement.getScreenSize().widthPixels;
        // Width is screen width times factor, e.g. 1080 × 1.5 = 1620 px. Height keeps its layout
        // value.
        params.width = (int) Math.round(width*factor);
        bgImageWidth = params.width;
        view_bg_image.setLayoutParams(params);
    }

    private void didScroll(ObservableScrollView.OnScrollChangedValues newValue){
        setOpacityForScroll(newValue);

        (newValue).thresholdToFinnishScrolling = Measurement.getPXs(30);
        // While scrolling continues, the bar tracks the scroll and its snap is rescheduled. Once
        // scrolling has finished, nothing new is scheduled, but a snap already pending still runs.
        if (!newValue.isFinnishedScrolling()){
            viewActionsScrollBy(newValue);
            viewActionsSetDelayedAction(newValue);
        }
    }

    private void viewActionsScrollBy(final ObservableScrollView.OnScrollChangedValues newValue){
        int y_scrollView = (int)view_scroll_article.getY();
        int y_viewActions = (int) (view_actions_bar.getY()+newValue.diffScrolled());
        int diff_views = Math.abs(y_scrollView-y_viewActions);

        // The bar moves only when both the scroll step and the gap between bar and scroll view top
        // are at least 2 px, which skips jitter.
        int check_diff = Math.min(Math.abs(newValue.diffScrolled()), diff_views);
        if (check_diff>=2){
            int factorMovement = 2;
            // The bar moves half as far as the content and is clamped between original_header_y
            // (shown) and -barHeight (hidden). Example with a 120 px bar at -30: a step of -40
            // gives -50, and a step of -300 gives -180, clamped to -120.
            int newY = (int) view_actions_bar.getY()+newValue.diffScrolled()/factorMovement;
            int barHeight = view_actions_bar.getHeight();
            if (newY > original_header_y){
                newY=original_header_y;
            } else if (newY<-barHeight) {
                newY=-barHeight;
            }
            animateTranslationSharesBar(newValue.oldY / factorMovement, newY, false);
            view_actions_bar.setTranslationY(newY);
        }
    }

    private void viewActionsSetDelayedAction(final ObservableScrollView.OnScrollChangedValues newValue){
        // Each scroll event cancels the earlier timer and schedules a new snap 500 ms later, so
        // the snap only fires after scrolling pauses.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. A detached fragment has no activity, so the snap is
                // dropped. Otherwise it is posted to the UI thread, because views may only be
                // changed there.
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            performTranslateToDelayed(newValue);
                        }
                    });
                }
            }
        };

        cancelWorker();
        worker = new Timer();
        worker.schedule(doAsynchronousTask, 500); //wait half second
    }

    private void performTranslateToDelayed(ObservableScrollView.OnScrollChangedValues newValues){
        int barHeight = view_actions_bar.getHeight();
        float currentY = view_actions_bar.getY();
        float newYwithPostScroll = currentY+newValues.diffScrolled();

        // Snap rule for a 120 px bar: a projected y strictly between -60 and 0 shows the bar
        // fully, and one strictly between -120 and -60 hides it. Other values, such as exactly
        // -60, leave it in place. A finished scroll always shows the bar.
        boolean inMiddle = newYwithPostScroll<original_header_y && newYwithPostScroll>-barHeight/2;
        boolean higherPart = newYwithPostScroll<-barHeight/2 && newYwithPostScroll>-barHeight;

        cancelWorker();
        if (newValues.isFinnishedScrolling() || inMiddle){
            animateTranslationSharesBar(newValues.oldY / 2, original_header_y, true);
        } else if (higherPart){
            animateTranslationSharesBar(newValues.oldY / 2, -barHeight, true);
        }
    }

    private void animateTranslationSharesBar(int oldY, int newY, boolean animated){
        // Sets the bar's translation to newY directly. It does nothing after unbinding, when the
        // field is null.
        if (view_actions_bar != null){
            view_actions_bar.setTranslationY(newY);
        }
    }

    private void clickNewGroup(){
    }
}
