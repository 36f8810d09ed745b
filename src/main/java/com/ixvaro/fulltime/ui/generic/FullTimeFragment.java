/*
 * Base fragment that keeps its host as a FullTimeActivity when possible and requires the host to
 * implement OnFragmentInteractionListener, through which fragments report interactions or ask to
 * be replaced. Each subclass supplies a tag, which FullTimeActivity.showFragment uses as both the
 * fragment tag and the back-stack entry name.
 */
package com.ixvaro.fulltime.ui.generic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FullTimeFragment extends Fragment {
    protected OnFragmentInteractionListener mListener;

    protected FullTimeActivity ftActivity;

    public abstract String getFragmentTag();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ftActivity stays null when the host is another kind of activity; hasFullTimeActivity
        // lets callers check that.
        if (this.getActivity() instanceof FullTimeActivity) {
            ftActivity = (FullTimeActivity) getActivity();
        }
    }

    protected FullTimeActivity getFullTimeActivity() {
        return ftActivity;
    }

    protected boolean hasFullTimeActivity() {
        return ftActivity != null;
    }

    protected OnFragmentInteractionListener listener() {
        return this.mListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time, with the activity
            // named in the error.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {

        /**
         * Wraps an int code; equals compares only that code, so two instances built from the same
         * number are equal.
         */
        class Interaction {
            private int value;

            public Interaction(int value) {
                this.value = value;
            }

            public int getValue() {
                return this.value;
            }

            public boolean equals(Object o) {
                if (!(o instanceof Interaction)) {
                    return false;
                }

                return ((Interaction) o).getValue() == this.value;
            }
        }

        public void onFragmentInteraction(FullTimeFragment fragment, Interaction interaction, Bundle data);

        public void onReplaceFragmentRequest(FullTimeFragment fragment, Fragment newFragment, Bundle data);
    }
}
