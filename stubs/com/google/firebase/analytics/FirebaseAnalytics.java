/*
 * Unlike the real SDK, events are only listed and logged, never sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it keeps each logged event in
 * memory and writes it to the log instead of sending it anywhere.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final java.util.List<String> events = new java.util.ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
