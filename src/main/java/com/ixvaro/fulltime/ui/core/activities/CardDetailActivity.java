/*
 * Shows a horizontally swipeable set of article cards, one detail fragment per card identifier,
 * and marks each card's article as read when its page is selected. The launch extras come from the
 * nested Initializer. They carry either a list of ids with a start position, timeline type,
 * identifier and page, or a single card and article id that requestCard must fetch first. Once ids
 * are known, initPagerAdapter installs them, and when the adapter builds the last page,
 * requestCards loads the next timeline page and appends its ids. prepareForGroups locks swiping
 * until the back key restores the article.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MenuItem;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.request_factories.CardRequestFactory;
import com.ixvaro.fulltime.networking.request_factories.TimelineRequestFactory;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.fragments.InviteFriendsToGroup;
import com.ixvaro.fulltime.ui.core.fragments.MembersViewerFragment;
import com.ixvaro.fulltime.ui.core.fragments.NewsDetailFragment;
import com.ixvaro.fulltime.ui.core.fragments.TimelineFragment;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.animation.BOParallaxTransformer;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.LockableViewPager;
import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends FullTimeActivity
        implements
        ChatActivityNavigationCallbacks,
        FullTimeFragment.OnFragmentInteractionListener {

    /**
     * Ids in pager order. It is null until initPagerAdapter runs, so getCount reports zero pages
     * until then. requestCards appends to this same list, so fetched pages extend the pager in
     * place.
     */
    private List<Long>                     cardIDs;
    private LockableViewPager              pager;
    private PagerAdapter                   pagerAdapter;
    /**
     * Position the activity opened at; page selections equal to it are not counted as swipes.
     */
    private int                            first;
    /**
     * Starts as the position from the extras, then the adapter overwrites it each time it builds a
     * fragment. It therefore holds the last built position, not always the visible one.
     */
    private int                            current;
    /**
     * Timeline identifier sent with every page request and, for timeline types 2 and 3, handed to
     * each detail fragment.
     */
    private long                           identifier;
    private long                           linkedObjectIdentidier;
    private int                            type;
    /**
     * Next timeline page to request: KEY_PAGE plus one, advanced after each request. With
     * intentForCardWithArticle, which puts page 1, the first follow-up request asks for page 2.
     */
    private int                            page;
    /**
     * Fragment that locked paging through prepareForGroups. It is non-null only while that panel
     * is up, and onBackPressed clears it.
     */
    private NewsDetailFragment groupsShowingFragment;

    public CardDetailActivity() {
        first = 0;
        current = 0;
        page = 0;
    }

    /**
     * Extras are read without a null check, so launches must go through Initializer, which always
     * puts a bundle. The adapter is attached before any ids exist and stays empty until
     * initPagerAdapter runs, either right away when KEY_IDS is present or after requestCard
     * succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(null);
        }
        pager = (LockableViewPager) findViewById(R.id.card_detail_pager);
        pagerAdapter = new CardDetailPagerAdapter(
                getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        ArrayList<Long> ids = null;
        if (getIntent().getExtras().containsKey(
                Initializer.KEY_IDS))
            ids = new ArrayList<Long>(
                    Longs
                            .asList(getIntent()
                                    .getExtras()
                                    .getLongArray(
                                            Initializer.KEY_IDS)));
        current = getIntent()
                .getExtras()
                .getInt(Initializer.KEY_POSITION, 0);
        identifier = getIntent().getExtras().getLong(
                Initializer.KEY_IDENTIFIER, 0);
        type = getIntent().getExtras().getInt(
                Initializer.KEY_TIMELINE_TYPE, 0);
        // Snapshot taken here, before the adapter's getItem starts overwriting current.
        first = current;
        page = getIntent().getExtras().getInt(
                Initializer.KEY_PAGE, 0) + 1;
        linkedObjectIdentidier = getIntent()
                .getExtras()
                .getLong(Initializer.KEY_TEAM,
                        -1);
        // Every selection marks its card read. Only selections away from the opening position
        // count as swipes and update the static TimelineFragment.selectedPosition.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public
            void onPageSelected(int position) {
                if (position != first)
                    Analytics.Article.article_swiped();
                if (position != first) {
                    TimelineFragment.selectedPosition = position;
                }
                setReadArticle(position);
            }

            @Override
            public
            void onPageScrolled(int position,
                                float positionOffset,
                                int positionOffsetPixels) {

            }

            @Override
            public
            void onPageScrollStateChanged(int state) {

            }
        });
        BOParallaxTransformer transformer = new BOParallaxTransformer(
                R.id.ft_news_image_src);
        pager.setPageTransformer(false, transformer);
        pager.setPageMargin(Measurement.getPXs(10));
        pager.setPageMarginDrawable(R.color.menu_color_dark);
        // Without KEY_IDS, a missing card or article id becomes -1 so that requestCard rejects it.
        if (ids != null)
            initPagerAdapter(ids);
        else {
            Bundle b = getIntent().getExtras();
            requestCard(
                    b.containsKey(Initializer.KEY_CARD) ? b
                            .getLong(Initializer.KEY_CARD)
                            : -1,
                    b.containsKey(Initializer.KEY_ARTICLE) ? b
                            .getLong(Initializer.KEY_ARTICLE)
                            : -1);
        }
    }

    /**
     * Fetches one card by card and article id and shows it as a single-page pager. If either id is
     * -1, an error toast is shown and no request is made. The progress dialog opened on start is
     * closed in onRequestFinished, and initPagerAdapter also dismisses it on success.
     */
    void requestCard(long cardId,
                             long articleId) {
        if (cardId == -1 || articleId == -1) {
            FTLogger
                    .showToast(
                            CardDetailActivity.this,
                            getString(R.string.error_loading_details));
            return;
        }
        CardRequestFactory
                .getArticleCard(cardId, articleId, new RequestCalls<Card>() {

                    @Override
                    public void onRequestStart() {
                        CustomDialogBuilder
                                .showProgressDialog(CardDetailActivity.this);
                    }

                    @Override
                    public
                    void onSuccess(Card response) {
                        initActivityWithCard(response);
                        Analytics.Article.article_loaded(response);
                    }

                    @Override
                    public
                    void onGenericError() {
                        super.onGenericError();
                        FTLogger
                                .showToast(
                                        CardDetailActivity.this,
                                        getString(R.string.error_loading_details));
                    }

                    @Override
                    public
                    void onRequestFinished() {
                        super.onRequestFinished();
                        CustomDialogBuilder.dismissDialog();
                    }
                });
    }

    /**
     * Loads the next timeline page, appends its card ids to cardIDs and notifies the adapter, so
     * new pages appear after the current last one. The post-increment sends the current page
     * number and then advances it: starting from 2, consecutive calls ask for pages 2, 3 and 4. An
     * empty page adds nothing and leaves the count unchanged. cardIDs is non-null here because
     * this is only reached from getItem, which runs only when getCount is above zero.
     */
    void requestCards() {
        RequestCalls<Pair<List<Card>, Integer>> listener = new RequestCalls<Pair<List<Card>, Integer>>() {

            @Override
            public void onRequestStart() {
            }

            @Override
            public
            void onSuccess(Pair<List<Card>, Integer> response) {
                for (Card c : response.first) {
                    cardIDs.add(c.identifier);
                }
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                CustomDialogBuilder.dismissDialog();
            }

            @Override
            public void onGenericError() {
                super.onGenericError();
                if (CardDetailActivity.this != null)
                    FTLogger
                            .showToast(
                                    CardDetailActivity.this,
                                    getString(R.string.error));
            }
        };
        TimelineRequestFactory.requestTimeline(type,
                                               identifier,
                                               page++,
                                               listener);
    }

    /**
     * Builds one detail fragment per id. FragmentStatePagerAdapter may destroy pages and recreate
     * them later, so getItem can run again for the same position and repeat the last-page request.
     */
    class CardDetailPagerAdapter extends
            FragmentStatePagerAdapter {

        public CardDetailPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(
                int position) {
            current = position;
            // Reaching the last loaded card fetches the next timeline page
            if (current == getCount() - 1) {
                requestCards();
            }
            // Types 2 and 3 pass the timeline identifier and type along with the card id; every
            // other type passes only the card id.
            if (type == 2
                || type == 3)
                return NewsDetailFragment
                        .newInstance(
                                cardIDs.get(current),
                                Long.valueOf(identifier),
                                type);
            else
                return NewsDetailFragment
                        .newInstance(cardIDs
                                .get(current));
        }

        /**
         * Zero while cardIDs is null, so the pager shows nothing before ids arrive.
         */
        @Override
        public int getCount() {
            return (cardIDs == null) ? 0
                                     : cardIDs.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // popFragmentIfRequired gets the first chance to handle Home. Otherwise Home acts
                // like back only when the app has other activities open and this is not the task
                // root. When the activity stands alone, for example after a NEW_TASK launch, Home
                // starts the default drawer screen instead.
                if (!popFragmentIfRequired(0)) {
                    if (FullTimeApp.instance().getNumberOfActivities() != 1
                        && !isTaskRoot()) {
                        onBackPressed();
                    } else {
                        DrawerActivity.Initializer.startDefault(this);
                    }
                }
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onBackPressed() {
        // Before leaving, back first closes the groups panel opened by prepareForGroups: it
        // restores the article view and re-enables swiping.
        if (!popFragmentIfRequired(0)) {
            if (groupsShowingFragment != null) {
                groupsShowingFragment.showArticle();
                pager.unlockPaging();
                groupsShowingFragment = null;
            } else
                super.onBackPressed();
        }
    }

    /**
     * Wraps the single fetched card in a one-element list, giving a one-page pager until
     * requestCards adds more.
     */
    public void initActivityWithCard(
            Card card) {
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(card.identifier);
        initActivity(ids);
    }

    /**
     * A null or empty id list shows an error toast and leaves the pager empty.
     */
    public void initActivity(
            ArrayList<Long> ids) {
        if (ids != null && ids.size() != 0) {
            initPagerAdapter(ids);
        } else {
            FTLogger
                    .showToast(
                            CardDetailActivity.this,
                            getString(R.string.error_loading_details));
        }
    }

    /**
     * The ids must be installed and the adapter notified before setCurrentItem; otherwise the
     * position would fall outside a zero-page adapter. The starting page is then marked read
     * directly, and any progress dialog from requestCard is closed.
     */
    public void initPagerAdapter(
            ArrayList<Long> ids) {
        cardIDs = ids;
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(current);
        setReadArticle(current);
        CustomDialogBuilder.dismissDialog();
    }

    /**
     * Looks up the card by id off the main thread and, if it has an article, sets isRead and saves
     * it. position indexes cardIDs, so it must be within the loaded ids. Cards not found locally,
     * or without an article, are skipped.
     */
    private void setReadArticle(
            final int position) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(
                    Void... voids) {
                Card card = Card.Query
                        .find(cardIDs.get(position));
                if (card != null
                    && card.article != null) {
                    card.article.isRead = true;
                    card.article.save();
                }
                return null;
            }

        }.execute();
    }

    /**
     * Builds launch intents; the extras keys below must match the ones onCreate reads.
     */
    public static class Initializer {

        public static final String   KEY_CARD = "card";
        public static final String   KEY_ARTICLE = "article";
        public static final String   KEY_IDS = "ids";
        public static final String   KEY_POSITION = "position";
        public static final String   KEY_IDENTIFIER = "identifier";
        public static final String   KEY_TIMELINE_TYPE = "timeline_type";
        public static final String   KEY_PAGE = "page";
        public static final String   KEY_TEAM = "team";

        /**
         * Single-card launch with no KEY_IDS, so onCreate fetches the card through requestCard.
         * Type 0 and page 1 mean later timeline requests use type 0, identifier 0 and start at
         * page 2.
         */
        public static Intent intentForCardWithArticle(Context context, long card, long article) {
            Intent intent = new Intent(context, CardDetailActivity.class);
            Bundle extras = new Bundle();
            extras.putInt(KEY_POSITION, 0);
            extras.putInt(KEY_PAGE, 1);
            extras.putLong(KEY_CARD, card);
            extras.putLong(KEY_ARTICLE, article);
            extras.putInt(KEY_TIMELINE_TYPE, 0);
            intent.putExtras(extras);
            return intent;
        }

        public static void startWithCardWithArticle(Activity context, long card, long article) {
            context.startActivity(intentForCardWithArticle(context, card, article));
        }

        /**
         * List launch: card ids travel as a long array in list order, and position indexes into
         * that array. KEY_TEAM is added only for type 2 with a positive identifier, so the
         * overload that passes -1 never sets it.
         */
        public static Intent intentForParams(Context context, int timeLineType, int position, int pagesToLoad, List<Card> cards, long identifier) {
            Intent intent = new Intent(context, CardDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putInt(KEY_POSITION, position);
            extras.putInt(KEY_PAGE, pagesToLoad);
            extras.putLong(KEY_IDENTIFIER, identifier);
            extras.putInt(KEY_TIMELINE_TYPE, timeLineType);
            extras.putLongArray(KEY_IDS, getIDsAsLongArrays(cards));
            if (timeLineType == 2 && identifier > 0) {
                extras.putLong(KEY_TEAM, identifier);
            }
            intent.putExtras(extras);
            return intent;
        }


        public static void startActivity(Activity context, int timeLineType, int position, int pagesToLoad, List<Card> cards) {
            startActivity(context, timeLineType, position, pagesToLoad, cards, -1);
        }

        public static void startActivity(Activity context, int timeLineType, int position, int pagesToLoad, List<Card> cards, long identifier) {
            context.startActivity(intentForParams(context, timeLineType, position, pagesToLoad, cards, identifier));
        }

        /**
         * Copies the identifiers in list order; cardList must be non-null.
         */
        private static final long[] getIDsAsLongArrays (List<Card> cardList) {
            long[] arrays = new long[cardList.size()];
            for (int i = 0; i < cardList.size(); ++i)
               arrays[i] = cardList.get(i).identifier;
            return arrays;
        }

    }

    @Override
    public boolean goToGroupView(
            String groupId) {
        return false;
    }

    /**
     * Only this handler and the String overload of goToAddFriendsToGroup show a fragment, and
     * every navigation handler here returns false.
     */
    @Override
    public boolean goToGroupMembersView(
            long groupId) {
        showFragment(MembersViewerFragment
                .newInstanceGroupFriends(groupId));
        return false;
    }

    @Override
    public boolean goToAppMembersView() {
        return false;
    }

    @Override
    public boolean goToInviteFriends() {
        return false;
    }

    @Override
    public boolean goToCreateNewGroup() {
        return false;
    }

    @Override
    public boolean goToAddFriendsToGroup(
            String groupId) {
        showFragment(InviteFriendsToGroup
                .newInstance(groupId));
        return false;
    }

    @Override
    public boolean goToAddFriendsToGroup(long groupId) {
        return false;
    }
    /**
     * Locks the pager on the given fragment until onBackPressed restores its article and unlocks
     * paging.
     */
    public void prepareForGroups(final NewsDetailFragment newsDetailFragment) {
        Analytics.Groups.groups_share_loaded();
        groupsShowingFragment = newsDetailFragment;
        pager.lockPaging();
    }

    @Override
    public void onFragmentInteraction(
            FullTimeFragment fragment,
            com.ixvaro.fulltime.ui.generic.FullTimeFragment.OnFragmentInteractionListener.Interaction interaction,
            Bundle params) {

    }

    @Override
    public void onReplaceFragmentRequest(FullTimeFragment fullTimeFragment, Fragment fragment, Bundle b) {}
}
