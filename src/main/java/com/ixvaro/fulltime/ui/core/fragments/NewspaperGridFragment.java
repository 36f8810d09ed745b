package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.tmpObjects.Newspaper;
import com.ixvaro.fulltime.networking.request_factories.NewsPaperCoverRequest;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.adapters.NewspaperGridCoverAdapter;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.LinkedList;

/**
 * Grid of newspaper covers. Tapping a cover opens the cover pager at that position, with
 * the same list.
 */
public class NewspaperGridFragment extends FullTimeDrawerFragment {

    /**
     * Differs from NewspaperCoverFlowFragment's tag, so back stack entries and tag lookups keep the
     * two apart.
     */
    public static final String FTTAG = "FTNewspaperGridFragment";

    GridView newspaperGrid;

    /**
     * Null until the first response; kept so coming back to the grid shows it without a request.
     */
    private LinkedList<Newspaper> newspapers;

    public static NewspaperGridFragment newInstance() {
        NewspaperGridFragment fragment = new NewspaperGridFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On success, while the fragment is still attached, the response becomes the grid's list.
     * Errors leave the grid empty.
     */
    RequestCalls<LinkedList<Newspaper>> requestNewspaperCoversCallbacks = new RequestCalls<LinkedList<Newspaper>>() {
        @Override
        public void onRequestStart() {
            CustomDialogBuilder.showProgressDialog(getActivity());
        }

        @Override
        public void onSuccess(LinkedList<Newspaper> response) {
            // A response that arrives after the fragment has left its activity is dropped.
            if (getActivity() != null) {
                newspapers = response;
                setupAdapter();
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return FTTAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFTDrawerCallbacks.onFragmentCreateView(100, this);

        View view = inflater.inflate(R.layout.fragment_newspaper_grid, container, false);
        newspaperGrid = (GridView) view.findViewById(R.id.newspaper_grid);
        newspaperGrid.setOnItemClickListener(mCoverSelectListener);

        FullTimeApp.getTracker().setScreenName(NewspaperGridFragment.class.getName());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (newspapers == null) {
            NewsPaperCoverRequest.requestNewspaperList(requestNewspaperCoversCallbacks);
        } else {
            setupAdapter();
        }
    }

    private AdapterView.OnItemClickListener mCoverSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Analytics.NewspaperCovers.newspaperCoversOpenDetail();
            if (mDrawerActivity != null) {
                mDrawerActivity.showFragment(NewspaperCoverFlowFragment.newInstance(newspapers, position));
            }
        }
    };

    private void setupAdapter() {
        newspaperGrid.setAdapter(new NewspaperGridCoverAdapter(getActivity(), R.layout.grid_item_newspaper_cover, newspapers));
    }
}
