/*
 * Pages through newspaper covers, one fullscreen cover fragment per page. The list and the
 * selected position live in static fields shared by every instance. newInstance sets them, the
 * page listener updates the position, a successful response replaces the list and onDestroy clears
 * both. Each resume either requests the list, when it is null or empty, or builds the pager at
 * once, and the request callback builds it once data arrives. setupAdapter relies on the pager
 * that onCreateView binds.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.tmpObjects.Newspaper;
import com.ixvaro.fulltime.networking.request_factories.NewsPaperCoverRequest;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.adapters.NewspaperGridCoverAdapter;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.animation.BOParallaxTransformer;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.LinkedList;

public class NewspaperCoverFlowFragment extends FullTimeDrawerFragment {

    public static final String FTTAG = "NewspaperGridFragment";

    @Bind(R.id.pager_covers) ViewPager pager;

    /**
     * Static, so every instance shares it and the adapter reads it directly; newInstance,
     * onSuccess and onDestroy all overwrite it.
     */
    private static LinkedList<Newspaper> newspapers;
    /**
     * Page to show whenever setupAdapter runs; onPageSelected keeps it in step with the user's
     * swipes so a later setup returns to the same page.
     */
    private static int mPosition;
    NewspaperGridCoverAdapter newspaperGridAdapter;
    private PagerAdapter pagerAdapter;

    public static NewspaperCoverFlowFragment newInstance( final LinkedList<Newspaper> pPapers, final int pPosition) {
        newspapers = pPapers;
        mPosition = pPosition;
        final NewspaperCoverFlowFragment fragment= new NewspaperCoverFlowFragment();

        final Bundle args= new Bundle();
        // The bundle stays empty because the list and the position travel through the static
        // fields instead.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows a progress dialog while the request runs. On success, while the fragment is still
     * attached, the response replaces the shared list and the pager is set up again.
     */
    RequestCalls<LinkedList<Newspaper>> requestNewspaperCoversCallbacks = new RequestCalls<LinkedList<Newspaper>>() {
        @Override
        public void onRequestStart() {
            CustomDialogBuilder.showProgressDialog(getActivity());
        }

        @Override
        public void onRequestFinished() {
            super.onRequestFinished();
            CustomDialogBuilder.dismissDialog();
        }

        @Override
        public void onSuccess(final LinkedList<Newspaper> response) {
            // A response that arrives after the fragment has left its activity is dropped.
            if (getActivity() != null) {
                NewspaperCoverFlowFragment.newspapers = response;
                setupAdapter();
            }
        }

    };

    @Override
    public String getFragmentTag() {
        return FTTAG;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        try {
            view= inflater.inflate(R.layout.fragment_newspaper_coverflow, container, false);
        }  catch (InflateException e) {
            FTLogger.logException("Error inflating class  -> CompetitionDetailFragment");
            return new View(FullTimeApp.instance());

        }

        FullTimeApp.getTracker().setScreenName(NewspaperCoverFlowFragment.class.getName());

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared list makes the next instance's onResume fetch a fresh list unless
        // newInstance supplied one first.
        newspapers = null;
        mPosition = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFTDrawerCallbacks.onFragmentCreateView(100, this);
        // An empty list is treated like a missing one: a list of size 0 triggers a request rather
        // than showing an empty pager.
        if (newspapers == null || newspapers.size() == 0) {
            NewsPaperCoverRequest.requestNewspaperList(requestNewspaperCoversCallbacks);
        } else {
            setupAdapter();
        }

    }

    private void setupAdapter() {
        final BOParallaxTransformer transformer = new BOParallaxTransformer(R.id.cover_image);
        pager.setPageTransformer(false, transformer);
        pager.setPageMargin(Measurement.getPXs(10));
        pager.setPageMarginDrawable(R.color.menu_color_dark);

        // Reusing the pager's existing adapter keeps its child fragments when setup runs again, as
        // on a later resume or when a response arrives after the pager was already filled; the
        // final notifyDataSetChanged makes it pick up a replaced list.
        if (pager.getAdapter() == null) {
            pagerAdapter = new CoverDetailPagerAdapter(getChildFragmentManager());
        } else {
            pagerAdapter = pager.getAdapter();
        }
        pager.setAdapter(pagerAdapter);

        // Restores the saved page, which onPageSelected then keeps current; a listener set here
        // replaces the one from any earlier setup.
        pager.setCurrentItem(mPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, final float v, final int i2) {

            }

            @Override
            public void onPageSelected(final int i) {
                mPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }
        });

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds each page from the shared list: getItem(i) turns the i-th Newspaper into a new
     * fullscreen fragment carrying its name, cover date, cover URL and site URL. As a state
     * adapter it may destroy off-screen page fragments and keep only their saved state.
     */
    class CoverDetailPagerAdapter extends FragmentStatePagerAdapter {

        CoverDetailPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int i) {
            final Newspaper newspaper = newspapers.get(i);
            return NewsPaperCoverFullscreenFragment.newInstance(newspaper.getName(), newspaper.getCoverDate(),
                    newspaper.getCoverUrl(), newspaper.getUrl());
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, as before a request completes; with three
            // newspapers the pager shows pages 0 to 2.
            return (newspapers == null ? 0 : newspapers.size());
        }
    }
}
