/*
 * Main screen that hosts a navigation drawer and swaps section fragments into its content area.
 * onCreate sets up the rating prompt and the layout, then lets the nested Initializer pick a first
 * screen from intent extras, falling back to drawer item 1. Section fragments report their
 * creation through onFragmentCreateView, which records a section code and the fragment's menu
 * callback. onCreateOptionsMenu later reads that code to build the action bar menu and to
 * re-highlight the drawer item. Back presses go first to visible fragments that can absorb them,
 * then to the back stacks, and finally finish the activity.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.analytics.LiquidValues;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.ui.core.drawerMenu.DrawerMenuCallbacks;
import com.ixvaro.fulltime.ui.core.drawerMenu.DrawerMenuFragment;
import com.ixvaro.fulltime.ui.core.drawerMenu.GenericDrawerFragmentCallbacks;
import com.ixvaro.fulltime.ui.core.fragments.CompetitionDetailFragment;
import com.ixvaro.fulltime.ui.core.fragments.CompetitionsListFragment;
import com.ixvaro.fulltime.ui.core.fragments.EditFollowingFragment;
import com.ixvaro.fulltime.ui.core.fragments.LiveMatchFragment;
import com.ixvaro.fulltime.ui.core.fragments.LiveMatchStreamFragment;
import com.ixvaro.fulltime.ui.core.fragments.NewspaperGridFragment;
import com.ixvaro.fulltime.ui.core.fragments.SettingsFragment;
import com.ixvaro.fulltime.ui.core.fragments.TeamDetailFragment;
import com.ixvaro.fulltime.ui.core.fragments.TimelineFragment;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchesUpdateCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.TimelineFragmentCallbacks;
import com.ixvaro.fulltime.ui.core.utils.FTMenuUtilities;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import hotchemi.android.rate.AppRate;

import java.util.List;

/***
 * Main activity starts one instance with drawer menu
 *
 *
 */
public class DrawerActivity extends FullTimeActivity implements DrawerMenuCallbacks, GenericDrawerFragmentCallbacks, LiveMatchesUpdateCallbacks,FullTimeFragment.OnFragmentInteractionListener {

    /**
     * Drawer fragment declared in activity_drawer and looked up in onCreate; it holds the
     * open/closed state and the highlighted row, and menu, back and selection handling all go
     * through it.
     */
    private DrawerMenuFragment mFTMenuFragment;
    private CharSequence mTitle;
    /**
     * Section code of the fragment whose view was last created (91, 92, 93 or 100 in this class),
     * or -1 after a team or competition was opened; onCreateOptionsMenu branches on it.
     */
    private int mCurrentFragmentActive = -1;
    /**
     * Drawer row number (1 to 6) to highlight; set on menu clicks and derived again from the
     * active section code whenever the options menu is rebuilt.
     */
    private int mCurrentSelected = -1;
    /**
     * Live match count last pushed through updateLiveMatchesNumber and handed back by
     * getNumberOfLiveMatches.
     */
    private int numberOfLiveMatches;

    /**
     * Non-null only while the section with code 91 is active, so that section can inflate its own
     * action bar menu.
     */
    private TimelineFragmentCallbacks mFTTimelineCallbacks;
    /**
     * Non-null only while the section with code 92 is active, so that section can inflate its own
     * action bar menu.
     */
    private LiveMatchCallbacks mFTLiveMatchCallbacks;
    /**
     * Match id waiting to be shown, set by Initializer.handledInitWithMatch during onCreate and
     * used on the next onResume; any value of 0 or less means no match is pending.
     */
    public long initMatchIdentifier = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppRate counts install days and launches against thresholds from LiquidValues, with a
        // remind interval of 1 and a "later" button; monitor records this launch, and the
        // following call shows the dialog only once those conditions are met.
        AppRate.with(this)
                .setInstallDays(LiquidValues.getDaysUntilRate())
                .setLaunchTimes(LiquidValues.getUsagesUntilRate())
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
        try {
            setContentView(R.layout.activity_drawer);
        } catch (Exception e) {
            // Layout could not be set; skip the rest of the setup
            return;
        }

