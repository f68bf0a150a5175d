package com.solvavo.shouty;

import android.support.v7.app.AppCompatActivity;

/**
 * Help screen started by TabbedMainActivity.viewHelp.
 */
public class HelpActivity extends AppCompatActivity {
}
