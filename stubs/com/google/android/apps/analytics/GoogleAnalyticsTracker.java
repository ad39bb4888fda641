// Stand-in for the Google Analytics tracker: it sends nothing and logs what it is asked to track.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
        Log.d(TAG, "start " + accountId);
    }

    public void trackPageView(String page) {
        Log.d(TAG, "page view " + page);
    }

    public void dispatch() {
        Log.d(TAG, "dispatch");
    }
}
