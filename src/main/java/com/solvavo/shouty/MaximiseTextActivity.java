/*
 * Shows a message from the launching intent in an editable field and hands the edited text back
 * when the user leaves. The text goes in and out under the "message" extra, and on back or up the
 * launching intent is returned with RESULT_OK. An interstitial ad is loaded at creation when the
 * shared settings allow ads.
 */
package com.solvavo.shouty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MaximiseTextActivity extends AppCompatActivity
{
    private EditText editTextMaximisedMessage;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maximise_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editTextMaximisedMessage = findViewById(R.id.editTextMaximisedMessage);

        // If the intent has no extras, the null dereference is caught and logged and the field
        // stays empty.
        try
        {
            Bundle extras = getIntent().getExtras();
            String message = extras.getString("message");
            editTextMaximisedMessage.append(message);
        }
        catch (Exception e)
        {
            Utils.logException(e);
        }

        prepareAd();
    }

    private void prepareAd()
    {
        try
        {
            // Ads load only when the shared settings allow them; any failure, including settings
            // not yet created, is caught and logged.
            if (TabbedMainActivity.myData.bShowAds)
            {
                String appId = getResources().getString(R.string.admob_app_id);
                MobileAds.initialize(this, appId);

                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_maximisetextactivity));

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
        catch (Exception e)
        {
            Utils.logException(e);
        }
    }

    private boolean shouldShowAd()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // True when the current millisecond count is even, e.g. 1001 gives 500 * 2 = 1000, which
        // differs, so false.
        boolean even = (currentTimeMillis == (currentTimeMillis / 2) * 2);
        return even;
    }

    private void showAd()
    {
        boolean showAd = shouldShowAd();

        if (showAd)
        {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
                return;
            }
        }

        Log.d("TAG", "The interstitial wasn't loaded yet.");
    }

    @Override
    public void onBackPressed()
    {
        String message = editTextMaximisedMessage.getText().toString();
        // This is the launching intent, so its other extras go back to the caller as well.
        Intent intent = getIntent();
        intent.putExtra("message", message);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Sends the action bar's up arrow through the same path, so the edited text is returned
        // either way.
        onBackPressed();
        return true;
    }
}
