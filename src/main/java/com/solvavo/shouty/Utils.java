package com.solvavo.shouty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

// Utils Class
public class Utils {
    /**
     * Tag of the app's debug logs.
     */
    public static final String LOG_TAG = "~WAS";

    // standard show error message method
    public static void logException(Exception e) {
        // A null message is replaced so the log line is never empty; the exception itself still
        // goes to Crashlytics.
        String message = e.getMessage();
        if (message == null) {
            message = "UNKNOWN ERROR";
        }
        Log.d(LOG_TAG, message);

        Crashlytics.logException(e);
    }

    /**
     * This overload logs locally only and reports nothing to Crashlytics.
     */
    public static void logException(String txt) {
        if (txt == null) {
            txt = "UNKNOWN ERROR";
        }
        Log.d(LOG_TAG, txt);
    }

    /**
     * API 24 and above use the overload that takes flags; older versions only have the
     * one-argument form.
     */
    public static Spanned getSpannedText(String text)
    {
        Spanned result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // use the alternate fromHtml method if we are >= N
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT );
        }
        else
        {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * If no activity can handle the URL, the failure is silently ignored.
     */
    public static void callWebSite(Activity activity, String url) {

        url = makeUrl(url);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            // ignore if no browser can open the url
        }
    }

    public static String makeUrl(String url) {
        if (url.length() > 0) {
            if (!(url.startsWith("http://")) && !(url.startsWith("https://"))) {
                url = "http://" + url;
            }
        }

        return url;
    }

    // get screen size (not layout size)
    public static Point getScreenSize(Context context) {
        // Full display size in pixels, not the size of any view.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Returns true at the first surrogate pair, meaning any code point above U+FFFF. Characters
     * inside the Basic Multilingual Plane are not counted. An empty string gives false and null
     * throws.
     */
    public static boolean textContainsEmojis(String text){
        int length = text.length();
        boolean found = false;

        char[] chars= text.toCharArray();
        for(int i=0;i<length;i++){

            if(i<length-1){
                if(Character.isSurrogatePair(chars[i],chars[i+1])){
                    found = true;
                    break;

                }
            }

        }

        return found;
    }

    /**
     * With a text height of 20 and one line, the required height is 20 + 20 = 40. With 3 lines it
     * is 60 + (20 + 0.3 × 20 × 3) = 98. Returns true when that exceeds the view height.
     */
    private static boolean checkIfTooTall(TextView textView, String testText, int numLines) {
        // use the height of the TextView
        int targetHeight = textView.getHeight();
        final Rect bounds = new Rect();
        final TextPaint textPaint = textView.getPaint();
        textPaint.getTextBounds(testText, 0, testText.length(), bounds);
        int textHeight = bounds.height();

        int requiredHeight = numLines * textHeight;

        // add on estimate of average line spacing
        double dExtraSpace = 0;
        if (numLines == 1) {
            dExtraSpace = requiredHeight;
        }
        else {
            double dSpace = 0.3 * textHeight * numLines;
            dExtraSpace = textHeight + dSpace;
        }

        requiredHeight += (int) dExtraSpace;

        // return is required height too tall
        return requiredHeight > targetHeight;
    }

    /**
     * Allows 10% extra for spacing, so 100 px of text needs a view at least 110 px wide.
     */
    private static boolean checkIfTooWide(TextView textView, String testText) {
        // use the width of the TextView
        int targetWidth = textView.getWidth();
        final Rect bounds = new Rect();
        final TextPaint textPaint = textView.getPaint();
        textPaint.getTextBounds(testText, 0, testText.length(), bounds);
        int textWidth = bounds.width();

        // add 10% to text width to allow for space between words

        return  (1.1 * textWidth) > targetWidth;
    }

    /**
     * Counts every measurement made by the helpers below.
     */
    private static int tests = 0;
    /**
     * Ties keep the first line. An empty array, or lines of zero width, return "".
     */
    private static String getWidestLine(TextView textView, String[] lines) {
        // We need to find width and height of the lines
        final Rect bounds = new Rect();
        final TextPaint textPaint = textView.getPaint();

        int maxWidth = 0;
        String maxText = "";
        for (String line : lines) {
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            int textWidth = bounds.width();

            if (textWidth > maxWidth) {
                maxText = line;
                maxWidth = textWidth;
            }
            tests++;
        }

        return maxText;
    }

    /**
     * Same rules as getWidestLine, measured on height instead.
     */
    private static String getTallestLine(TextView textView, String[] lines) {
        // We need to find width and height of the lines
        final Rect bounds = new Rect();
        final TextPaint textPaint = textView.getPaint();

        int maxHeight = 0;
        String maxText = "";
        for (String line : lines) {
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            int textHeight = bounds.height();

            if (textHeight > maxHeight) {
                maxText = line;
                maxHeight = textHeight;
            }
            tests++;
        }

        return maxText;
    }

    // Sets the font size and measures the text; always returns false
    private static boolean isFontTooWide2(TextView textView, int fontSizeSP, String testText) {
        // use the size of the TextView
        int maxAllowedHeight = textView.getHeight();
        int maxAllowedWidth = textView.getWidth();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
        final Rect bounds = new Rect();
        final TextPaint textPaint = textView.getPaint();
        textPaint.getTextBounds(testText, 0, testText.length(), bounds);
        int textHeight = bounds.height();
        int textWidth = bounds.width();
        String testString = "MULTILINE Height = " + textHeight + " Width = " + textWidth;
        tests++;

        return false;
    }

    /**
     * Sets the view's text size as a side effect. Returns true when the text at this size is too
     * wide or too tall for the view.
     */
    private static boolean checkIfFontSizeOk3(TextView textView, int fontSizeSP, String testText, String[] lines) {
        // use the size of the TextView
        int maxAllowedHeight = textView.getHeight();
        int maxAllowedWidth = textView.getWidth();
        int fontTooBig = 0;
        boolean tooWide = false;

        // This method measures the actual text for the maximum width of a line.
        // To find out is the whole message fits, we need to find out how many lines the text
        // will be divided into and then we use the average character height to calculate the
        // max number of lines.

        // set the font size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);

        // just for debug purposes
        final Rect bounds = new Rect();
        textView.getPaint().getTextBounds(testText, 0, testText.length(), bounds);
        int textHeight = bounds.height();
        int textWidth = bounds.width();
        String testString = "MULTILINE Height = " + textHeight + " Width = " + textWidth;
        tests++;

        // assume the line height is ok unless we find a wider line
        int maxRequiredTextHeight = 0;

        // Now we measure each of the lines separately to test if they fit
        for (String line : lines) {
            // get the line with for the line we are checking
            final Rect rectCheckBounds = new Rect();
            textView.getPaint().getTextBounds(line, 0, line.length(), rectCheckBounds);
            int thisTextHeight = rectCheckBounds.height();
            int thisTextWidth = rectCheckBounds.width();

            if (thisTextHeight > maxRequiredTextHeight) {
                maxRequiredTextHeight = thisTextHeight;
            }
            tests++;

            testString = "fontSize = " + fontSizeSP + " textHeight = " + thisTextHeight + " textWidth = " + thisTextWidth + " line = " + line;

            // now THE BIG TEST - does the line fit the width with 10% allowed for spacing

            boolean testOK = (1.1 * thisTextWidth) <= maxAllowedWidth;
            // Stops at the first line that is too wide, so the tallest height below covers only
            // the lines measured so far.
            if (!testOK) {
                fontTooBig = fontSizeSP - 1;
                tooWide = true;
                break;
            }
        }

        // now we know the height of the tallest line
        // always add one line space, plus an estimate of line spacing when multi line
        double dExtraLineSpace = maxRequiredTextHeight;
        // With a tallest line of 30 and 3 lines, the extra space is 30 + 0.3 × 30 × 3 = 57 and the
        // total is 90 + 57 = 147. A single line needs 30 + 30 = 60.
        if (lines.length != 1) {
            dExtraLineSpace += 0.3 * maxRequiredTextHeight * lines.length;
        }

        // get total height of needed
        int totalHeightRequired = maxRequiredTextHeight * lines.length + (int) dExtraLineSpace;
        // At a font size of 1 or less, fontTooBig stays at 0, so only the width test can report
        // overflow. An empty lines array needs height 0 and passes.
        if (totalHeightRequired > maxAllowedHeight) {
            fontTooBig = fontSizeSP - 1;
        }

        return fontTooBig > 0 || tooWide;
    }

    /**
     * Uses the same measurements and rules as checkIfFontSizeOk3, with the same side effect of
     * setting the text size.
     */
    private static boolean checkIfFontSizeOk2(TextView textView, int fontSizeSP, String testText, String[] lines) {
        // use the size of the TextView
        int maxAllowedHeight = textView.getHeight();
        int maxAllowedWidth = textView.getWidth();
        int fontTooBig = 0;
        boolean tooWide = false;

        // This method measures the actual text for the maximum width of a line.
        // To find out is the whole message fits, we need to find out how many lines the text
        // will be divided into and then we use the average character height to calculate the
        // max number of lines.

        // set the font size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);

        // just for debug purposes
        final Rect bounds = new Rect();
        textView.getPaint().getTextBounds(testText, 0, testText.length(), bounds);
        int textHeight = bounds.height();
        int textWidth = bounds.width();
        String testString = "MULTILINE Height = " + textHeight + " Width = " + textWidth;
        tests++;

        // assume the line height is ok unless we find a wider line
        int maxRequiredTextHeight = 0;

        // Now we measure each of the lines separately to test if they fit
        for (String line : lines) {
            // get the line with for the line we are checking
            final Rect rectCheckBounds = new Rect();
            textView.getPaint().getTextBounds(line, 0, line.length(), rectCheckBounds);
            int thisTextHeight = rectCheckBounds.height();
            int thisTextWidth = rectCheckBounds.width();

            if (thisTextHeight > maxRequiredTextHeight) {
                maxRequiredTextHeight = thisTextHeight;
            }
            tests++;

            testString = "fontSize = " + fontSizeSP + " textHeight = " + thisTextHeight + " textWidth = " + thisTextWidth + " line = " + line;

            // now THE BIG TEST - does the line fit the width with 10% allowed for spacing

            boolean testOK = (1.1 * thisTextWidth) <= maxAllowedWidth;
            if (!testOK) {
                fontTooBig = fontSizeSP - 1;
                tooWide = true;
                break;
            }
        }

        // now we know the height of the tallest line
        // always add one line space, plus an estimate of line spacing when multi line
        double dExtraLineSpace = maxRequiredTextHeight;
        if (lines.length != 1) {
            dExtraLineSpace += 0.3 * maxRequiredTextHeight * lines.length;
        }

        // get total height of needed
        int totalHeightRequired = maxRequiredTextHeight * lines.length + (int) dExtraLineSpace;
        if (totalHeightRequired > maxAllowedHeight) {
            fontTooBig = fontSizeSP - 1;
        }

        return fontTooBig > 0 || tooWide;
    }

    public static int adjustTextViewFontSize(TextView textView, String textViewText) {
        return 0;
    }
}
