/*
 * Shows a shout's slides full screen, one at a time. On a fresh start onCreate takes the shout and
 * the keep-screen-on setting from TabbedMainActivity. It picks a content layout, using one tied to
 * the maximum font size when any slide contains emoji, then inflates it and wires the arrow and
 * close clicks and horizontal swipes. startShout then draws the slide at currentSlideIndex, and
 * each swipe or arrow moves that index by one within bounds and redraws. Hiding the action bar,
 * the controls and the system bars all runs through one Handler, where delayedHide replaces any
 * pending hide.
 */
package com.solvavo.shouty;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Iterator;

public class ShoutActivity extends AppCompatActivity implements View.OnClickListener {
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final int UI_ANIMATION_DELAY = 0;
    /**
     * Created on the thread that builds the activity, so every runnable posted here runs on the UI
     * thread and can touch views.
     */
    private final Handler mHideHandler = new Handler();
    /**
     * Second step of hiding: immersive-sticky flags keep the status and navigation bars hidden,
     * and an edge swipe shows them only briefly.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private View mControlsView;
    /**
     * Second step of showing: brings back the action bar, when there is one, and the control
     * strip.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            mControlsView.setVisibility(View.VISIBLE);
        }
    };
    private boolean mVisible;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private View mContentView;
    /**
     * Any touch on the dummy button restarts the 3-second hide countdown; returning false leaves
     * the touch to the button's own handling.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };
    private TextView textViewLeft;
    private TextView textViewRight;
    private TextView textViewClose;
    private TextView textViewShout;
    /**
     * downX and downY are recorded on ACTION_DOWN and read on the matching ACTION_UP to measure
     * the swipe.
     */
    private float x1,x2, downX, upX, downY, upY;
    private static int minDistanceLandscapeSwipe = 150;
    private static int minDistancePortraitSwipe = 150;
    /**
     * Static, so the slide index, shout and keep-screen-on flag outlive the activity being
     * recreated, for example on rotation, and the slide being shown is kept.
     */
    private static int currentSlideIndex = 0;
    private Slide currentSlide;
    private Boolean bFirstTime = false;
    private static Boolean bDontSleep = true;
    private static Shout shout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bDoAutoSize = false;

        // A null bundle means a fresh launch, so the static state is reset from
        // TabbedMainActivity; on recreation the static values from before are reused.
        if( savedInstanceState == null ) {
            bFirstTime = true;
            currentSlideIndex = 0;
            shout = TabbedMainActivity.currentShout;
            bDontSleep = TabbedMainActivity.myData.bDontSleep;
            Log.d(Utils.LOG_TAG, "ShoutActivity bFirstTime");
        }
        else
        {
            bFirstTime = false;
            Log.d(Utils.LOG_TAG, "ShoutActivity !bFirstTime");
        }

        setContentView(R.layout.activity_shout);

        ViewStub stub = findViewById(R.id.viewStub);

        // Slides containing emojis use a layout sized by the configured maximum font size
        if( shout != null && shout.slides != null && !shout.slides.isEmpty() )
            for( Slide slide : shout.slides)
                if(Utils.textContainsEmojis(slide.message))
                {
                    bDoAutoSize = true;
                    break;
                }

        try {

            if(bDoAutoSize)
            {
                // Only the listed sizes have their own layout. For example, maxFontSize 150 with
                // an emoji slide picks content_shout_150, while 130 falls back to content_shout.
                switch( TabbedMainActivity.myData.maxFontSize ) {
                    case 100:
                        stub.setLayoutResource(R.layout.content_shout_100);
                        break;
                    case 110:
                        stub.setLayoutResource(R.layout.content_shout_110);
                        break;
                    case 120:
                        stub.setLayoutResource(R.layout.content_shout_120);
                        break;
                    case 150:
                        stub.setLayoutResource(R.layout.content_shout_150);
                        break;
                    case 300:
                        stub.setLayoutResource(R.layout.content_shout_300);
                        break;
                    default:
                        stub.setLayoutResource(R.layout.content_shout);
                }
            }
            else
                stub.setLayoutResource(R.layout.content_shout);

        } catch (Exception e) {
            Utils.logException(e);
        }

        // The layout resource must be set before inflate, and the views looked up below exist only
        // after inflation.
        stub.inflate();



        textViewShout = findViewById(R.id.textViewShout);
        textViewLeft = findViewById(R.id.textViewLeft);
        textViewRight = findViewById(R.id.textViewRight);
        textViewClose = findViewById(R.id.textViewClose);

