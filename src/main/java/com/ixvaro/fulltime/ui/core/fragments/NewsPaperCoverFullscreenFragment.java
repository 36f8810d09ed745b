/*
 * Shows one newspaper's front page. newInstance packs the name, date, cover image URL and site URL
 * into the arguments, and onCreateView inflates the layout, binds the views and reads those
 * arguments back into fields. onResume then fills the bound views from the fields. Three tap
 * handlers each log an analytics event and then open the site, open the cover image in a separate
 * activity, or share the cover. The fields used by the handlers are set only in onCreateView, so
 * they keep their defaults when the fragment has no arguments.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Intents;
import com.ixvaro.fulltime.helpers.utils.Strings;
import com.ixvaro.fulltime.ui.core.activities.ImageDisplayActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Share;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import java.util.Calendar;
import java.util.Date;

public class NewsPaperCoverFullscreenFragment extends FullTimeFragment {

    public static final String FTTag = "NewsPaperCoverFullscreenFragment";

    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use
     * these same constants.
     */
    private static final String KEY_COVER_URL = "coverURL";
    private static final String KEY_NEWSPAPER_DATE = "newspaperDATE";
    private static final String KEY_NEWSPAPER_NAME = "newspaperNAME";
    private static final String KEY_NEWSPAPER_URL = "newspaperURL";

    String name;
    Date coverDate;
    @Bind(R.id.partial_cover_title) ExtendedTextView coverNameView;
    @Bind(R.id.partial_cover_date) ExtendedTextView coverDateView;
    @Bind(R.id.cover_image) NetworkImageView contentImage;
    String cover;
    String newspaperUrl;

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    public static NewsPaperCoverFullscreenFragment newInstance(final String pName, final Date pDate, final  String pCover, final String pUrl ) {
        final NewsPaperCoverFullscreenFragment fragment = new NewsPaperCoverFullscreenFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_COVER_URL, pCover);
        // The date travels as epoch milliseconds, so pDate must not be null because getTime is
        // called on it.
        args.putLong(KEY_NEWSPAPER_DATE, pDate.getTime());
        args.putString(KEY_NEWSPAPER_NAME, pName);
        args.putString(KEY_NEWSPAPER_URL, pUrl);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The public no-argument constructor lets the system recreate the fragment, and its state then
     * comes back only through the arguments bundle.
     */
    public NewsPaperCoverFullscreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.partial_newspaper_cover, container, false);
        // Binding here fills the three view fields that onResume later writes to.
        ButterKnife.bind(this, view);

        // get args
        if(getArguments() != null) {
            Bundle args = getArguments();
            cover = args.getString(KEY_COVER_URL);
            final Calendar calendar = Calendar.getInstance();
            // Rebuilds the Date from the stored milliseconds; getLong yields 0 when the key is
            // absent, which becomes the start of the epoch.
            calendar.setTimeInMillis(args.getLong(KEY_NEWSPAPER_DATE));
            coverDate = calendar.getTime();
            name = args.getString(KEY_NEWSPAPER_NAME);
            newspaperUrl = args.getString(KEY_NEWSPAPER_URL);
        }

        FullTimeApp.getTracker().setScreenName(NewsPaperCoverFullscreenFragment.class.getName());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the image is requested again each time; the date uses the same
        // format that clickShare sends.
        contentImage.setImageUrl(cover, FullTimeApp.imageLoader());
        coverDateView.setText(Strings.getFormattedString(R.string.date_format_week_day_month, coverDate));
        coverNameView.setText(name);
    }

    @OnClick(R.id.partial_cover_action_bar)
    public void clickSource() {
        Analytics.NewspaperCovers.newspaperCoversGoExternal();

        Intents.openWebPage(getActivity(), newspaperUrl);

    }

    @OnClick (R.id.partial_cover_mask)
    public void clickCover() {

        Analytics.NewspaperCovers.newspaperCoversOpenImage();

        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why the flag is added; the cover URL goes under the extra key imgURL.
        final Intent fullscreenImageIntent = new Intent(getActivity().getApplicationContext(),
                ImageDisplayActivity.class);
        fullscreenImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle extras = new Bundle();
        extras.putString("imgURL", cover);
        fullscreenImageIntent.putExtras(extras);
        getActivity().getApplicationContext().startActivity(fullscreenImageIntent);
    }

    @OnClick (R.id.partial_cover_share)
    public void clickShare() {

        Analytics.NewspaperCovers.newspaperCoversShared();

        // Shares the name, the date formatted as in onResume, the cover URL and the site URL
        // through the hosting activity.
        Share.shareExternal(name,
                Strings.getFormattedString(R.string.date_format_week_day_month, coverDate),
                cover,
                newspaperUrl, getFullTimeActivity());
    }
}
