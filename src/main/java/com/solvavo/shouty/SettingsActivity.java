/*
 * Shows the preference screen defined in R.xml.preferences, and PreferenceActivity stores each
 * change in the default shared preferences.
 */
package com.solvavo.shouty;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default preferences that MyData reads: bDontSleep as a boolean and maxFontSize as a
 * string of 100, 110, 120, 150 or 300.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
