package com.ixvaro.fulltime.ui.core.adapters;

import android.util.Pair;

import java.util.List;

/**
 * Phase filter of the competition screen: each row shows a label and its id is the filter value
 * paired with it.
 */
public class CompetitionFragmentSpinnerAdapter extends PairSpinnerAdapter {

    public CompetitionFragmentSpinnerAdapter(List<Pair<String, Long>> items) {
        super(items);
    }
}
