/*
 * Checks what the app's ad, analytics, crash-report and instance-id classes write to the log;
 * under Robolectric, ShadowLog captures each line with its tag. It also checks that PrefManager's
 * first-launch flag persists across instances.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The service stand-ins as the app joins them, token refresh, first launch. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Collects only the message text for one tag, in log order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void adsAnalyticsAndCrashReportsReachTheirStandIns() {
        TabbedMainActivity activity = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Starting the main activity is expected to log twice under I/Ads; opening the maximised
        // editor logs once under InterstitialAd, with no logException report.
        assertEquals(2, logs("I/Ads").size());

        activity.findViewById(R.id.buttonMaximiseText).performClick();
        Robolectric.buildActivity(MaximiseTextActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(1, logs("InterstitialAd").size());
        assertFalse(logs("Crashlytics").contains("logException"));

        activity.findViewById(R.id.buttonPreview).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_systemsettings);
        shadowOf(activity).clickMenuItem(R.id.action_aboutthisapp);
        String screens = logs("FirebaseAnalytics").toString();
        // Each screen name must appear in a setCurrentScreen line, including the lowercase
        // shoutActivity and aboutBox for the about dialog.
        for (String screen : new String[] {"MaximiseTextActivity", "shoutActivity", "SettingsActivity", "aboutBox"}) {
            assertTrue(screens, screens.contains("setCurrentScreen: " + screen));
        }

        Exception failure = new IllegalStateException("broken");
        Utils.logException(failure);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        // The last Crashlytics entry must carry the very exception object passed to
        // Utils.logException.
        assertEquals(failure, reports.get(reports.size() - 1).throwable);
    }

    @Test
    public void tokenRefreshLogsTheSameTokenEachTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The service is found by its action within this package rather than by class, and exactly
        // one must match.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, found.size());
        Class<? extends Service> service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);

        // Two separate service instances, with start ids 1 and 2, must log the same non-null
        // token.
        Robolectric.buildService(service, event).create().startCommand(0, 1);
        Robolectric.buildService(service, event).create().startCommand(0, 2);

        List<String> tokens = logs("MyFirebaseIIDService");
        assertEquals(2, tokens.size());
        assertTrue(tokens.get(0).startsWith("Refreshed token: "));
        assertFalse(tokens.get(0).endsWith("null"));
        assertEquals(tokens.get(0), tokens.get(1));
    }

    @Test
    public void firstLaunchFlagIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        PrefManager prefManager = new PrefManager(context);
        assertTrue(prefManager.isFirstTimeLaunch());

        prefManager.setFirstTimeLaunch(false);

        assertFalse(prefManager.isFirstTimeLaunch());
        // A new PrefManager also reads false, so the flag is stored, not just held in the
        // instance.
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
    }
}
