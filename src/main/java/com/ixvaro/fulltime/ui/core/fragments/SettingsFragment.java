/*
 * Builds the settings screen as one vertical list of headers, option rows and dividers, and keeps
 * the user's push and language choices in step with local storage and the server. onCreate loads
 * the three push groups from storage and asks the server for fresh settings; a stored reply is
 * re-read through updatePush, which also hides push rows whose group is empty. Switch and dialog
 * edits change in-memory PushSetting objects and the enabledLangs set; onPause sends them, push
 * first and languages after, unless execLogout has cleared shouldSave.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Language;
import com.ixvaro.fulltime.model.core.PushSetting;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.core.drawerMenu.GenericDrawerFragmentCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.CustomViewSwitcher;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.gc.materialdesign.views.Switch;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingsFragment extends FullTimeFragment {

    private final static String TAG = "Settings";

    public static SettingsFragment create() {
        return new SettingsFragment();
    }
    
    /**
     * Filled by ButterKnife.bind in onCreateView; every row is appended here, so the order of
     * addView calls is the on-screen order.
     */
    @Bind(R.id.settings_list)
    LinearLayout settingsList;
    
    /**
     * The chat and match lists are the same objects the dialog adapter edits, so switch changes in
     * the dialog land here and are what saveSettings sends.
     */
    private List<PushSetting> settingsPushTeamMatches;
    private List<PushSetting> settingsPushChat;
    private PushSetting pushArticlesPushSetting;
    /**
     * Kept so updatePush can tell whether a push dialog is open and avoid replacing the lists it
     * is editing.
     */
    private Dialog dialog;
    /**
     * When false, showPushDialog shows a progress dialog instead of the settings dialog; it starts
     * true.
     */
    private boolean loadedPushSettings = true;
    private boolean shouldShowPushType = false;
    /**
     * Last dialog type requested: 0 for matches, 1 for chat, -1 before any request.
     */
    private int loadpushType = -1;
    /**
     * Languages currently switched on; saveSettings sends exactly this set, and the switch handler
     * never lets it drop below one entry.
     */
    private Set<Language> enabledLangs;
    /**
     * Rows whose visibility follows each push group; filled in onCreateView, so they are empty
     * until then.
     */
    private List<View> pushTeamMatchesViews;
    private List<View> pushChatViews;
    private List<View> pushArticlesPushViews;
    /**
     * Cleared by execLogout so the following onPause sends nothing.
     */
    private boolean shouldSave = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledLangs = new HashSet<>(7);

        pushTeamMatchesViews = new LinkedList<>();
        pushChatViews        = new LinkedList<>();
        pushArticlesPushViews = new LinkedList<>();

        // Reads the stored push groups before the server request, so the fields are set even if
        // the fragment pauses before any reply; the view lists are still empty, so the visibility
        // pass inside updatePush changes nothing yet.
        updatePush();

        getUserSettings();

    }

    /**
     * Shows or hides all views in the list together; a null or empty list is left alone, which is
     * the case before onCreateView adds rows.
     */
    private void updateVisibilityFromList(List<View> list, boolean visibility){
        if (list == null || list.size() == 0) return;

        for (int i=0; i<list.size(); i++){
            if (visibility) {
                list.get(i).setVisibility(View.VISIBLE);
            }
            else {
                list.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chat and match rows show only when their group holds at least one setting, the article row
     * only when an article setting exists; for example an empty chat list hides the chat row.
     */
    private void updateViewsInList(){
        updateVisibilityFromList(pushChatViews, (this.settingsPushChat   != null && this.settingsPushChat.size()   >0));
        updateVisibilityFromList(pushTeamMatchesViews, (this.settingsPushTeamMatches   != null && this.settingsPushTeamMatches.size()   >0));
        updateVisibilityFromList(pushArticlesPushViews, (this.pushArticlesPushSetting != null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        settingsList.addView(createHeader(inflater, R.string.notifications));

        // This cell is labelled chat notifications, opens the type 1 dialog and is shown or hidden
        // with the chat group.
        View pushTeamMatches = createCell(inflater, R.string.chat_notification);
        pushTeamMatches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPushDialog(1);
            }
        });
        settingsList.addView(pushTeamMatches);
        pushChatViews.add(pushTeamMatches);

        settingsList.addView(createDivider(inflater));

        pushChatViews.add(pushTeamMatches);

        // Labelled match notifications: opens the type 0 dialog and follows the team-matches
        // group.
        View pushChat = createCell(inflater, R.string.match_notification);
        pushTeamMatchesViews.add(pushChat);
        pushChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPushDialog(0);
            }
        });
        settingsList.addView(pushChat);
        pushTeamMatchesViews.add(pushChat);

        settingsList.addView(createDivider(inflater));

        // With no stored article setting the switch starts on.
        final boolean value = pushArticlesPushSetting != null ? pushArticlesPushSetting.enabled : true;

        // Unlike chat and match edits, which wait for onPause, an article switch change is saved
        // to storage at once and then re-read; the callback's return value is not used.
        View pushArticles = createSwitchOptionCell(inflater, getString(R.string.article_notification), value, new Callbacks.Bool() {
            @Override
            public boolean onBoolResult(boolean result) {
                pushArticlesPushSetting.enabled = result;
                pushArticlesPushSetting.save();
                pushArticlesPushSetting = PushSetting.Query.forArticles();
                return false;
            }
        }).first;

        settingsList.addView(pushArticles);
        pushArticlesPushViews.add(pushArticles);


        settingsList.addView(createHeader(inflater, R.string.languages));

        // enabledLangs is seeded with every language already selected in storage, so it matches
        // the switches' starting states.
        for (final Language language : Language.Query.all()) {
            Pair<View, CustomViewSwitcher> langOption = createSwitchOptionCell(inflater, language.name, language.selected);
            View view = langOption.first;

            if (language.selected) {
                enabledLangs.add(language);
            }

            langOption.second
                    .setOnValueChanged(new Callbacks.Parametrized<Pair<Switch, Boolean>>() {
                        @Override
                        public void callback(Pair<Switch, Boolean> input) {
                            if (input.second) {
                                language.selected = true;
                                if (!enabledLangs.contains(language)) {
                                    enabledLangs.add(language);
                                }
                            } else {
                                // Refuses to turn off the last enabled language: the switch is
                                // forced back on, a toast explains why, and language.selected and
                                // enabledLangs stay unchanged, so with one language on the set
                                // stays at size one.
                                if (enabledLangs.size() == 1) {
                                    input.first.setChecked(true);
                                    String errorStr = FullTimeApp.getResString(R.string.error_at_least_one_language);
                                    Toast.makeText(getActivity(), errorStr, Toast.LENGTH_SHORT).show();
                                } else {
                                    language.selected = false;
                                    enabledLangs.remove(language);
                                }
                            }
                        }
                    });

            settingsList.addView(view);
            settingsList.addView(createDivider(inflater));

        }

        // Last divider is not necessary
        settingsList.removeViewAt(settingsList.getChildCount() - 1);

        settingsList.addView(createHeader(inflater, R.string.feedback));

        View sendFeedback = createCell(inflater, R.string.send_feedback);
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFeedbackEmail();
            }
        });
        settingsList.addView(sendFeedback);
        settingsList.addView(createDivider(inflater));

        View rateApp = createCell(inflater, R.string.rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        settingsList.addView(rateApp);

        settingsList.addView(createHeader(inflater, R.string.others));

        View terms = createCell(inflater, R.string.terms_conditions);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTerms();
            }
        });
        settingsList.addView(terms);
        settingsList.addView(createDivider(inflater));

        View logout = createCell(inflater, R.string.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                execLogout();
            }
        });
        settingsList.addView(logout);

        // Reports this screen to the analytics tracker under the fragment's class name.
        FullTimeApp.getTracker().setScreenName(SettingsFragment.class.getName());

        // First visibility pass that finds rows in the lists; it hides push rows whose groups
        // loaded empty in onCreate.
        updateViewsInList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests settings on every resume; a stored reply refreshes the push fields and row
        // visibility through updatePush.
        getUserSettings();
        if (ftActivity instanceof GenericDrawerFragmentCallbacks) {
            ((GenericDrawerFragmentCallbacks) ftActivity).onFragmentCreateView(96,
                    this);
        }
    }

    @Override
    public void onPause() {
        // Settings are sent on every pause, so leaving the screen is what pushes changes to the
        // server.
        if (shouldSave) {
            saveSettings();
        }

        super.onPause();

    }

    @Override
    public String getFragmentTag() {
        return SettingsFragment.TAG;
    }

    /**
     * Header, cell and divider views are inflated without a parent, so their XML root layout
     * attributes are dropped and settingsList applies its default layout params when they are
     * added.
     */
    private View createHeader(LayoutInflater inflater, int stringRes) {
        View view = inflater.inflate(R.layout.partial_settings_header, null);
        TextView titleView = ((TextView) view.findViewById(R.id.settings_title));
        titleView.setText(stringRes);
        return view;
    }

    private View createCell(LayoutInflater inflater, int stringRes) {
        View view = inflater.inflate(R.layout.partial_settings_option, null);
        TextView titleView = ((TextView) view.findViewById(R.id.settings_label));
        titleView.setText(stringRes);
        return view;
    }

    private View createDivider(LayoutInflater inflater) {
        return inflater.inflate(R.layout.partial_divider, null);
    }

    /**
     * @return A pair of the created view and it's custom switch
     */
    private Pair<View, CustomViewSwitcher> createSwitchOptionCell(final LayoutInflater inflater, String name, boolean checked, final Callbacks.Bool callback) {
        // Builds the row with tag 10 and forwards each switch change to callback as a plain
        // boolean.
        Pair<View, CustomViewSwitcher> tmp = createSwitchOptionCell(inflater, name, checked, 10);
        tmp.second.setOnValueChanged(new Callbacks.Parametrized<Pair<Switch, Boolean>>() {
            @Override
            public void callback(Pair<Switch, Boolean> input) {
                callback.onBoolResult(input.second);
            }
        });
        return tmp;
    }

    /**
     * @return A pair of the created view and it's custom switch
     */
    private Pair<View, CustomViewSwitcher> createSwitchOptionCell(LayoutInflater inflater, String name, boolean checked, int id) {

        // Tapping the row's clicker view sets the switch to the opposite of its current state, so
        // the whole row acts as a toggle.
        final View view = inflater.inflate(R.layout.partial_settings_option_switch, null);
        TextView titleView = ((TextView) view.findViewById(R.id.settings_label));
        titleView.setText(name);

        // Init custom switch
        final CustomViewSwitcher switcher = new CustomViewSwitcher((Switch) view.findViewById(R.id.settings_toggle)).setChecked(checked);

        // Enable switch
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switcher.setChecked(!switcher.getSwitch().isCheck());
            }
        };

        view.findViewById(R.id.clicker).setOnClickListener(click);
        // The toggle's tag holds the id passed in; both other overloads pass 10.
        view.findViewById(R.id.settings_toggle).setTag(id);
        return new Pair<>(view,switcher);
    }

    /**
     * @return A pair of the created view and it's custom switch
     */
    private Pair<View, CustomViewSwitcher> createSwitchOptionCell(LayoutInflater inflater, String name, boolean checked) {

        return createSwitchOptionCell(inflater, name, checked, 10);
    }

    // type 0: match notifications, type 1: chat notifications
    private void showPushDialog(int type) {
        loadpushType = type;
        // While push settings are not loaded, only a progress dialog appears and
        // shouldShowPushType marks the request as pending.
        if (loadedPushSettings == false) {
            CustomDialogBuilder.showProgressDialog(getActivity());
            shouldShowPushType = true;
        } else {

            // Dismisses any progress dialog, then builds a fresh dialog on each call; keeping it
            // in the field lets updatePush leave the lists alone while it is showing.
            CustomDialogBuilder.dismissDialog();
            shouldShowPushType = false;
            dialog = new Dialog(getActivity(), R.style.dialog_popup);
            dialog.setContentView(R.layout.dialog_other_sources);
            CustomDialogBuilder.setDividerColor(dialog);
            ListView lv = (ListView) dialog.findViewById(R.id.list_in_dialog);

            List<PushSetting> list;
            switch (type) {
                case 0:
                    Analytics.Settings.settings_game_notifications();

                    // Loads the group on first use if updatePush has not set it; the adapter then
                    // works on this same list object, so edits reach saveSettings.
                    if(settingsPushTeamMatches == null) settingsPushTeamMatches = PushSetting.Query.forTeam();
                    list = settingsPushTeamMatches;
                    dialog.setTitle(R.string.match_notification);

                    break;
                case 1:
                    Analytics.Settings.settings_chat_notifications();

                    if(settingsPushChat == null) settingsPushChat = PushSetting.Query.forChat();
                    list = settingsPushChat;
                    dialog.setTitle(R.string.chat_notification);

                    break;
                default:
                    // Any other type gets an empty list, which the adapter shows as a single
                    // placeholder row.
                    list = new LinkedList<>();
                    break;
            }
            lv.setAdapter(new PushSettingAdapter(list));
            dialog.show();
            dialog = CustomDialogBuilder.setDividerColor(dialog);
        }
    }

    /**
     * Opens an email to the feedback address with subject "[<app name> <version>] <feedback
     * title>" and a body of a "---" line followed by device, OS and app-version lines, for example
     * "---", "MAKER Model", "Android <release>", "<app name> <version>".
     */
    private void startFeedbackEmail() {
        Analytics.Settings.settings_send_feedback_pressed();

        String app = FullTimeApp.instance().getString(R.string.app_name);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String mailto = FullTimeApp.getResString(R.string.fulltime_email);
        String version = FullTimeApp.getVersion();
        String title = FullTimeApp.getResString(R.string.feedback);
        String osVersion = String.format("Android %s", Build.VERSION.RELEASE);
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String appVersion = String.format("%s %s", app, version);
        String deviceInfo = String.format("%s %s", manufacturer, model);
        String text = String.format("---\n%s\n%s\n%s", deviceInfo, osVersion, appVersion);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s] %s", appVersion, title));
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        // If no app can take the intent, the exception is printed and FTLogger.showDebugToast is
        // called instead of the screen crashing.
        try {
            FullTimeApp.instance().startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FTLogger.showDebugToast(FullTimeApp.instance(), FullTimeApp.getResString(R.string.message_something_went_wrong));
        }
    }

    private void rateApp() {
        Analytics.Settings.settings_rate_this_app_pressed();

        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FullTimeApp.instance().getPackageName()));
        rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            FullTimeApp.instance().startActivity(rate);
        } catch (Exception e) {
            e.printStackTrace();
            FTLogger.showDebugToast(FullTimeApp.instance(), FullTimeApp.getResString(R.string.message_something_went_wrong));
        }
    }

    private void openTerms() {
        String url = FullTimeApp.getResString(R.string.fulltime_terms);

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FullTimeApp.instance().startActivity(i);
    }

    /**
     * Order matters: shouldSave is cleared first so the coming onPause sends nothing, and the
     * server logout request reads the user token before FullTimeApp.logout is called.
     */
    private void execLogout() {
        Analytics.Settings.settings_logout();
        shouldSave = false;
        logout();
        Toast.makeText(FullTimeApp.instance(), R.string.success_logout, Toast.LENGTH_SHORT).show();
        FullTimeApp.instance().logout();
    }

    /**
     * Sends the session logout request and ignores its reply; network errors go to
     * DefaultErrorListener.
     */
    private void logout() {

        SuccessListener success = new SuccessListener() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onErrorResponse(JSONObject errorResponse) {
            }
        };

        FullTimeRequest req = RequestBuilder.Session.logout(AuthenticatedUser.getUserToken(),
                success, new DefaultErrorListener());
        GlobalNetQueue.execute(req);

    }

    /**
     * Sends all push settings, then the enabled languages, to the server; each reply goes through
     * the shared success listener below.
     */
    private void saveSettings() {

        final SuccessListener success = new SuccessListener() {

            @Override
            public void onErrorResponse(JSONObject response) {
            }

            @Override
            public void onResponse(final JSONObject response) {
                // In one transaction the stored push settings are purged and the user is reloaded
                // from the reply; a null reply returns false, and both false and a failed
                // transaction show an error toast.
                new ActiveAndroidTransaction<Boolean>(SettingsFragment.this.getActivity()) {

                    @Override
                    public Boolean setTransaction() {
                        if (response == null) {
                            return false;
                        }
                        PushSetting.purge();
                        AuthenticatedUser.fromJSON(response);

                        // Logged for each stored reply, so one save can log it twice, once per
                        // request.
                        Analytics.Settings.settings_change_language();
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean res) {
                        if (!res) {
                            Toast.makeText(FullTimeApp.instance(), "Error saving settings", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(FullTimeApp.instance(), "Error saving settings", Toast.LENGTH_LONG).show();
                    }
                }.execute();
            }
        };

        List<Language> saveLangs = Lists.newArrayList(enabledLangs);
        // Push settings travel as one list: chat, then team matches, then the article setting when
        // present.
        List<PushSetting> pushS = new LinkedList<>();
        pushS.addAll(settingsPushChat);
        pushS.addAll(settingsPushTeamMatches);
        if (pushArticlesPushSetting!=null) pushS.add(pushArticlesPushSetting);

        final FullTimeRequest langReq = RequestBuilder.Settings.updateLang(saveLangs, AuthenticatedUser.getUserToken(), success, new DefaultErrorListener());
        // Both the success and the error path of the push request queue langReq, so languages are
        // sent whether or not the push update succeeded.
        FullTimeRequest pushReq = RequestBuilder.Settings.updatePush(pushS,      AuthenticatedUser.getUserToken(), new SuccessListener() {
            @Override
            public void onResponse(JSONObject response) {
                success.onResponse(response);
                GlobalNetQueue.execute(langReq);
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                GlobalNetQueue.execute(langReq);
            }
        });

        // Language goes once push has answered, so that its reply, which holds both changes, is
        // applied last. Each reply repeats the purge and reload.
        GlobalNetQueue.execute(pushReq);
    }

    /**
     * Fetches the user's settings; a non-null reply is stored in a transaction and, when that
     * succeeds, updatePush re-reads the push groups and refreshes visibility. Server errors and
     * failed transactions are ignored.
     */
    private void getUserSettings() {
        SuccessListener success = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {

                new ActiveAndroidTransaction<Boolean>(SettingsFragment.this.getActivity()) {

                    @Override
                    public Boolean setTransaction() {
                        if (response == null){
                            return false; }
                        AuthenticatedUser.fromJSON(response);
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean res) {
                        if (res){
                            updatePush();
                        }
                    }

                    @Override
                    public void onError() {}
                }.execute();

            }

            @Override
            public void onErrorResponse(JSONObject response) {

            }
        };
        FullTimeRequest langReq = RequestBuilder.Settings.get(AuthenticatedUser.getUserToken(), success, new DefaultErrorListener());
        GlobalNetQueue.execute(langReq);
    }

    /**
     * Re-reads all three push groups from storage and refreshes row visibility. While a push
     * dialog is showing, the chat and match lists are kept so that its edits are not lost.
     */
    private void updatePush(){

        if (dialog == null || !dialog.isShowing()) {
            settingsPushChat = PushSetting.Query.forChat();
            settingsPushTeamMatches = PushSetting.Query.forTeam();
        }
        pushArticlesPushSetting = PushSetting.Query.forArticles();

        updateViewsInList();
    }

    /**
     * Shows one switch row per push setting, or a single placeholder row when the list is empty.
     * It keeps the caller's list rather than a copy, so switch changes write straight into the
     * fragment's PushSetting objects.
     */
    private static class PushSettingAdapter extends BaseAdapter {

        private final List<PushSetting> settings;
        private boolean emptyList;

        PushSettingAdapter(List<PushSetting> settings) {
            // Computed once here, so later changes to the list's size do not change whether the
            // placeholder is used.
            emptyList = settings.isEmpty();
            this.settings = settings;
            // Sorts the caller's list in place by PushSetting's natural order, which reorders the
            // fragment's field as well.
            Collections.sort(settings);
        }

        @Override
        public int getCount() {
            // Returns 1 for an empty list so the placeholder row is drawn.
            return emptyList ? 1 : settings.size();
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A new row is inflated on every call; the recycled view passed in is not reused.
            View cell;
            if (emptyList) {
                cell = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.partial_settings_option, null);
                ExtendedTextView title = ((ExtendedTextView) cell.findViewById(R.id.settings_label));
                title.setText(R.string.theres_nothing_here);

            } else {
                cell = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.partial_settings_option_switch_img, null);

                final PushSetting pushSetting = settings.get(position);
                TextView title = ((TextView) cell.findViewById(R.id.settings_label));

                // Each switch change is written to pushSetting.enabled in memory only; it reaches
                // the server when saveSettings runs on pause.
                final CustomViewSwitcher switcher = new CustomViewSwitcher((Switch) cell.findViewById(R.id.settings_toggle)).setChecked(pushSetting.enabled)
                        .setOnValueChanged(new Callbacks.Parametrized<Pair<Switch, Boolean>>() {
                            @Override
                            public void callback(Pair<Switch, Boolean> input) {
                                pushSetting.enabled = input.second;
                            }
                        });
                switcher.getSwitch().setVisibility(View.VISIBLE);

                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switcher.setChecked(!switcher.getSwitch().isCheck());
                    }
                };
                cell.findViewById(R.id.clicker).setOnClickListener(click);

                AnimatedNetworkImage img = ((AnimatedNetworkImage) cell.findViewById(R.id.settings_image));

                // type 0: team, type 1: chat group
                switch (pushSetting.type) {
                    // A null pushableID gives a blank title and no image; an unknown team, or a
                    // type other than 0 and 1, leaves the title and image as inflated.
                    case 0:

                        if (pushSetting.pushableID == null) {
                            title.setText("");
                            img.setImageUrl(null, FullTimeApp.imageLoader());
                        } else {
                            Team team = Team.Query.find(pushSetting.pushableID);
                            if (team != null) {
                                title.setText(team.commonName);
                                img.setImageUrl(team.getImageUrl(), FullTimeApp.imageLoader());
                            }
                        }

                        break;
                    // Chat rows hide the image; the title is the group name, or for an unnamed
                    // group the owner followed by each member, so owner A with users B and C gives
                    // "A, B, C", while an unknown group shows the my_group string.
                    case 1:
                        img.setVisibility(View.GONE);
                        FTXMPPGroup g = FTXMPPGroup.Query.getByIdentifier(pushSetting.pushableID);
                        if (g == null) {
                            title.setText(FullTimeApp.getResString(R.string.my_group));
                        } else if (g.name == null || g.name.isEmpty()){
                            String str = g.owner.displayName;
                            for (DisplayUser e:g.displayUsers()) {
                                str = str + ", " + e.name;
                            }
                            title.setText(str);
                        }else {
                        title.setText(g.name);
                        }
                        break;
                }


            }

            return cell;
        }
    }
}
