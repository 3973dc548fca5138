/*
 * Keeps one boolean per integer id in the private "showtips" preferences, so callers can test
 * whether an id was marked and mark it.
 */
package com.lib.showtipview;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUtils {

    private Context context;

    public StoreUtils(Context context) {
        this.context = context;
    }

    boolean hasShown(int id) {
        SharedPreferences settings = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        // Ids never stored read as false.
        return settings.getBoolean("id"+id, false);
    }

    void storeShownId(int id) {
        SharedPreferences settings = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        settings.edit().putBoolean("id"+id, true).commit();
    }

}
