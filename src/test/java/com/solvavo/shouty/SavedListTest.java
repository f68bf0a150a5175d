/*
 * Builds shouts in the New tab's editor and saves them, then works the Saved tab's rows. Each row
 * shows preview slides; Edit loads the shout into the editor, Play starts the player, and Delete
 * removes the shout from the list, from the editor and from the stored data. Recreating the
 * activity, or making it reload after settings, checks what was stored. Rows appear in save order,
 * so row 0 is the oldest shout.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The Saved tab's rows and their Edit, Play and Delete buttons. */
@RunWith(RobolectricTestRunner.class)
public class SavedListTest {
    private ActivityController<TabbedMainActivity> controller =
            Robolectric.buildActivity(TabbedMainActivity.class).setup();
    /**
     * Unlike NewTabTest, the looper is not idled here; save and the tests idle before they read
     * views.
     */
    private TabbedMainActivity activity = controller.get();

    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Writes and saves a shout through the New tab. */
    private void save(String... messages) {
        // Saving moves to the Saved tab, so each save first returns to the New tab.
        activity.showNewTab();
        ShadowLooper.idleMainLooper();
        NewTabTest.write(activity, messages);
        click(activity.findViewById(R.id.buttonSave));
    }

    private ListView list() {
        return activity.findViewById(R.id.listViewSaved);
    }

    private View row(int index) {
        return list().getChildAt(index);
    }

    /** The row's own Delete button; each slide preview holds a delete button of that id too. */
    private View deleteButton(int index) {
        // Going through the Play button's parent reaches the Delete beside it, not a preview's
        // delete button that a plain search from the row could find first.
        return ((ViewGroup) row(index).findViewById(R.id.buttonPlay).getParent()).findViewById(R.id.buttonDelete);
    }

    private ViewGroup slides() {
        return activity.findViewById(R.id.flexboxLayoutSlides);
    }

    @Test
    public void rowsEditPlayAndDelete() {
        save("A");
        save("B1", "B2");

        assertEquals(2, list().getChildCount());
        ViewGroup previews = row(1).findViewById(R.id.flexboxLayoutSlides);
        assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.flexboxLayoutSlides)).getChildCount());
        assertEquals(2, previews.getChildCount());
        SlideView preview = (SlideView) previews.getChildAt(1);
        assertEquals("B2", preview.getText());
        assertEquals(TabbedMainActivity.myData.colorBackground, preview.getBackgroundColor());

        // Edit switches to tab 0, retitles it Edit and loads both slides of the shout.
        click(row(1).findViewById(R.id.buttonEdit));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals("Edit", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals(2, slides().getChildCount());
        assertEquals("B1", ((SlideView) slides().getChildAt(0)).getText());
        assertEquals("B2", ((SlideView) slides().getChildAt(1)).getText());

        activity.showSavedTab();
        ShadowLooper.idleMainLooper();
        click(row(0).findViewById(R.id.buttonPlay));
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShoutActivity player = Robolectric.buildActivity(ShoutActivity.class, started).setup().get();
        assertEquals("A", ((TextView) player.findViewById(R.id.textViewShout)).getText().toString());

        // Deleting a shout other than the one in the editor shows the deleted message and leaves
        // the editor's two slides alone.
        click(deleteButton(0));
        assertTrue(StartTest.shows(activity.getWindow().getDecorView(), activity.getString(R.string.itemdeleted)));
        assertEquals(1, list().getChildCount());
        assertEquals(2, slides().getChildCount());

        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TabbedMainActivity.myData.shouts.size());
        assertEquals("[B1, B2]", TabbedMainActivity.myData.shouts.get(0).toString());
    }

    @Test
    public void reloadsKeepTheListAndTheEditorOnTheStoredShouts() {
        save("A");
        save("B");
        save("C");
        // With C in the editor, deleting A shifts C to index 1, yet saving must still replace C
        // with C2 rather than add a shout, giving [[B], [C2]].
        click(row(2).findViewById(R.id.buttonEdit));
        activity.showSavedTab();
        ShadowLooper.idleMainLooper();
        click(deleteButton(0));
        save("C2");
        assertEquals("[[B], [C2]]", TabbedMainActivity.myData.shouts.toString());

        // The settings round trip makes the activity reload its data; the next delete must still
        // hit the stored B and leave one row.
        shadowOf(activity).clickMenuItem(R.id.action_systemsettings);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(deleteButton(0));
        assertEquals("[[C2]]", TabbedMainActivity.myData.shouts.toString());
        assertEquals(1, list().getChildCount());
    }

    @Test
    public void deletingTheShoutInTheEditorClearsTheEditor() {
        save("C1", "C2");
        click(row(0).findViewById(R.id.buttonEdit));
        activity.showSavedTab();
        ShadowLooper.idleMainLooper();

        // Deleting the shout being edited must reset the editor: one empty slide, the tab back to
        // New, and no current shout.
        click(deleteButton(0));

        assertEquals(0, list().getChildCount());
        assertEquals(1, slides().getChildCount());
        assertEquals("", ((SlideView) slides().getChildAt(0)).getText());
        assertEquals("New", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals(null, TabbedMainActivity.newFragment.currentShout);
    }
}
