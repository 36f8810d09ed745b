/*
 * Receives teams grouped as pairs of a string and a team list, or an error without details.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

import android.util.Pair;

import com.ixvaro.fulltime.model.core.Team;

import java.util.LinkedList;
import java.util.List;

public abstract class GetTeamsCallback {

    public abstract void succesCallback(List<Pair<String, LinkedList<Team>>> teams);

    public abstract void errorCallback();
}
