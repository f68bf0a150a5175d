package com.solvavo.shouty;

import android.support.v7.app.AppCompatActivity;

/**
 * Troubleshooting FAQ screen started by TabbedMainActivity.viewTroubleShootingFAQ.
 */
public class TroubleShootingFAQActivity extends AppCompatActivity {
}
