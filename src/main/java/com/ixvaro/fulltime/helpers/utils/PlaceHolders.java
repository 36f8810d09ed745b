/*
 * Gives a Volley NetworkImageView its placeholder drawables for a given type code. For each
 * handled type, the same drawable serves as both the default image, shown before a load finishes,
 * and the error image, shown when the load fails. Small and big variants are separate codes.
 */
package com.ixvaro.fulltime.helpers.utils;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;

/**
 * Functions to set placeholder images
 */
public class PlaceHolders {

    /**
     * Sets the default image and error image for a NetworkImageView
     * @param image image view
     * @param type image type (see Type)
     */
    public static void setPlaceHolder(NetworkImageView image, int type){
        // Type.ARTICLE and any other unhandled code match no case, so the view's images are left
        // as they were.
        switch (type){
            case Type.TEAM:
                image.setErrorImageResId(R.drawable.ic_team_generic_small);
                image.setDefaultImageResId(R.drawable.ic_team_generic_small);
                break;
            case Type.TEAM_BIG:
                image.setErrorImageResId(R.drawable.ic_team_generic_big);
                image.setDefaultImageResId(R.drawable.ic_team_generic_big);
                break;
            case Type.COMPETITION:
                image.setErrorImageResId(R.drawable.genericteam_small);
                image.setDefaultImageResId(R.drawable.genericteam_small);
                break;
            case Type.COMPETITION_BIG:
                image.setErrorImageResId(R.drawable.genericteam_large);
                image.setDefaultImageResId(R.drawable.genericteam_large);
                break;
        }
    }

    /**
     * Defines types
     */
    public static class Type {
        /**
         * These codes are switch labels in setPlaceHolder, so they must stay distinct constants.
         */
        public static final int TEAM = 1;
        public static final int TEAM_BIG = 2;
        public static final int COMPETITION = 3;
        public static final int COMPETITION_BIG = 4;
        public static final int ARTICLE = 5;
    }
}