        mVisible = true;
        mControlsView = findViewById(R.id.fullscreen_content_controls);
        mContentView = findViewById(R.id.textViewShout);

        textViewLeft.setOnClickListener(this);
        textViewRight.setOnClickListener(this);
        textViewClose.setOnClickListener(this);

        // Treats a horizontal move of more than 150 pixels between down and up as a swipe. For
        // example, down at x=400 and up at x=100 gives distanceX 300, so swipeRight moves to the
        // next slide; the opposite move goes back.
        mContentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float distanceX, distanceY;
                            upX = event.getX();
                            upY = event.getY();
                            distanceX = downX - upX;
                            distanceY = downY - upY;
                            Log.d(Utils.LOG_TAG, "Distance = " + Math.abs(distanceX));
                            if (Math.abs(distanceX) > minDistanceLandscapeSwipe) {
                                x2 = event.getX();
                                if (distanceX < 0) {
                                    swipeLeft();
                                } else if (distanceX > 0) {
                                    swipeRight();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Utils.logException(e);
                }
                // Returning false leaves the event to the view's default handling.
                return false;
            }
        });
        findViewById(R.id.dummy_button).setOnTouchListener(mDelayHideTouchListener);
        // The action bar is hidden at once, and the full hide, including the system bars, follows
        // 200 ms later.
        getSupportActionBar().hide();
        delayedHide(200);
        // Keeps the display awake only while this activity's window is showing.
        if(bDontSleep)
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startShout();
    }

    /**
     * Uniform autosizing from 2 up to the configured maximum in steps of 2; the last argument is
     * the unit, and 2 is TypedValue.COMPLEX_UNIT_SP.
     */
    private void setMaxAutoSize() {
        textViewShout.setAutoSizeTextTypeUniformWithConfiguration(
                2,
                TabbedMainActivity.myData.maxFontSize,
                2, 2);
    }

    @Override
    public void onClick(View view) {
        doAction(view.getId());
    }

    private void doAction(int id) {
        try {
            switch (id) {
                case R.id.textViewLeft:
                    swipeLeft();
                    break;
                case R.id.textViewRight:
                    swipeRight();
                    break;
                case R.id.textViewClose:
                    // Requests portrait before finishing, so the activity closes in portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    finish();
                    break;
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Hides the controls at once and cancels any pending show, so a show posted earlier cannot
     * undo this hide.
     */
    private void hide() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mControlsView.setVisibility(View.GONE);
        mVisible = false;
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void show() {
        // Lets the layout sit under the system bars again without hiding them, then posts the rest
        // of the show after cancelling any pending hide step.
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Removing the pending hide first keeps at most one scheduled, so each call pushes the hide
     * back instead of adding another.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Draws the slide at currentSlideIndex: the arrows and close text take the slide's text
     * colour, and the message fills the content view.
     */
    private void startShout() {
        try {
            if( shout != null && shout.slides != null) {
                // An index outside the list makes get throw; the exception is caught and logged
                // below, and the screen is left as it was.
                currentSlide = shout.slides.get(currentSlideIndex);
                if (currentSlide != null) {
                    textViewLeft.setTextColor(currentSlide.colourText);
                    textViewRight.setTextColor(currentSlide.colourText);
                    textViewClose.setTextColor(currentSlide.colourText);

                    // INVISIBLE keeps the arrow's space in the layout. With 3 slides, index 0
                    // hides the left arrow and index 2 hides the right one, since 2 < 2 is false.
                    textViewLeft.setVisibility(currentSlideIndex == 0 ? View.INVISIBLE : View.VISIBLE);
                    textViewRight.setVisibility(currentSlideIndex < (shout.slides.size() - 1) ? View.VISIBLE : View.INVISIBLE);

                    textViewShout.setTextColor(currentSlide.colourText);
                    textViewShout.setBackgroundColor(currentSlide.colourBackground);
                    textViewShout.setText(currentSlide.message);
                }
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(Utils.LOG_TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(Utils.LOG_TAG, "onResume()");
        // Re-hides the bars straight away on return, because the system may have shown them while
        // the activity was paused.
        delayedHide(0);
    }

    private void swipeRight() {
        // Stops at the last slide, so a swipe past the end does nothing. It reads shout.slides
        // directly, unlike startShout.
        if( currentSlideIndex < (shout.slides.size() - 1)) {
            currentSlideIndex++;
            startShout();
        }
    }

    private void swipeLeft() {
        if(currentSlideIndex > 0) {
            currentSlideIndex--;
            startShout();
        }
    }
}
