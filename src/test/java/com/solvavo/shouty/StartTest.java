/*
 * Robolectric tests that launch TabbedMainActivity as a launcher would and check what the first
 * screen shows. start() resolves the package's launch intent, checks that it names
 * TabbedMainActivity, drives the activity through its startup lifecycle and then drains the main
 * looper, so each assertion sees the settled screen. The first test checks the title, the toolbar
 * menu, both tabs and the single blank slide. The second reads LocalBroadcastManager's private
 * receiver map after destroy to check that tokenReceiver was removed. The third stores a shout
 * through MyData before starting and expects the Saved tab to be in front.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static TabbedMainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A launcher entry in the manifest that names another activity fails here, before any
        // activity is built.
        assertEquals(TabbedMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible in that order, so the
        // activity is fully shown before get() hands it back.
        TabbedMainActivity activity = Robolectric.buildActivity(TabbedMainActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup, so the tests see state that is
        // set by posted work and not only by the lifecycle calls.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Whether a shown text view under view holds text, as a Snackbar shows its message. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startShowsToolbarMenuTabsAndOneEmptySlide() {
        TabbedMainActivity activity = start();

        assertEquals(" Shout", activity.getSupportActionBar().getTitle().toString());
        assertEquals(5, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("New", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved", tabs.getTabAt(1).getText().toString());
        // With nothing saved, the pager stays on page 0, the New tab; the last test expects page 1
        // once a shout is stored.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());

        FlexboxLayout slides = activity.findViewById(R.id.flexboxLayoutSlides);
        // A fresh start holds exactly one slide: numbered 1, with no text, yellow text colour and
        // the logo colour as background.
        assertEquals(1, slides.getChildCount());
        SlideView slide = (SlideView) slides.getChildAt(0);
        assertEquals("1", ((TextView) slide.findViewById(R.id.textViewNumber)).getText().toString());
        assertEquals("", slide.getText());
        assertEquals(Color.YELLOW, slide.getTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorLogo), slide.getBackgroundColor());
    }

    @Test
    public void destroyingTheActivityUnregistersItsTokenReceiver() throws Exception {
        // The controller is kept so that destroy() can drive the same activity through onDestroy.
        ActivityController<TabbedMainActivity> controller = Robolectric.buildActivity(TabbedMainActivity.class).setup();
        TabbedMainActivity activity = controller.get();
        controller.destroy();

        // LocalBroadcastManager offers no public list of its receivers, so its private mReceivers
        // map, keyed by receiver, is read by reflection; a renamed field fails with
        // NoSuchFieldException.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(activity));
        assertFalse(registered.containsKey(activity.tokenReceiver));
    }

    @Test
    public void savedShoutsBringTheSavedTabForward() {
        // The shout is stored before start(), so it is already there when the activity starts and
        // decides which tab to show.
        MyData myData = new MyData(RuntimeEnvironment.getApplication());
        myData.shouts.add(new Shout());
        myData.saveShouts();

        TabbedMainActivity activity = start();

        // Page 1 is the Saved tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
    }
}
