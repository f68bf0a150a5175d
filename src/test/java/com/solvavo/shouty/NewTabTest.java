/*
 * Exercises the New tab's editor by clicking its buttons and slide views and typing into the
 * message field. It then reads the slide previews in the flexbox to check numbering, selection,
 * the one-to-ten slide limit, colour choice, saving and preview. JUnit makes a new instance for
 * each test, so the field initialisers build and idle a fresh TabbedMainActivity every time. Tests
 * that recreate it must reassign activity, because the old instance is gone. Text typed into the
 * field is expected to go into whichever slide is selected.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The New tab, driven by clicks on its views and typing into its message field. */
@RunWith(RobolectricTestRunner.class)
public class NewTabTest {
    private ActivityController<TabbedMainActivity> controller =
            Robolectric.buildActivity(TabbedMainActivity.class).setup();
    private TabbedMainActivity activity = idle(controller.get());

    private static TabbedMainActivity idle(TabbedMainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idling after the click puts posted updates to the slides in place before the next read.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the field text without idling; the tests read the selected slide right after, so the
     * slide is expected to follow the field at once.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
    }

    /** Types each message into a slide of its own: the selected one, then one added by + each. */
    static void write(TabbedMainActivity activity, String... messages) {
        EditText field = activity.findViewById(R.id.editTextMessage);
        for (int i = 0; i < messages.length; i++) {
            // Every message after the first presses + first, so the new, selected slide takes it;
            // three messages end with three slides and the third selected.
            if (i > 0) {
                activity.findViewById(R.id.buttonPlus).performClick();
                ShadowLooper.idleMainLooper();
            }
            field.setText(messages[i]);
        }
    }

    private String field() {
        return ((EditText) activity.findViewById(R.id.editTextMessage)).getText().toString();
    }

    private FlexboxLayout slides() {
        return activity.findViewById(R.id.flexboxLayoutSlides);
    }

    private SlideView slide(int index) {
        return (SlideView) slides().getChildAt(index);
    }

    private void tapSlide(int index) {
        slide(index).findViewById(R.id.slideView).performClick();
    }

    private String number(int index) {
        return ((TextView) slide(index).findViewById(R.id.textViewNumber)).getText().toString();
    }

