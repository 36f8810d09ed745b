package com.ixvaro.fulltime.ui.cells;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;

/**
 * The prediction form of a match: one goals field per team and a submit button. A placed bet
 * comes back as the reloaded match card, which is handed to the callback.
 */
public class MatchBetCellHolder extends CellHolder {

    TextView homeTeamName;
    TextView awayTeamName;
    EditText homeGoals;
    EditText awayGoals;
    Button submit;

    private Activity mActivity;
    private Match mMatch;
    private Callbacks.Parametrized<Card> mOnBetPlaced;

    /**
     * @param baseView a view inflated from cell_bet_edit
     */
    public MatchBetCellHolder(Activity activity, View baseView, Match match, Callbacks.Parametrized<Card> onBetPlaced) {
        mainView = baseView;
        mActivity = activity;
        mMatch = match;
        mOnBetPlaced = onBetPlaced;

        homeTeamName = (TextView) baseView.findViewById(R.id.bet_edit_home_team);
        awayTeamName = (TextView) baseView.findViewById(R.id.bet_edit_away_team);
        homeGoals = (EditText) baseView.findViewById(R.id.bet_edit_home_goals);
        awayGoals = (EditText) baseView.findViewById(R.id.bet_edit_away_goals);
        submit = (Button) baseView.findViewById(R.id.bet_edit_submit);

        // The bet row is only shown when both teams are set.
        homeTeamName.setText(match.homeTeam.getCommonNameWithFallback());
        awayTeamName.setText(match.awayTeam.getCommonNameWithFallback());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeBet();
            }
        });
    }

    /**
     * Does nothing until both fields hold a number. The fields only accept digits.
     */
    private void placeBet() {
        String home = homeGoals.getText().toString().trim();
        String away = awayGoals.getText().toString().trim();
        if (home.length() == 0 || away.length() == 0) {
            return;
        }

        Widget.hideKeyboard(mActivity, homeGoals);

        // The default onRequestFinished dismisses the progress dialog.
        com.ixvaro.fulltime.networking.request_factories.Match.bet(mMatch.identifier, Integer.parseInt(home), Integer.parseInt(away), new RequestCalls<Card>() {
            @Override
            public void onRequestStart() {
                CustomDialogBuilder.showProgressDialog(mActivity);
            }

            @Override
            public void onSuccess(Card card) {
                mOnBetPlaced.callback(card);
            }
        });
    }
}
