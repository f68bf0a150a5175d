/*
 * Hosts the app's two tabs, New and Saved, in a ViewPager and routes menu actions, shared text and
 * shout list buttons to them. onCreate builds a fresh MyData, sets up the toolbar, pager and tabs,
 * and keeps any plain-text ACTION_SEND extra in sharedText. State is shared with other classes
 * through static fields: myData, currentShout, the two fragment references and context. Menu taps
 * go through doAction, which starts other activities or dialogs, and results of started activities
 * come back to onActivityResult keyed by the REQUEST_ constants. The list button handlers take the
 * Shout from the clicked view's tag and expect newFragment and savedFragment to be set already.
 */
package com.solvavo.shouty;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TabbedMainActivity extends AppCompatActivity {
    /**
     * Request code sent with the permission request made in onCreate.
     */
    private static int PERMISSION_REQUEST_CODE = 1000;

    /**
     * Shared by every class through the static field; emptied when the settings screen returns,
     * before the settings preferences are reloaded.
     */
    public static ArrayList<SlideFont> slideFonts = new ArrayList<>();

    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by these values,
     * so each must stay distinct.
     */
    public static final int REQUEST_CODE_SETTINGS = 1;
    public static final int REQUEST_CODE_TEXTCOLOR = 2;
    public static final int REQUEST_CODE_BACKGROUNDCOLOR = 3;
    public static final int REQUEST_INVITE = 4;
    public static final int REQUEST_MAXIMISETEXT = 5;

    /**
     * Replaced with a new MyData on every onCreate, including recreation; the pager adapter and
     * the ads check read it, so it must be set before either runs.
     */
    public static MyData myData;
    /**
     * Set by doShout just before ShoutActivity is started, so it holds the shout being played.
     */
    public static Shout currentShout;
    /**
     * Used by onNewIntent (after a null check), the maximise result, onEditShout and
     * onDeleteShout.
     */
    public static NewFragment newFragment;
    public static SavedFragment savedFragment;
    /**
     * Set to this activity in onCreate; aboutBox builds its dialog from it.
     */
    public static Context context;

    /**
     * Page indices, shared by the pager adapter, tab titles and the tab-switching methods; they
     * must match positions 0 and 1 of getCount.
     */
    private final int NEW_VIEW = 0;
    private final int SAVED_VIEW = 1;

    private OnBackClickListener onBackClickListener;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always show it.
     */
    private long onRecentBackPressedTime;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean bFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(Utils.LOG_TAG, "TabbedMainActivity onCreate");
        // get the context
        context = this;

        // A null bundle means a fresh start rather than a recreation after a configuration change.
        if (savedInstanceState == null) {
            Crashlytics.log("savedInstanceState == null");
            bFirstTime = true;
            Log.d(Utils.LOG_TAG, "bFirstTime");
        }
        else {
            Crashlytics.log("savedInstanceState != null");
        }

        if (currentShout == null) {
            Log.d(Utils.LOG_TAG, "currentShout = null");
        }
        else {
            Log.d(Utils.LOG_TAG, "currentShout = data");
        }

        // Must run before the pager is set up and before the ads check below, since both read
        // myData.
        initialiseData(bFirstTime);

        setContentView(R.layout.activity_tabbed_main);

        // Obtain the FirebaseAnalytics Instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "TabbedMainActivity", null);

        // get token receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        // The AdMob SDK is initialised only when the loaded data allows ads.
        if (myData.bShowAds) {
            // initialise ad
            MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        }

        // get permissions if needed
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar was just given a toolbar, so the action bar is non-null here.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setTitle(" " + getApplicationContext().getString(R.string.app_name));

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);

        tabLayout = findViewById(R.id.tabs);
        // Tab labels come from SectionsPagerAdapter.getPageTitle, giving "New" and "Saved".
        tabLayout.setupWithViewPager(viewPager);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a plain-text ACTION_SEND sets sharedText; a non-null sharedText stops the adapter
        // from jumping to the Saved tab when that page is created.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }

        Log.d(Utils.LOG_TAG, "TabbedMainActivity onCreate END");
    }

    /**
     * An instance field initialised in the constructor, so it is filled before onCreate passes it
     * to requestPermissions.
     */
    public String[] permissions = new String[] {
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
    };

    @Override
    public void onNewIntent(Intent intent) {
        // Handles an intent delivered to the running activity; any failure is logged through
        // Utils.logException instead of propagating.
        try {
            // get the shared text from the intent and pass it to the new shout tab
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // Unlike onCreate, no action or MIME type check is made: any intent with extras
                // and a string EXTRA_TEXT is forwarded, and only when the New fragment exists.
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    // Update UI to reflect text being shared
                    if (newFragment != null) {
                        newFragment.shareShout(sharedText);
                        Log.d(Utils.LOG_TAG, "onNewIntent sharedText = " + sharedText);
                    }
                }
            }
        }
        catch (Exception e) {
            Utils.logException(e);
        }
    }

    private void initialiseData(boolean bFirstTime) {
        // Builds a new MyData every time, whatever the flag is.
        myData = new MyData(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shared text from the launching or latest intent; null when none was shared.
     */
    public String sharedText = null;

    /**
     * Registered in onCreate and unregistered in onDestroy for local broadcasts with the action
     * "tokenReceiver"; reads the "token" extra.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
        }
    };

    public interface OnBackClickListener{
        public boolean onBackClick();
    }

    public void setOnBackClickListener( OnBackClickListener onBackClickListener){
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    public void onBackPressed() {

        // Double press to exit: a press more than 5000 ms after the last recorded one records the
        // time and shows a hint, a press within that window closes. With the field at 0, a press
        // at 10000 shows the hint, one at 13000 (3000 ms later) exits, and one at 16000 (6000 ms
        // later) would show the hint again.
        if(System.currentTimeMillis() - onRecentBackPressedTime> 5*1000){
            onRecentBackPressedTime = System.currentTimeMillis();
            showStatusBarMessage("Please press 'back' again to close the app");
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Show Message in SnackBar
     */

    public void showStatusBarMessage(String message) {
        // The snackbar is made from the ad view, so that view must exist in the loaded layout.
        Snackbar.make(findViewById(R.id.adView), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(Utils.LOG_TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(Utils.LOG_TAG, "onPause()");

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        doAction(item.getItemId());

        // Every item still goes to the super call, whatever doAction did.
        return super.onOptionsItemSelected(item);
    }

    public void showSavedTab() {
        viewPager.setCurrentItem(SAVED_VIEW);
    }

    public void showNewTab() {
        viewPager.setCurrentItem(NEW_VIEW);
    }

    /**
     * Settings results reload the settings, and background-color results reload data, whatever the
     * result code. Invite and maximise results are used only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        // Branches on the request code; results for codes without a branch, such as text color,
        // are ignored here.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_SETTINGS) {
            slideFonts.clear();

            // reset everything in settings; the shouts are left as they are, as the list and
            // editor hold them
            myData.loadSettingsActivityPreferences();

        }
        else if (requestCode == REQUEST_CODE_BACKGROUNDCOLOR) {
            // back from choose background color
            myData.load();
        }
        else if (requestCode == REQUEST_INVITE) {
            // invite a friend to try the app
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
                // Each sent invitation id is only logged.
                for (String id : ids) {
                    Log.d(Utils.LOG_TAG, "onActivityResult: sent invitation " + id);
                }
            }
        }
        else if (requestCode == REQUEST_MAXIMISETEXT) {
            // The edited text comes back under the same "message" key maximiseText sent; a failure
            // such as a missing New fragment is logged instead of crashing.
            if (resultCode == RESULT_OK && intent != null) {
                try {
                    String message = intent.getStringExtra("message");
                    newFragment.setMessageText(message);
                }
                catch (Exception e) {
                    Utils.logException(e);
                }
            }
        }
    }

    private void doAction(int id) {
        // Exceptions from the started activities or dialogs, such as no app handling the mailto
        // link, are caught and logged here.
        try {
            String status = "";
            // Ids without a case go to default and do nothing here; the settings case returns at
            // once and the others fall to the status check.
            switch (id) {
                default:
                    // exit switch and show status message
                    break;

                case android.R.id.home:
                    onBackPressed();
                    break;
                case R.id.action_systemsettings:
                    editSettings();
                    return;
                case R.id.action_recommendtofriends:
                    recommendToFriends();
                    break;

                case R.id.action_otherapps:
                    // see our other apps in google play store
                    seeOtherApps();
                    break;

                case R.id.action_contactdeveloper:
                    // email developer with comments/suggestions
                    contactDeveloper();
                    break;

                case R.id.action_aboutthisapp:
                    // show about box
                    aboutBox();
                    break;
            }

            // we have run function if not returned this far
            if (status == "") return;

            // we may return a status message
            showStatusBarMessage(status);
        }
        catch (Exception e) {
            Utils.logException(e);
        }
    }

    private void aboutBox() {

        mFirebaseAnalytics.setCurrentScreen(this, "aboutBox", null);

        // Built from the static context, which onCreate set to this activity.
        final Dialog dialog = new Dialog(TabbedMainActivity.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        try {
            // Shows the installed version with a "V" prefix, so versionName "1.2" displays "V1.2";
            // if the lookup fails the error is logged and the dialog still opens without it.
            String version = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView textVersion = dialog.findViewById(R.id.textVersion);
            if (textVersion != null) {
                textVersion.setText(version);
            }
        }
        catch (Exception e) {
            Utils.logException(e);
        }

        dialog.show();
    }

    private void contactDeveloper() {
        // Uri.encode escapes the subject so the app name and words form one query value, each
        // space becoming %20.
        String uriText =
                "mailto:support@developer.example" +
                        "?&subject=" + Uri.encode(getApplicationContext().getString(R.string.app_name) + " app feeback");

        Uri uri = Uri.parse(uriText);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // With no mail app installed this throws ActivityNotFoundException, caught by doAction.
        startActivity(intent);
    }

    private void editSettings() {

        mFirebaseAnalytics.setCurrentScreen(this, "SettingsActivity", null);

        Intent intent = new Intent(this, SettingsActivity.class);
        // The return is handled in onActivityResult under REQUEST_CODE_SETTINGS.
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    public void maximiseText(String messageText) {
        mFirebaseAnalytics.setCurrentScreen(this, "MaximiseTextActivity", null);
        Intent intent = new Intent(this, MaximiseTextActivity.class);
        intent.putExtra("message", messageText);
        // The result comes back to onActivityResult under REQUEST_MAXIMISETEXT and is put into the
        // New fragment.
        startActivityForResult(intent, REQUEST_MAXIMISETEXT);
    }

    private void viewTroubleShootingFAQ() {

        mFirebaseAnalytics.setCurrentScreen(this, "TroubleShootingFAQActivity", null);

        Intent intent = new Intent(this, TroubleShootingFAQActivity.class);
        startActivity(intent);
    }

    private void recommendToFriends() {
        mFirebaseAnalytics.setCurrentScreen(this, "recommendToFriends", null);

        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_name))
                .setMessage(getString(R.string.invitation_message))
                .build();
        // The return is handled in onActivityResult under REQUEST_INVITE.
        startActivityForResult(intent, REQUEST_INVITE);
    }

    private void seeOtherApps() {
        mFirebaseAnalytics.setCurrentScreen(this, "seeOtherApps", null);

        Utils.callWebSite(this, "http://play.google.com/store/apps/dev?id=DEVELOPER_ID");
    }

    private void viewHelp() {

        mFirebaseAnalytics.setCurrentScreen(this, "HelpActivity", null);

        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    private void viewVideo() {
        final String id = "VIDEO_ID";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        // Tries the YouTube app URI first and falls back to the web page when no app handles it.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    public void doShout(Shout shoutConfig) {
        mFirebaseAnalytics.setCurrentScreen(this, "shoutActivity", null);
        // Must be set before the activity starts, so that currentShout holds the shout being
        // played.
        currentShout = shoutConfig;

        final Intent intent = new Intent(this, ShoutActivity.class);
        startActivity(intent);
    }

    /**
     * The clicked view's tag must hold a Shout; switches to the New tab, loads the shout into it
     * and renames that tab "Edit".
     */
    public void onEditShout(View view) {
        viewPager.setCurrentItem(NEW_VIEW);
        Shout myShout = (Shout)view.getTag();
        newFragment.loadShout(myShout);
        setTabTitle("Edit", NEW_VIEW);
    }

    /**
     * Does nothing when the tabs aren't set up, the title is null or no tab exists at that index;
     * other errors are logged.
     */
    public void setTabTitle(String title, int tab) {
        try {
            if (tabLayout != null) {
                if (title != null) {
                    final TabLayout.Tab myTab = tabLayout.getTabAt(tab);
                    if (myTab != null) {
                        myTab.setText(title);
                    }
                }
            }
        }
        catch (Exception e) {
            Utils.logException(e);
        }
    }

    public void onPlayShout(View view) {
        Shout myShout = (Shout)view.getTag();
        doShout(myShout);
    }

    /**
     * The view's tag must hold the Shout to delete; remove works by equals, and the edited shout
     * is cleared if it is the one removed.
     */
    public void onDeleteShout(View view) {
        showStatusBarMessage(getString(R.string.itemdeleted));

        Shout myShout = (Shout)view.getTag();
        myData.shouts.remove(myShout);

        // if we have just been editing this one
        if (newFragment.currentShout == myShout) {
            newFragment.clearShout();
        }

        // the shout still being edited, found again by its place after the reload
        int editing = myData.shouts.indexOf(newFragment.currentShout);

        // save the updated shouts
        myData.save();

        // reload and get original order
        myData.load();
        // When the edited shout isn't in the list, indexOf gives -1 and the editor is left as it
        // is.
        if (editing >= 0) {
            newFragment.currentShout = myData.shouts.get(editing);
        }

        // show updated list
        savedFragment.fillListView();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // The section number goes in the arguments bundle, which is kept when the fragment is
            // recreated.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the container adds the returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_tabbed_main, container, false);
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            // Called when the pager first needs a page; positions outside 0 and 1 would return
            // null, and getCount keeps the pager within them.
            switch (position) {
                case NEW_VIEW:
                    fragment = new NewFragment();
                    break;
                case SAVED_VIEW:
                    fragment = new SavedFragment();

                    // When Saved is created with saved shouts and nothing shared, the pager
                    // switches to it: with three saved shouts a normal launch opens Saved, but a
                    // launch by sharing text stays on New.
                    if (myData.shouts.size() > 0) {
                        if (sharedText == null) {
                            showSavedTab();
                        }
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case NEW_VIEW:
                    return "New";
                case SAVED_VIEW:
                    return "Saved";
            }
            return null;
        }
    }

    public void hideSoftKeyboard() {
        // Only a focused view has a window token to close the keyboard from; with no focus nothing
        // happens.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