    /**
     * Reads a swatch colour from its ColorDrawable background; a background of another drawable
     * type would fail the cast.
     */
    private int colour(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Opens the picker from the given swatch and taps the swatch at index; returns its colour. */
    private int pick(int swatchId, int index) {
        click(swatchId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View choice = ((FlexboxLayout) dialog.findViewById(R.id.flexboxLayoutColors)).getChildAt(index);
        int colour = ((ColorDrawable) choice.getBackground()).getColor();
        choice.performClick();
        // Choosing a swatch is expected to dismiss the picker at once.
        assertFalse(dialog.isShowing());
        return colour;
    }

    private ListView savedList() {
        return activity.findViewById(R.id.listViewSaved);
    }

    @Test
    public void writeSlides() {
        write(activity, "HELLO", "WORLD");

        // Two messages give two slides numbered from 1, a count of 2, and the second slide still
        // selected because + selected it.
        assertEquals(2, slides().getChildCount());
        assertEquals("1", number(0));
        assertEquals("2", number(1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.textViewSlideCount)).getText().toString());
        assertTrue(slide(1).isSlideSelected());
        assertEquals("WORLD", slide(1).getText());

        tapSlide(0);
        assertEquals("HELLO", field());
        assertTrue(slide(0).isSlideSelected());
        assertFalse(slide(1).isSlideSelected());

        // Deleting the selected second slide leaves one slide and puts the remaining slide's text
        // back in the field.
        tapSlide(1);
        slide(1).findViewById(R.id.buttonDelete).performClick();
        assertEquals(1, slides().getChildCount());
        assertEquals("1", number(0));
        assertEquals("HELLO", field());

        click(R.id.buttonClearText);
        assertEquals("", field());
        assertEquals("", slide(0).getText());

        // Clear must reset the editor to a single empty slide, even with two slides and unsaved
        // text.
        type("AGAIN");
        click(R.id.buttonPlus);
        click(R.id.buttonClear);
        assertEquals(1, slides().getChildCount());
        assertEquals("", slide(0).getText());
    }

    @Test
    public void slideCountStaysBetweenOneAndTen() {
        // Twelve presses from one slide would reach 13, but + stops at 10; twelve presses of minus
        // from 10 stop at 1.
        for (int i = 0; i < 12; i++) {
            click(R.id.buttonPlus);
        }
        assertEquals(10, slides().getChildCount());
        assertEquals("10", ((TextView) activity.findViewById(R.id.textViewSlideCount)).getText().toString());

        for (int i = 0; i < 12; i++) {
            click(R.id.buttonMinus);
        }
        assertEquals(1, slides().getChildCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.textViewSlideCount)).getText().toString());
    }

    @Test
    public void minusOnTheSelectedLastSlideSelectsTheNewLast() {
        write(activity, "A", "B");
        // + adds and selects a third slide; minus removes it, so selection must fall back to slide
        // B and typing must edit B.
        click(R.id.buttonPlus);
        click(R.id.buttonMinus);

        assertTrue(slide(1).isSlideSelected());
        assertEquals("B", field());
        type("B2");
        assertEquals("B2", slide(1).getText());
    }

    @Test
    public void deletingTheFirstSelectedSlideSelectsTheNewFirstAndRenumbers() {
        write(activity, "A", "B", "C");
        // Selecting the first slide before deleting it leaves no earlier slide to fall back to;
        // the next slide must take its place, its selection and number 1.
        tapSlide(0);

        slide(0).findViewById(R.id.buttonDelete).performClick();

        assertEquals(2, slides().getChildCount());
        assertEquals("B", slide(0).getText());
        assertTrue(slide(0).isSlideSelected());
        assertEquals("B", field());
        assertEquals("1", number(0));
        assertEquals("2", number(1));
    }

    @Test
    public void pickedColoursColourTheSlideAndStayTheDefault() {
        // Indexes 2 and 0 pick two swatches; the returned colours are then compared with the slide
        // and the swatch views.
        int background = pick(R.id.viewBackgroundColour, 2);
        int text = pick(R.id.viewTextColour, 0);

        assertEquals(background, slide(0).getBackgroundColor());
        assertEquals(text, slide(0).getTextColor());
        assertEquals(background, colour(R.id.viewBackgroundColour));

        // A slide added after the pick takes the picked colours too, and after recreate the
        // swatches still show them, so the choice outlives the activity instance.
        click(R.id.buttonPlus);
        assertEquals(background, slide(1).getBackgroundColor());
        assertEquals(text, slide(1).getTextColor());

        controller.recreate();
        activity = idle(controller.get());
        assertEquals(background, colour(R.id.viewBackgroundColour));
        assertEquals(text, colour(R.id.viewTextColour));
    }

    @Test
    public void saveListsTheShoutAndStartsAFreshOne() {
        write(activity, "ONE", "TWO");
        activity.findViewById(R.id.buttonSave).performClick();
        // The row count is asserted before idling, so saving fills the list at once; the move to
        // the Saved page at index 1 is checked only after the looper has run.
        assertEquals(1, savedList().getCount());
        ShadowLooper.idleMainLooper();

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(1, savedList().getAdapter().getCount());
        Shout saved = (Shout) ((ListViewItem) savedList().getAdapter().getItem(0)).getObject();
        // Shout.toString lists its slide messages, so two slides print as [ONE, TWO].
        assertEquals("[ONE, TWO]", saved.toString());
        assertEquals(1, slides().getChildCount());
        assertEquals("", slide(0).getText());

        // After recreating, the saved shout is still in the list and in the static myData.
        controller.recreate();
        activity = idle(controller.get());
        assertEquals(1, savedList().getAdapter().getCount());
        assertEquals("[ONE, TWO]", TabbedMainActivity.myData.shouts.get(0).toString());
    }

    @Test
    public void previewPlaysTheShoutBeingEdited() {
        write(activity, "FIRST", "SECOND");
        click(R.id.buttonPreview);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoutActivity.class.getName(), started.getComponent().getClassName());
        ShoutActivity player = Robolectric.buildActivity(ShoutActivity.class, started).setup().get();
        assertEquals("FIRST", ((TextView) player.findViewById(R.id.textViewShout)).getText().toString());
    }
}
