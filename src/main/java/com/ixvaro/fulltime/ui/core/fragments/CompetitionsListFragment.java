package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.OldParser;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.adapters.CompetitionListAdapter;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists every competition as a card. Tapping one opens it through the drawer activity, as the
 * drawer's own competition rows do.
 */
public class CompetitionsListFragment extends FullTimeDrawerFragment {

    /**
     * DrawerActivity looks the fragment up by this tag to reuse it.
     */
    public static final String TAG = "FTAllCompetitionsFragment";

    ListView competitionsListView;

    /**
     * Null until the first response. Kept with the fragment, so a reused instance shows the list
     * again without a request.
     */
    private List<Competition> competitions;

    public static CompetitionsListFragment newInstance() {
        CompetitionsListFragment fragment = new CompetitionsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFTDrawerCallbacks.onFragmentCreateView(93, this);

        View view = inflater.inflate(R.layout.fragment_competitions_list, container, false);
        competitionsListView = (ListView) view.findViewById(R.id.competitions_list_view);
        competitionsListView.setOnItemClickListener(mCompetitionSelectListener);

        FullTimeApp.getTracker().setScreenName(CompetitionsListFragment.class.getName());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (competitions == null) {
            requestCompetitions();
        } else {
            setupAdapter();
        }
    }

    /**
     * The row id is the competition identifier (see CompetitionListAdapter.getItemId). The
     * no-competitions row is disabled, so it never gets here.
     */
    private AdapterView.OnItemClickListener mCompetitionSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mDrawerActivity != null) {
                mDrawerActivity.onCompetitionSelected(id, false);
            }
        }
    };

    private void setupAdapter() {
        competitionsListView.setAdapter(new CompetitionListAdapter(competitions));
    }

    /**
     * Parsing saves each competition, so it runs inside a transaction. A failed request leaves the
     * list empty; the next resume asks again.
     */
    private void requestCompetitions() {
        CustomDialogBuilder.showProgressDialog(getActivity());

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {
                new ActiveAndroidTransaction<List<Competition>>(getActivity()) {
                    @Override
                    public List<Competition> setTransaction() {
                        return OldParser.Competitions.getCompetitionsFromJSON(response);
                    }

                    @Override
                    public void onSuccess(List<Competition> result) {
                        competitions = result;
                        setupAdapter();
                        CustomDialogBuilder.dismissDialog();
                    }

                    @Override
                    public void onError() {
                        CustomDialogBuilder.dismissDialog();
                    }
                }.execute();
            }
        };

        GlobalNetQueue.execute(RequestBuilder.Competition.getAll(AuthenticatedUser.getToken(), successListener, new DefaultErrorListener()));
    }
}
