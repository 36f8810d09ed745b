/*
 * Shows a swipeable intro of six image pages, then sends the user on to the setup screen. The
 * first five pages show a caption and a highlighted dot, and the last page shows only a
 * get-started button. onCreate inflates and binds the layout, attaches the pager adapter and the
 * page listener, then fills the dot and caption arrays that the listener reads by page index.
 * continueApp marks the tutorial as done, starts UserSetupActivity in a fresh task, finishes this
 * screen and restores the system bars.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.landing.fragments.WalktroughImageFragment;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import io.fabric.sdk.android.Fabric;

public class WalkthroughActivity extends FullTimeActivity {
    /**
     * There is one caption for each of pages 0 to 4. Page 5 has no entry and is handled separately
     * by the page listener.
     */
    private String[] texts;
    private ImageView[] page_indicators;
    @Bind(R.id.walkthrough_screens_pager) ViewPager pager;
	@Bind(R.id.walkthrough_text) TextView view_page_text;
	@Bind(R.id.pager_indicators_container) View indicators_container;
	@Bind(R.id.get_started_bttn) View continue_bttn;
	@Bind(R.id.skip_tutorial_button )View skip_bttn;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        // If inflation throws, the tutorial is skipped and the user goes straight on to setup. The
        // return stops before ButterKnife.bind, which would fail because the views are missing.
        try {
            setContentView(R.layout.activity_walkthrough);

        } catch (Exception e) {
            Analytics.trackError("ERROR_ANDROID",
                    "Error inflating tutorial -> go to login");
            WalkthroughActivity.this.continueApp();
            return;
        }

        // Binding must come after setContentView so that the ids resolve to the inflated views.
        ButterKnife.bind(this);
        WalkthroughPagerAdapter adapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        WalktroughPageChangeListener listener = new WalktroughPageChangeListener();
        pager.setOnPageChangeListener(listener);

        // The arrays hold five entries while the adapter has six pages; the listener never indexes
        // them with page 5.
        page_indicators = new ImageView[5];
        texts = new String[5];

        page_indicators[0] = (ImageView) findViewById(R.id.walkthrough_screen_indicator_0);
        page_indicators[1] = (ImageView) findViewById(R.id.walkthrough_screen_indicator_1);
        page_indicators[2] = (ImageView) findViewById(R.id.walkthrough_screen_indicator_2);
        page_indicators[3] = (ImageView) findViewById(R.id.walkthrough_screen_indicator_3);
        page_indicators[4] = (ImageView) findViewById(R.id.walkthrough_screen_indicator_4);

        texts[0] = getString(R.string.best_news_always_updated);
        texts[1] = getString(R.string.transfer_market_rumours);
        texts[2] = getString(R.string.follow_your_teams);
        texts[3] = getString(R.string.walk_through_live_match);
        texts[4] = getString(R.string.chat_and_share_with_friends);

    }

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running this in onStart puts immersive mode back each time the activity returns to the
		// foreground.
		hideSystemUI();
	}

	/**
	 * Both buttons lead here, and so does onCreate's inflation-failure path. On that path the
	 * bound fields are still null, and this method touches none of them.
	 */
	@OnClick({R.id.get_started_bttn, R.id.skip_tutorial_button})
	void continueApp() {

		// The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
		// required. Together with CLEAR_TASK it replaces the whole task, so Back does not return
		// to the walkthrough.
		Intent logInActivity = new Intent(getApplicationContext(), UserSetupActivity.class);
		logInActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		logInActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		logInActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The tutorial is marked complete whether the user finished it or skipped it.
        FullTimeApp.setTutorialComplete();

		getApplicationContext().startActivity(logInActivity);
		// The fade replaces the default transition and must come right after startActivity to
		// apply to it.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();

		// The system bars are restored after finish, while this window still exists.
		showSystemUI();

	}

	@TargetApi(16)
	private void hideSystemUI() {
		if (Build.VERSION.SDK_INT >= 16) {
			// HIDE_NAVIGATION together with IMMERSIVE keeps the bars hidden while the user touches
			// the pager, until they swipe in from an edge. The LAYOUT_ flags stop the content from
			// resizing when the bars come and go.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	@TargetApi(16)
	private void showSystemUI() {
		if (Build.VERSION.SDK_INT >= 16) {
			// The LAYOUT_ flags are kept so the content does not jump, while FULLSCREEN and
			// HIDE_NAVIGATION are dropped so the bars reappear.
			getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	// Pager adapter
	private class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * There are six pages against five captions and dots; the sixth page is the get-started
		 * page.
		 */
		public static final int PAGE_COUNT = 6;

		private WalkthroughPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Any position outside 0 to 5 returns null; getCount keeps the pager within that
			// range.
			Fragment return_fragment = null;

			switch (position) {

			case 0:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen1);
				break;
			case 1:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen2);
				break;
			case 2:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen3);
				break;
			case 3:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen4);
				break;
			case 4:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen5);
				break;
			case 5:
				return_fragment = WalktroughImageFragment.create(R.drawable.walkthrough_screen6);
				break;
			}

			return return_fragment;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

	}

	// Pager change listener
	private class WalktroughPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This holds the dot last turned green so it can be reset. It starts at 0, the page shown
		 * first.
		 */
		private int selected_page = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page_selected) {
            // On the last page the caption, dots and skip button are hidden and only the continue
            // button shows. selected_page is not updated here. For example, moving 4 → 5 → 4
            // leaves selected_page at 4, so dot 4 is reset and then turned green again.
            if(page_selected==5){
                view_page_text.setVisibility(View.GONE);
                indicators_container.setVisibility(View.GONE);
                skip_bttn.setVisibility(View.GONE);
                continue_bttn.setVisibility(View.VISIBLE);
            }else {
                view_page_text.setVisibility(View.VISIBLE);
                indicators_container.setVisibility(View.VISIBLE);
                skip_bttn.setVisibility(View.VISIBLE);
                continue_bttn.setVisibility(View.GONE);
                view_page_text.setText(texts[page_selected]);
                // The old dot is reset before the new one is set, so when both indexes are equal
                // the dot ends up green.
                page_indicators[selected_page].setImageResource(R.drawable.circle_shape_text_color_no_border);
                page_indicators[page_selected].setImageResource(R.drawable.circle_shape_green_no_border);
                selected_page = page_selected;
            }
		}
	}
}
