/*
 * Applies the saved night-mode setting when the app process starts, before any activity is
 * created, and offers static switches between the day and night themes. setDayMode and
 * setNightMode change the same process-wide default but do not write the preference that onCreate
 * reads.
 */
package com.lanlera.memories.Views.Activities;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public class NightMode extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preferences = getSharedPreferences("nightMode", MODE_PRIVATE);
        // Falls back to MODE_NIGHT_NO when nothing is stored, so a fresh install starts in day
        // mode.
        int nightMode = preferences.getInt("isNightModeOn", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    public static void setDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