        // The drawer is found through the platform fragment manager, while content fragments are
        // looked up through the support manager in getFragmentByTag.
        mFTMenuFragment = (DrawerMenuFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        mFTMenuFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Each handler returns true only when its extra is present, so the first match wins in the
        // order team, match, competition, newspaper covers. An intent from initDefault carries an
        // empty bundle, matches none of them, and opens drawer item 1. The team, match and
        // competition handlers remove their extra once they have read it.
        if (!Initializer.handledInitWithTeam(this)) {
            if (!Initializer.handledInitWithMatch(this)) {
                if (!Initializer.handledInitWithCompetition(this)) {
                    if (!Initializer.handledInitToNewspaperCovers(this)) {
                        onMenuItemSelected(1);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A match stored by Initializer opens here as a LiveMatchStreamFragment. Resetting the id
        // to -1 keeps later resumes from pushing the same match again.
        if(initMatchIdentifier > 0){
            LiveMatchStreamFragment liveMatchFragment = LiveMatchStreamFragment.newInstanceWithMatch(initMatchIdentifier);
            showFragment(liveMatchFragment);
            initMatchIdentifier = -1;
        }

        // Asks the application for live matches on every resume, passing this activity, which
        // implements LiveMatchesUpdateCallbacks; updateLiveMatchesNumber stores the count and
        // redraws the drawer.
        FullTimeApp.instance().getLiveMatches(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean retVal = false;
        // While the drawer is open the generic menu is shown, whatever section is active.
        // Otherwise each branch maps the section code to a drawer row and highlights it, for
        // example 92 to row 2. FTMenuUtilities.setupChatMenu then sets up the chat item, and its
        // boolean becomes the return value.
        if (mFTMenuFragment.isDrawerOpen()) {
            // Drawer is open: show the generic menu
            getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
            restoreActionBar();
            retVal = FTMenuUtilities.setupChatMenu(menu, true);
        } else if (mCurrentFragmentActive == 91) {
            mCurrentSelected = 1;
            mFTMenuFragment.setStateSelectedSection(mCurrentSelected);
            if (mFTTimelineCallbacks != null) {
                boolean bMenu = mFTTimelineCallbacks.inflateTimelineMenu(getMenuInflater(), menu);
                boolean chatMenu = FTMenuUtilities.setupChatMenu(menu, bMenu);
                return chatMenu;
            } else {
                getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
                retVal = FTMenuUtilities.setupChatMenu(menu, true);
                retVal = FTMenuUtilities.setupChatMenu(menu, retVal);
                return retVal;
            }
        } else if (mCurrentFragmentActive == 92) {
            mCurrentSelected = 2;
            mFTMenuFragment.setStateSelectedSection(mCurrentSelected);
            if (mFTLiveMatchCallbacks != null) {
                boolean bMenu = mFTLiveMatchCallbacks.inflateLiveMatchMenu(getMenuInflater(), menu);
                boolean chatMenu = FTMenuUtilities.setupChatMenu(menu, bMenu);
               return chatMenu;
            } else {
                getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
                retVal = FTMenuUtilities.setupChatMenu(menu, true);
            }
        } else if (mCurrentFragmentActive == 93) {
            mCurrentSelected = 3;
            mFTMenuFragment.setStateSelectedSection(mCurrentSelected);
            getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
            retVal = FTMenuUtilities.setupChatMenu(menu, true);
        } else if (mCurrentFragmentActive == 96 || mCurrentFragmentActive == 97) {
            mCurrentSelected = 6;
            mFTMenuFragment.setStateSelectedSection(mCurrentSelected);
            getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
            retVal = FTMenuUtilities.setupChatMenu(menu, true);
        } else {
            // Any other code, such as 100 or the -1 left after opening a team or competition,
            // keeps the current highlight and shows the generic menu.
            restoreActionBar();
            getMenuInflater().inflate(R.menu.ft_drawer_generic_menu, menu);
            retVal = FTMenuUtilities.setupChatMenu(menu, super.onCreateOptionsMenu(menu));
        }
        return retVal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The chat item logs an analytics event tagged with the last fragment in the support
        // manager's list, treated as the screen on display, when that fragment is a
        // FullTimeFragment. It then opens ChatActivity with a slide-up transition.
        if (itemId == R.id.chat_menu) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Fragment lastActiveFragment = fragments.get(fragments.size() - 1);
            if (lastActiveFragment instanceof FullTimeFragment) {
                Analytics.Groups.groups_button_pressed(((FullTimeFragment) lastActiveFragment).getFragmentTag());
            }
            Intent openChatIntent = new Intent(this, ChatActivity.class);
            startActivity(openChatIntent);
            overridePendingTransition(R.anim.slide_up, R.anim.none);

        }
        // Every item, chat included, is still passed to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // An open drawer takes the back press first. After that, a visible TeamDetailFragment may
        // dismiss an overlay, a visible LiveMatchStreamFragment may return to its stream, and a
        // visible EditFollowingFragment may handle it itself. The first one that returns true ends
        // the chain.
        if (mFTMenuFragment.isDrawerOpen()) {
            mFTMenuFragment.closeDrawer();
        } else {
            boolean backPressHandled = false;

            TeamDetailFragment fragment = (TeamDetailFragment) getFragmentByTag("TeamDetailFragment");
            if(fragment != null && fragment.isVisible()){
                backPressHandled = fragment.dismissOverlayingIfNeeded();
            }

            if(!backPressHandled) {
                LiveMatchStreamFragment liveMatchStreamFragment = (LiveMatchStreamFragment) getFragmentByTag("LiveMacthStreamFragment");
                if (liveMatchStreamFragment != null && liveMatchStreamFragment.isVisible()) {
                    backPressHandled = liveMatchStreamFragment.goBackToLiveStream();
                }
            }

            if(!backPressHandled){

                EditFollowingFragment editFollowingFragment = (EditFollowingFragment) getFragmentByTag("EditFollowingFragment");
                if (editFollowingFragment != null && editFollowingFragment.isVisible()) {
                    backPressHandled = editFollowingFragment.backPressHandled();
                }

            }
                if (!backPressHandled) {

                // One entry is popped from the support stack, or else from the platform stack,
                // only when that stack holds more than one entry, so the first screen stays. The
                // menu is invalidated so it is rebuilt for the screen that becomes visible. With
                // one entry or none, the activity finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                    invalidateOptionsMenu();
                } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                    invalidateOptionsMenu();
                } else {
                    finish();
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Redraws the drawer rows through its adapter, for example after the live match count changes.
     */
    public void refreshMenu() {
        mFTMenuFragment.menuAdapter.updateMenu();
    }

    /**
     * Returns false when the drawer fragment has not been set, for example when the layout failed
     * to load in onCreate.
     */
    public boolean isDrawerOpen() {
        if (mFTMenuFragment != null) {
            return mFTMenuFragment.isDrawerOpen();
        }
        return false;
    }

    /**
     * Puts the action bar back into standard navigation mode, clearing any list or tab mode.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public void showFragment(final FullTimeFragment fragment) {
        super.showFragment(fragment);
    }

    /**
     * Returns null both when no fragment has the tag and when the fragment found is not a
     * FullTimeFragment, so callers need a single null check before they use the result.
     */
    public FullTimeFragment getFragmentByTag(String fragmentTag){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment == null || !(fragment instanceof FullTimeFragment)){
            return null;
        }

        return (FullTimeFragment) fragment;
    }

    /*
 ********************************************************************************
 *  DrawerMenuCallbacks implementation
 ********************************************************************************
  */


    @Override
    public void onMenuItemSelected(int menuItemId) {
        // Drawer taps and the default start route in onCreate both end up in menuItemClick.
        menuItemClick(menuItemId);
    }

    /**
     * Opens team detail and closes the drawer if it is open. When initTeamSelect is true, as it is
     * from Initializer, the section code, drawer highlight and analytics event are left as they
     * were.
     */
    @Override
    public void onTeamSelected(final long teamId, final boolean initTeamSelect) {

        TeamDetailFragment teamDetailFragment = TeamDetailFragment.newInstanceWithTeam(teamId);
        showFragment(teamDetailFragment);

        if (mFTMenuFragment != null && mFTMenuFragment.isDrawerOpen()) {
            mFTMenuFragment.closeDrawer();
        }
        if (mFTMenuFragment != null && !initTeamSelect) {
            mCurrentFragmentActive = -1;
            mFTMenuFragment.setStateSelectedTeam(teamId);
            Analytics.LeftMenu.team_open(Team.Query.find(teamId));
        }
    }

    /**
     * Works like onTeamSelected: when initWithCompetition is true, as it is from Initializer, only
     * the detail fragment is shown and the drawer is closed.
     */
    @Override
    public void onCompetitionSelected(long competitionId, boolean initWithCompetition) {
        CompetitionDetailFragment competitionDetailFragment = CompetitionDetailFragment.create(competitionId);
        showFragment(competitionDetailFragment);

        if (mFTMenuFragment != null && mFTMenuFragment.isDrawerOpen()) {
            mFTMenuFragment.closeDrawer();
        }
        if (mFTMenuFragment != null && !initWithCompetition) {
            Analytics.LeftMenu.competition_open(Competition.Query.find(competitionId));
            mCurrentFragmentActive = -1;
            mFTMenuFragment.setStateSelectedCompetition(competitionId);
        }
    }

    /*
********************************************************************************
*  GenericDrawerFragmentCallbacks implementation
********************************************************************************
 */


    @Override
    public void onFragmentCreateView(int fragmentType, FullTimeFragment fragment) {
        // Section fragments report here with their type code once their view exists.
        fragmentCreateSectionView(fragmentType, fragment);
    }

    @Override
    public void onFragmentCreateOptionsMenu(Menu menu) {
        // A fragment's request to change the menu becomes invalidateOptionsMenu, which makes
        // onCreateOptionsMenu run again.
        invalidateOptionsMenu();
    }

    @Override
    public void onFragmentMenuItemSelected(int itemId) {

    }

    /*
********************************************************************************
*  Private methods
********************************************************************************
 */

    /**
     * Set the current fragment in active menu state
     *
     * @param currentFragment
     */
    private void setCurrentActiveSection(int currentFragment) {
        mCurrentFragmentActive = currentFragment;
    }


    @Override
    public int getNumberOfLiveMatches() {
        return numberOfLiveMatches;
    }

    @Override
    public void updateLiveMatchesNumber(int numberOfLiveMatches) {
        // Stores the count for getNumberOfLiveMatches, then redraws the drawer.
        this.numberOfLiveMatches = numberOfLiveMatches;
        refreshMenu();
    }

    /**
     * Called when a section fragment creates its view. Updates the active section and the menu callbacks.
     *
     * @param type     - the menu fragment type
     * @param fragment - fragment itself created
     */
    private void fragmentCreateSectionView(final int type, final FullTimeFragment fragment) {

        // Each call clears whichever menu callback does not belong to the reporting type. A
        // type-93 fragment clears both callbacks, so onCreateOptionsMenu falls back to the generic
        // menu. Codes other than 91, 92, 93 and 100 leave the section code unchanged but still
        // clear both callbacks. The casts expect type-91 fragments to implement
        // TimelineFragmentCallbacks and type-92 fragments to implement LiveMatchCallbacks.
        if (type == 91) {
            mFTTimelineCallbacks = (TimelineFragmentCallbacks) fragment;
            setCurrentActiveSection(91);
        } else {
            mFTTimelineCallbacks = null;
        }

        if (type == 92) {
            mFTLiveMatchCallbacks = (LiveMatchCallbacks) fragment;
            setCurrentActiveSection(92);
        } else {
            mFTLiveMatchCallbacks = null;
        }

        if (type == 93) {
            setCurrentActiveSection(93);
        }

        if (type == 100) {
            setCurrentActiveSection(100);
        }

        // Rebuilds the action bar menu for the section just recorded.
        invalidateOptionsMenu();
    }


    @Override
    public void onFragmentInteraction(FullTimeFragment fullTimeFragment, FullTimeFragment.OnFragmentInteractionListener.Interaction origin, Bundle parameters) {

    }

    @Override
    public void onReplaceFragmentRequest(FullTimeFragment fragment, Fragment nextFragment, Bundle animation) {

    }

    /**
     * Items 1 and 3 reuse a fragment already registered under their tag, while the other items
     * always create a new one. Item 6 shows SettingsFragment directly and leaves fragment null, so
     * the final showFragment is skipped. An unknown id still updates the highlight and closes the
     * drawer, but shows nothing.
     */
    private void menuItemClick(int id) {
        mCurrentSelected = id;
        FullTimeFragment fragment = null;
        switch (id) {
            case 1:
                fragment = getFragmentByTag("FTTimelineFragment");
                if (fragment == null)
                    fragment = TimelineFragment.create();
                Analytics.LeftMenu.news_menu_open();
                break;
            case 2:
                fragment = LiveMatchFragment.create();
                Analytics.LeftMenu.live_games_open();
                break;
            case 3:
                Analytics.LeftMenu.competitions_open();
                fragment = getFragmentByTag("FTAllCompetitionsFragment");
                if (fragment == null)
                    fragment = CompetitionsListFragment.newInstance();
                break;
            case 4:
                fragment = EditFollowingFragment.create();
                Analytics.LeftMenu.edit_team_open();
                break;
            case 5:
                Analytics.LeftMenu.newspaperCoversOpen();
                fragment = NewspaperGridFragment.newInstance();
                break;
            case 6:
                SettingsFragment settingsFragment = SettingsFragment.create();
                showFragment(settingsFragment);
                Analytics.LeftMenu.settings_menu_open();
                break;
            default:
                break;
        }
        if (mFTMenuFragment != null) {
            mFTMenuFragment.setStateSelectedSection(mCurrentSelected);
        }
        if (mFTMenuFragment != null && mFTMenuFragment.isDrawerOpen()) {
            mFTMenuFragment.closeDrawer();
        }
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    /**
     * Builds the intents for each entry point into DrawerActivity and reads them back on creation.
     * Each init method puts one extra into a fresh bundle, and the matching handledInit method
     * checks for that key.
     */
    public static class Initializer {

        public static final String KEY_SHOW_TEAM = "showTeam";
        public static final String KEY_TEAM = "teamID";
        public static final String KEY_MATCH_ID ="matchID";
        public static final String KEY_COMPETITION = "competitionID";
        public static final String KEY_NEWSPAPER_COVERS = "newspaper_covers";

        /**
         * This method initializes the intent that can be called from anywhere in app to start a new instance of DrawerActivity
         * @param scrollingActivity intent source
         * @return initialized intent
         */
        public static Intent initDefault(Activity scrollingActivity){
            // The empty bundle matches none of the handlers, so the activity opens the default
            // section.
            Intent intent = new Intent(scrollingActivity, DrawerActivity.class);

            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            return intent;
        }

        /**
         * Start a new instance of DrawerActivity with default param
         * @param scrollingActivity
         */
        public static void startDefault(Activity scrollingActivity) {
            Intent intent = initDefault(scrollingActivity);
            scrollingActivity.startActivity(intent);
        }

        public static Intent initToNewspaperCoverList(Activity scrollingActivity){
            Intent intent = new Intent(scrollingActivity,DrawerActivity.class);
            Bundle bundle = new Bundle();
            // Only the presence of the key matters, because the handler uses containsKey; a value
            // of false would still open the covers.
            bundle.putBoolean(KEY_NEWSPAPER_COVERS, true);
            intent.putExtras(bundle);
            return intent;
        }

        public static void startToNewspaperCoverList(Activity scrollingActivity){
            Intent intent = initToNewspaperCoverList(scrollingActivity);
            scrollingActivity.startActivity(intent);
        }

        /** Checks whether the activity was started to show the newspaper covers and, if so, opens that section.
         *
         * @param drawerActivity activity to be initialized
         * @return if initialization done, or not init flags were found
         */
        public static boolean handledInitToNewspaperCovers(DrawerActivity drawerActivity) {
            boolean handled = false;

            if (drawerActivity.getIntent() != null) {
                if (drawerActivity.getIntent().getExtras() != null) {
                    Bundle extras = drawerActivity.getIntent().getExtras();

                    if (extras.containsKey(KEY_NEWSPAPER_COVERS)) {
                        // This key stays in the intent, unlike the team, match and competition
                        // extras.
                        drawerActivity.onMenuItemSelected(5);
                        handled = true;
                    }
                }
            }

            return handled;
        }

        /**
         * This method initializes the intent that can be called from anywhere in app to start a new instance of DrawerActivity
         * @param scrollingActivity intent source
         * @param competitionID id of desired competition
         * @return initialized intent
         */
        public static Intent initWithCompetitionId(Activity scrollingActivity, long competitionID){

            Intent intent = new Intent(scrollingActivity,DrawerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_COMPETITION,competitionID);
            intent.putExtras(bundle);
            return intent;
        }

        /**
         * Start a new instance of DrawerActivity to set up desired competition
         * @param scrollingActivity current activity
         * @param competitionID id of desired competition
         */
        public static void startWithCompetitionId(Activity scrollingActivity, long competitionID) {
            Intent intent = initWithCompetitionId(scrollingActivity,competitionID);
            scrollingActivity.startActivity(intent);
        }

        /** Checks whether the activity was started with a competitionID and, if so, shows that competition.
         *
         * @param drawerActivity activity to be initialized
         * @return if initialization done, or not init flags were found
         */
        public static boolean handledInitWithCompetition(DrawerActivity drawerActivity) {
            boolean handled = false;

            if (drawerActivity.getIntent() != null) {
                if (drawerActivity.getIntent().getExtras() != null) {
                    Bundle extras = drawerActivity.getIntent().getExtras();

                    if (extras.containsKey(KEY_COMPETITION)) {
                        long competitionID = extras.getLong(KEY_COMPETITION);
                        handled = true;
                        // Removing the extra makes a later call with the same intent return false,
                        // so the competition is not reopened through this path.
                        drawerActivity.getIntent().removeExtra(KEY_COMPETITION);
                        drawerActivity.onCompetitionSelected(competitionID, true);
                    }
                }
            }

            return handled;
        }


        /**
         * This method initializes the intent that can be called from anywhere in app to start a new instance of DrawerActivity
         * @param scrollingActivity intent source
         * @param teamID id of desired team
         * @return initialized intent
         */
        public static Intent initWithTeamId(Activity scrollingActivity, long teamID){

            Intent intent = new Intent(scrollingActivity,DrawerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_TEAM,teamID);
            intent.putExtras(bundle);
            return intent;
        }

        /**
         * Start a new instance of DrawerActivity to set up desired team
         * @param scrollingActivity current activity
         * @param teamID id of desired team
         */
        public static void startWithTeamIdFromArticle(Activity scrollingActivity, long teamID) {
            Intent intent = initWithTeamId(scrollingActivity,teamID);
            // NEW_TASK together with MULTIPLE_TASK starts the team screen in a separate task even
            // when one already exists, and NO_ANIMATION suppresses the transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            scrollingActivity.startActivity(intent);
        }

        public static void startWithTeamId(Activity scrollingActivity, long teamID){
            Intent intent = initWithTeamId(scrollingActivity, teamID);
            scrollingActivity.startActivity(intent);
        }

        /** Init a new instance of DrawerActivity initially. Should check if user is redirected to start app after user tapped on
         * a notification with teamID set, then overwrite default startActivity method.
         *
         * @param fullTimeActivity activity to be initialized
         * @return if initialization done, or not init flags were found
         */
        public static boolean handledInitWithTeam(DrawerActivity fullTimeActivity) {
            boolean handled = false;

            if (fullTimeActivity.getIntent() != null) {
                if (fullTimeActivity.getIntent().getExtras() != null) {
                    Bundle extras = fullTimeActivity.getIntent().getExtras();

                    if (extras.containsKey(KEY_TEAM)) {
                        long teamID = extras.getLong(KEY_TEAM);
                        handled = true;
                        // Removing the extra makes a later call with the same intent return false.
                        // Passing true keeps the drawer highlight and analytics unchanged.
                        fullTimeActivity.getIntent().removeExtra(KEY_TEAM);
                        fullTimeActivity.onTeamSelected(teamID, true);
                    }
                }
            }

            return handled;
        }


        /**
         * This method initializes the intent that can be called from anywhere in app to start a new instance of DrawerActivity
         * @param scrollingActivity intent source
         * @param matchID id of desired match
         * @return initialized intent
         */
        public static Intent initWithMatch(Activity scrollingActivity,long matchID){
            Intent intent = new Intent(scrollingActivity,DrawerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_MATCH_ID,matchID);
            intent.putExtras(bundle);
            return intent;
        }

        /**
         * Start a new instance of DrawerActivity to set up desired match
         * @param scrollingActivity current activity
         * @param matchIdentifier id of desired match
         */
        public static void startWithMatchIdentifier(Activity scrollingActivity, long matchIdentifier) {
            Intent intent = initWithMatch(scrollingActivity,matchIdentifier);
            scrollingActivity.startActivity(intent);
        }

        /** Checks whether the activity was started with a matchID and, if so, stores it so the match is shown on resume.
         *
         * @param fullTimeActivity activity to be initialized
         * @return if initialization done, or not init flags were found
         */
        public static boolean handledInitWithMatch(DrawerActivity fullTimeActivity) {
            boolean handled = false;

            if (fullTimeActivity.getIntent() != null) {
                if (fullTimeActivity.getIntent().getExtras() != null) {
                    Bundle extras = fullTimeActivity.getIntent().getExtras();

                    if (extras.containsKey(KEY_MATCH_ID)) {
                        long matchID = extras.getLong(KEY_MATCH_ID);
                        handled = true;
                        fullTimeActivity.getIntent().removeExtra(KEY_MATCH_ID);
                        // Unlike the other handlers, this one does not show anything itself: the
                        // id is stored and onResume opens the match. Returning true also skips the
                        // default timeline, so an id of 0 or less shows nothing at all, because
                        // onResume only acts on values above 0.
                        fullTimeActivity.initMatchIdentifier = matchID;

                    }
                }
            }

            return handled;
        }
    }
}
