/*
 * Receives drawer selections, either as a section code or as a team or competition identifier.
 */
package com.ixvaro.fulltime.ui.core.drawerMenu;

public interface DrawerMenuCallbacks {
    void onMenuItemSelected(int type);
    void onTeamSelected(long identifier, boolean isSelected);
    void onCompetitionSelected(long identifier, boolean isSelected);
}
