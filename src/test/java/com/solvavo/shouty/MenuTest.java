/*
 * Drives TabbedMainActivity through the paths that start other screens. These are a text share
 * arriving at launch or as a new intent, the settings screen whose result makes the app reread its
 * preferences, the options menu items and the two-press back exit. Each helper clicks a view or
 * menu item, then idles the main looper so posted work runs before the test reads views or the
 * next started intent. Results from started screens are handed back with receiveResult, the way
 * the system would return them.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Sharing into the app, the settings, the options menu and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * Runs everything queued on the main looper, so work posted during creation or a new intent
     * has taken effect; returns its argument so the call can wrap a builder.
     */
    private static TabbedMainActivity idle(TabbedMainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private TabbedMainActivity main() {
        return idle(Robolectric.buildActivity(TabbedMainActivity.class).setup().get());
    }

    private static String field(Activity activity) {
        return ((EditText) activity.findViewById(R.id.editTextMessage)).getText().toString();
    }

    private static ViewGroup slides(Activity activity) {
        return activity.findViewById(R.id.flexboxLayoutSlides);
    }

    /**
     * Clicks the options item and returns the intent it started; Robolectric's
     * getNextStartedActivity gives null when the item starts nothing, as with the about box.
     */
    private static Intent menu(TabbedMainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the preference row at this position as a touch would, then idles so a dialog the
     * click opens is showing before the test looks for it.
     */
    private static void tapPreference(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharedTextOpensInAFreshShoutEvenWithShoutsStored() {
        // A shout is stored first, so the start happens with saved shouts present, and the share
        // must still land on the New tab.
        MyData stored = new MyData(RuntimeEnvironment.getApplication());
        stored.shouts.add(new Shout());
        stored.saveShouts();
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share("x"), 0).activityInfo;
        assertEquals(TabbedMainActivity.class.getName(), target.name);
        // A launch mode other than standard sends a second share to the running activity as a new
        // intent, which is why the test delivers it with controller.newIntent.
        assertTrue(target.launchMode != ActivityInfo.LAUNCH_MULTIPLE);

        ActivityController<TabbedMainActivity> controller =
                Robolectric.buildActivity(TabbedMainActivity.class, share("Shared hello")).setup();
        TabbedMainActivity activity = idle(controller.get());

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals("Shared hello", field(activity));
        assertEquals(1, slides(activity).getChildCount());
        assertEquals("Shared hello", ((SlideView) slides(activity).getChildAt(0)).getText());

        // Adds a second slide and moves to the Saved tab, so the second share must both drop the
        // edited shout and switch back to tab 0.
        activity.findViewById(R.id.buttonPlus).performClick();
        activity.showSavedTab();
        controller.newIntent(share("Second share"));
        idle(activity);

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(1, slides(activity).getChildCount());
        assertEquals("Second share", ((SlideView) slides(activity).getChildAt(0)).getText());
        assertEquals("Second share", field(activity));
    }

    @Test
    public void settingsChangeWhatMyDataAndThePlayerUse() {
        TabbedMainActivity activity = main();
        Intent started = menu(activity, R.id.action_systemsettings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // Position 0 is expected to toggle bDontSleep to false and position 1 to open the font
        // size list; in 100, 110, 120, 150 and 300, index 3 is 150.
        tapPreference(settings.getListView(), 0);
        tapPreference(settings.getListView(), 1);
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        sizes.getListView().performItemClick(sizes.getListView().getChildAt(3), 3, 3);
        ShadowLooper.idleMainLooper();
        settings.finish();
        // Returning the settings request, even as cancelled, is expected to make the activity
        // reload myData from the preferences.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);

        assertFalse(TabbedMainActivity.myData.bDontSleep);
        assertEquals(150, TabbedMainActivity.myData.maxFontSize);

        // A one-slide shout with this message gets an auto-size maximum equal to the font size
        // setting, as PlayTest also checks, so 150 here shows the setting reached the player.
        Shout shout = new Shout();
        Slide slide = new Slide();
        slide.message = "\uD83D\uDE00";
        shout.slides.add(slide);
        activity.doShout(shout);
        ShoutActivity player = Robolectric.buildActivity(ShoutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(150f, ((TextView) player.findViewById(R.id.textViewShout)).getAutoSizeMaxTextSize(), 0.5f);
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An unparseable size must leave maxFontSize at its last good value of 150 after the next
        // settings round trip.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("maxFontSize", "huge").commit();
        shadowOf(activity).receiveResult(menu(activity, R.id.action_systemsettings), Activity.RESULT_CANCELED, null);
        assertEquals(150, TabbedMainActivity.myData.maxFontSize);
    }

    @Test
    public void menuItemsStartTheirIntentsAndTheAboutBox() {
        TabbedMainActivity activity = main();

        Intent invite = menu(activity, R.id.action_recommendtofriends);
        assertEquals(activity.getString(R.string.app_name), invite.getCharSequenceExtra("title").toString());
        assertEquals(activity.getString(R.string.invitation_message), invite.getCharSequenceExtra("message").toString());
        // Clearing the log first keeps earlier output from satisfying the checks for the two
        // invitation ids.
        ShadowLog.clear();
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK,
                new Intent().putExtra("invitation_ids", new String[] {"id-1", "id-2"}));
        String log = ShadowLog.getLogsForTag(Utils.LOG_TAG).toString();
        assertTrue(log.contains("sent invitation id-1"));
        assertTrue(log.contains("sent invitation id-2"));

        Intent store = menu(activity, R.id.action_otherapps);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("http://play.google.com/store/apps/dev?id="));

        Intent mail = menu(activity, R.id.action_contactdeveloper);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(Uri.decode(mail.getDataString()).contains("subject=" + activity.getString(R.string.app_name)));

        // The about item opens a dialog instead of an activity; it is found as the latest dialog
        // Robolectric recorded.
        menu(activity, R.id.action_aboutthisapp);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
    }

    @Test
    public void backTwiceWithinFiveSecondsCloses() {
        TabbedMainActivity activity = main();

        // The clock is never advanced, so the second press falls inside the window; the first
        // press shows the prompt and leaves the activity running.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(StartTest.shows(activity.getWindow().getDecorView(), "Please press 'back' again to close the app"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
