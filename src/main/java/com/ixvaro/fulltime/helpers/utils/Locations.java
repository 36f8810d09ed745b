/*
 * Returns the country code string resource, as the app's current resource configuration resolves
 * it.
 */
package com.ixvaro.fulltime.helpers.utils;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

public class Locations {

    public static String getUerLocation(){
        return  FullTimeApp.getResString(R.string.country_code);
    }
}
