/*
 * Plays shouts the way TabbedMainActivity starts them. Preferences are written first and the main
 * activity built so it reads them, doShout produces the intent, and ShoutActivity is built from
 * that intent. The player is driven with arrow clicks, synthetic swipes and the close view. It is
 * checked for slide text, colours, arrow visibility, auto-size limit and the keep-screen-on flag.
 * The last test runs MaximiseTextActivity and hands its result back to check the edited text
 * returns to the slide.
 */
package com.solvavo.shouty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The player and the full-screen editor, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static Slide slide(String message, int text, int background) {
        Slide slide = new Slide();
        slide.message = message;
        slide.colourText = text;
        slide.colourBackground = background;
        return slide;
    }

    /**
     * Every slide is yellow on blue, so a test that needs other colours replaces a slide.
     */
    private static Shout shout(String... messages) {
        Shout shout = new Shout();
        for (String message : messages) {
            shout.slides.add(slide(message, Color.YELLOW, Color.BLUE));
        }
        return shout;
    }

    /**
     * The values are committed before the activity is built, since it is expected to read them
     * while starting; commit writes synchronously.
     */
    private static TabbedMainActivity main(String maxFontSize, boolean dontSleep) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("maxFontSize", maxFontSize).putBoolean("bDontSleep", dontSleep).commit();
        TabbedMainActivity activity = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ShoutActivity play(TabbedMainActivity activity, Shout shout) {
        activity.doShout(shout);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShoutActivity player = Robolectric.buildActivity(ShoutActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return player;
    }

    private static TextView view(ShoutActivity player, int id) {
        return player.findViewById(id);
    }

    private static String shown(ShoutActivity player) {
        return view(player, R.id.textViewShout).getText().toString();
    }

    /**
     * Sends a down and an up 100 ms apart at three quarters of the text view's height, through the
     * activity so the player's touch handling sees the pair; only the x distance varies between
     * calls.
     */
    private static void swipe(ShoutActivity player, float fromX, float toX) {
        View content = player.findViewById(R.id.textViewShout);
        float y = content.getHeight() * 3 / 4f;
        long time = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void playStepsThroughTheSlides() {
        Shout shout = shout("ONE", "TWO", "THREE");
        // Only the first slide differs from yellow on blue, so the colour checks show the player
        // takes colours from the slide itself.
        shout.slides.set(0, slide("ONE", Color.WHITE, Color.RED));
        ShoutActivity player = play(main("300", true), shout);

        assertEquals("ONE", shown(player));
        assertEquals(Color.WHITE, view(player, R.id.textViewShout).getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) view(player, R.id.textViewShout).getBackground()).getColor());
        // On the first slide the left arrow is hidden; it shows once there is an earlier slide,
        // and the right arrow hides on the last.
        assertEquals(View.INVISIBLE, view(player, R.id.textViewLeft).getVisibility());

        view(player, R.id.textViewRight).performClick();
        assertEquals("TWO", shown(player));
        assertEquals(View.VISIBLE, view(player, R.id.textViewLeft).getVisibility());

        swipe(player, 260, 60);
        assertEquals("THREE", shown(player));
        assertEquals(View.INVISIBLE, view(player, R.id.textViewRight).getVisibility());

        view(player, R.id.textViewLeft).performClick();
        assertEquals("TWO", shown(player));

        view(player, R.id.textViewClose).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipesOfUpToTheThresholdChangeNothingAndTheEndsHold() {
        ShoutActivity player = play(main("300", true), shout("ONE", "TWO"));

        // A rightward swipe on the first slide changes nothing. Leftward, 210 to 60 is 150 pixels
        // and keeps ONE, while 211 to 60 is 151 pixels and moves to TWO, so a swipe must exceed
        // 150 pixels. A further left swipe stays on the last slide, and a 200-pixel right swipe
        // goes back.
        swipe(player, 60, 260);
        assertEquals("ONE", shown(player));
        swipe(player, 210, 60);
        assertEquals("ONE", shown(player));
        swipe(player, 211, 60);
        assertEquals("TWO", shown(player));
        swipe(player, 260, 60);
        assertEquals("TWO", shown(player));
        swipe(player, 60, 260);
        assertEquals("ONE", shown(player));
    }

    @Test
    public void anEmojiShoutTakesTheLayoutForTheMaxFontSize() {
        Shout emoji = shout("HI \uD83D\uDE00");
        // At setting 150 the plain shout's maximum must differ from 150 while the emoji shout gets
        // exactly 150; at a setting of 200 the emoji shout gets the plain shout's maximum.
        float plain = view(play(main("150", true), shout("HI")), R.id.textViewShout).getAutoSizeMaxTextSize();

        assertEquals(150f, view(play(main("150", true), emoji), R.id.textViewShout).getAutoSizeMaxTextSize(), 0.5f);
        assertNotEquals(150f, plain, 0.5f);
        assertEquals(plain, view(play(main("200", true), emoji), R.id.textViewShout).getAutoSizeMaxTextSize(), 0.5f);
    }

    @Test
    public void keepScreenOnFollowsTheSetting() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The window flag follows bDontSleep: set when true, cleared when false.
        assertEquals(flag, play(main("300", true), shout("A")).getWindow().getAttributes().flags & flag);
        assertEquals(0, play(main("300", false), shout("A")).getWindow().getAttributes().flags & flag);
    }

    @Test
    public void maximisedTextComesBackIntoTheSelectedSlide() {
        TabbedMainActivity activity = main("300", true);
        EditText field = activity.findViewById(R.id.editTextMessage);
        field.setText("short");
        ViewGroup slides = activity.findViewById(R.id.flexboxLayoutSlides);

        // Round one leaves the editor with back and round two with the up arrow; round two starts
        // from the text round one returned, and the editor must be prefilled with it.
        for (boolean upArrow : new boolean[] {false, true}) {
            activity.findViewById(R.id.buttonMaximiseText).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            MaximiseTextActivity editor = Robolectric.buildActivity(MaximiseTextActivity.class, started).setup().get();
            EditText big = editor.findViewById(R.id.editTextMaximisedMessage);
            assertEquals(field.getText().toString(), big.getText().toString());

            String longer = upArrow ? "up arrow text" : "a much longer message";
            big.setText(longer);
            ShadowActivity shadowEditor = shadowOf(editor);
            if (upArrow) {
                shadowEditor.clickMenuItem(android.R.id.home);
            } else {
                editor.onBackPressed();
            }
            assertTrue(editor.isFinishing());
            // The editor's result reaches the main activity as the system would deliver it, and
            // must replace both the field and the selected first slide.
            shadowOf(activity).receiveResult(started, shadowEditor.getResultCode(), shadowEditor.getResultIntent());

            assertEquals(longer, field.getText().toString());
            assertEquals(longer, ((SlideView) slides.getChildAt(0)).getText());
        }
    }
}
