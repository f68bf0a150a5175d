/*
 * Preview of one slide, inflated from the slide layout into this view. A foreground text view
 * carries the slide's text and colours above a background text view, which takes the shadow
 * colour, or black while selected. The setters store colours and text in fields that the getters
 * return, so callers can read back what they set. Click listeners go to the inner views and the
 * delete button, and the delete button is shown only while the view is selected.
 */
package com.solvavo.shouty;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class SlideView extends ConstraintLayout implements View.OnClickListener {
    private View rootView;
    private Context context;
    /**
     * Field initialisers run before the constructor body, so init already sees this light grey as
     * the starting background.
     */
    private int colorShadow = Color.LTGRAY;
    private int colorText;
    private int colorBackground;
    private String textToDisplay;
    private TextView textViewBackground;
    private TextView textViewForeground;
    private TextView textViewNumber;
    private ImageButton buttonDelete;
    private boolean bSelected = false;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private String lastText = "";
    private int lastFontToUse = 0;

    public SlideView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public SlideView(Context context) {
        super(context);
        init(context);
    }

    private void  init(Context context) {
        this.context = context;
        // Passing this as the root attaches the slide layout's views as children of this view.
        this.rootView = inflate(context, R.layout.slide, this);

        textViewBackground = rootView.findViewById(R.id.textViewBackground);
        textViewBackground.setBackgroundColor(colorShadow);

        textViewForeground = rootView.findViewById(R.id.textViewForeground);
        textViewNumber = rootView.findViewById(R.id.textViewNumber);
        buttonDelete = rootView.findViewById(R.id.buttonDelete);

        textViewForeground.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                adjustSize();
            }
        });
    }

    /**
     * Gives both inner text views the same id, so a click listener can tell which slide a click
     * came from.
     */
    public void setViewID(int iViewID) {
        textViewForeground.setId(iViewID);
        textViewBackground.setId(iViewID);
    }

    public void setNumber(int iNumber) {
        String sNumber = String.valueOf(iNumber);
        textViewNumber.setText(sNumber);
        textViewNumber.setVisibility(VISIBLE);
    }

    public void setText(String message) {
        textToDisplay = message;
        textViewForeground.setText(textToDisplay);
        adjustSize();
    }

    /**
     * Only the background view is sized; the foreground keeps whatever size the layout gives it.
     */
    public void setWidth(int width) {
        textViewBackground.setWidth(width);
    }

    public void setHeight(int height)
    {
        textViewBackground.setHeight(height);
    }

    public void setTextColor(int iSelectedColor) {
        colorText = iSelectedColor;
        textViewForeground.setTextColor(iSelectedColor);
    }

    /**
     * Colours the foreground text view, not this container, and keeps the value for
     * getBackgroundColor.
     */
    @Override
    public void setBackgroundColor(int iSelectedColor) {
        colorBackground = iSelectedColor;
        textViewForeground.setBackgroundColor(iSelectedColor);
    }

    /**
     * Reapplies the current selection, so an unselected view shows the new shadow colour at once.
     */
    public void setShadowColor(int iSelectedColor) {
        colorShadow = iSelectedColor;
        setSelected(bSelected);
    }

    public void adjustSize() {
        return;
    }

    /**
     * Does not call the superclass, so the view's built-in selected state stays unchanged;
     * isSlideSelected reports this flag.
     */
    @Override
    public void setSelected(boolean selected){
        bSelected = selected;
        textViewBackground.setBackgroundColor(bSelected ? Color.BLACK : colorShadow);
        buttonDelete.setVisibility(bSelected ? VISIBLE : INVISIBLE);
    }

    /**
     * The listener goes to the inner views rather than this container, so the view it receives is
     * one of those, and delete clicks reach the same listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        textViewBackground.setOnClickListener(listener);
        textViewForeground.setOnClickListener(listener);
        buttonDelete.setOnClickListener(listener);
    }

    public CharSequence ToString() {
        return textToDisplay;
    }

    public boolean isSlideSelected(){
        return bSelected;
    }

    public int getTextColor() {
        return colorText;
    }

    public int getBackgroundColor() {
        return colorBackground;
    }

    public String getText() {
        return textToDisplay;
    }

    @Override
    public void onClick(View view) {

    }
}
