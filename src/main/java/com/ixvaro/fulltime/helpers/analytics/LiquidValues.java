/*
 * Wraps the Liquid remote-variable SDK. A one-time initialisation picks a production or
 * development token from a build flag, and getters read remote integers and strings, each with a
 * local default. InitLiquid is guarded by a static flag, and all the getters read through
 * Liquid.getInstance().
 */
package com.ixvaro.fulltime.helpers.analytics;

import android.content.Context;

import com.ixvaro.fulltime.BuildConfig;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import io.lqd.sdk.Liquid;

import java.util.Calendar;

public class LiquidValues {

    /**
     * Set only at the end of InitLiquid, so later calls skip every step, including identifying the
     * user.
     */
    private static boolean inited = false;

    public static void InitLiquid(Context context) {
        if (!inited) {

            if (BuildConfig.lqd_prod) {
                Liquid.initialize(context, "LIQUID_PROD_TOKEN_PLACEHOLDER");
            } else {
                Liquid.initialize(context, "LIQUID_DEV_TOKEN_PLACEHOLDER");
            }

            Liquid.getInstance().setAutoLoadVariables(true);

            AuthenticatedUser user = AuthenticatedUser.get();

            // The user is identified to analytics only when a saved user exists with a positive
            // Facebook identifier or a positive regular identifier.
            if (user != null && (user.facebookIdentifier > 0 || user.identifier > 0)) {
                Analytics.identifyUser();
            }

            inited = true;
        }
    }

    public static int getMaxNumberOfTeams() {
        String liquid_key = FullTimeApp.getResString(R.string.maxNumberOfTeams_key);
        // The integer resource is the default passed to Liquid, so the resource value applies
        // unless the remote variable supplies another.
        int def = FullTimeApp.instance().getResources().getInteger(R.integer.maxNumberOfTeams_value);
        return Liquid.getInstance().getIntVariable(liquid_key, def);
    }

    public static String getLoaderStringForUser() {
        String liquid_key_1 = FullTimeApp.getResString(R.string.loading_string_key);
        String def_1 = FullTimeApp.instance().getResources().getString(R.string.loading_string_value);

        String liquid_key_2 = FullTimeApp.getResString(R.string.loading_string_alternative_key);
        String def_2 = FullTimeApp.instance().getResources().getString(R.string.loading_string_alternative_value);

        String default_string = FullTimeApp.instance().getResources().getString(R.string._loading);

        Calendar calendar = Calendar.getInstance();

        long time = calendar.getTimeInMillis();

        // Users are split by the parity of the current millisecond clock, so the variant is picked
        // again on every call: a time such as 1000 takes the first key, and 1001 takes the second.
        boolean isUserForType_1 = time % 2 == 0;

        if (isUserForType_1) {
            String res = Liquid.getInstance().getStringVariable(liquid_key_1, def_1);
            // A remote value equal to its default, ignoring case, is swapped for the generic
            // loading string, so only a remotely changed text is shown.
            if (res.equalsIgnoreCase(def_1)) {
                res = default_string;
            }

            return res;
        }

        String res = Liquid.getInstance().getStringVariable(liquid_key_2, def_2);
        if (res.equalsIgnoreCase(def_2)) {
            res = default_string;
        }

        return res;
    }

    /**
     * The rating prompt thresholds fall back to 25 uses and 10 days.
     */
    public static int getUsagesUntilRate() {
        return Liquid.getInstance().getIntVariable("iRateUsesUntilPrompt", 25);
    }

    public static int getDaysUntilRate() {
        return Liquid.getInstance().getIntVariable("iRateDaysUntilPrompt", 10);
    }
}
