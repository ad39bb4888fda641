package com.velvovio.santacam;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the memoryMode list and the backgroundScan checkbox of the default preferences.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
