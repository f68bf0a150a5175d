/*
 * Builds and edits a shout as a row of preview slides in a flexbox, where each SlideView carries a
 * text and a text and background colour. The selected slide (currentSlideView) is loaded into the
 * message box and the two colour swatches when it is selected, and typing or picking a colour
 * writes back into it. slideViews, the flexbox children and slideCount move in step, so an index
 * means the same slide in each. Saving copies every SlideView into the Shout's slide list and
 * stores it through TabbedMainActivity.myData. Clicks from buttons, slides and colour-picker
 * swatches all pass through one onClick and are routed by view id.
 */
package com.solvavo.shouty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class NewFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private TabbedMainActivity tabbedMainActivity;

	private EditText editTextMessage;
	private ImageButton buttonClearText;
	private ImageButton buttonMaximiseText;
	private TextView textViewTextColor;
	private Button buttonSave;
	private Button buttonClear;
	private Button buttonPreview;
	private ImageButton buttonPlus;
	private ImageButton buttonMinus;
	private View viewColorText;
	private View viewColorBackground;
	private ScrollView scrollView;
	/**
	 * Swatch that the open colour picker will recolour; getColor sets it and a swatch click reads
	 * it.
	 */
	private View viewToGetColorFor;
	private Dialog dialogColorPicker;
	private int pickedColor = -1;
	private FlexboxLayout flexboxLayoutSlides;
	/**
	 * Kept in the same order as the flexbox children, so removeLastSlide and deletePreviewSlide
	 * use one index for both.
	 */
	private ArrayList<SlideView> slideViews = new ArrayList<SlideView>();
	/**
	 * Number of slides, so it is also the index just past the last slide and the number shown on
	 * the next added slide.
	 */
	private int slideCount = 0;
	/**
	 * Preview size shared by every SlideView built here, computed in onViewCreated from the screen
	 * size.
	 */
	public static int previewWidth;
	public static int previewHeight;
	private TextView textViewSlideCount;
	/**
	 * Target of text edits and colour picks; null until the first slide is selected.
	 */
	private SlideView currentSlideView = null;
	/**
	 * Null while the slides have not been saved yet; saveShout then creates a Shout and adds it to
	 * the saved list.
	 */
	public Shout currentShout;

	private ConstraintLayout constraintLayout;
	private AdRequest adRequest;
	private AdView adView;

	public NewFragment() {
		// Do Nothing
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
								ViewGroup container,
								Bundle savedInstanceState) {
		// Publishes this instance through a static field so the activity and other fragments can
		// call shareShout, loadShout and the rest.
		TabbedMainActivity.newFragment = this;
		View view = layoutInflater.inflate(R.layout.tab_new, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		context = view.getContext();
		tabbedMainActivity = (TabbedMainActivity) getActivity();

		scrollView = view.findViewById(R.id.scrollView);
		editTextMessage = view.findViewById(R.id.editTextMessage);
		buttonMaximiseText = view.findViewById(R.id.buttonMaximiseText);
		buttonClearText = view.findViewById(R.id.buttonClearText);
		textViewTextColor = view.findViewById(R.id.textViewTextColour);
		buttonSave = view.findViewById(R.id.buttonSave);
		buttonClear = view.findViewById(R.id.buttonClear);
		buttonPreview = view.findViewById(R.id.buttonPreview);
		viewColorText = view.findViewById(R.id.viewTextColour);
		viewColorBackground = view.findViewById(R.id.viewBackgroundColour);
		buttonMinus = view.findViewById(R.id.buttonMinus);
		buttonPlus = view.findViewById(R.id.buttonPlus);
		flexboxLayoutSlides = view.findViewById(R.id.flexboxLayoutSlides);
		textViewSlideCount = view.findViewById(R.id.textViewSlideCount);

		buttonMaximiseText.setOnClickListener(this);
		buttonClearText.setOnClickListener(this);
		textViewTextColor.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		buttonClear.setOnClickListener(this);
		buttonPreview.setOnClickListener(this);
		viewColorText.setOnClickListener(this);
		viewColorBackground.setOnClickListener(this);
		buttonMinus.setOnClickListener(this);
		buttonPlus.setOnClickListener(this);
		flexboxLayoutSlides.setOnClickListener(this);

		editTextMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				try {
					String strText = s.toString();
					if (strText == null) return;
					if (currentSlideView != null) {
						currentSlideView.setText(strText);
					}
				} catch (Exception ex) {
					Utils.logException(ex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// Example: a 1080 by 1920 screen gives aspectRatio 1.778, previewWidth 1080*38/100 = 410
		// and previewHeight (int)(410/1.778) = 230.
		Point screenSize = Utils.getScreenSize(context);
		float aspectRatio = (float) screenSize.y / screenSize.x;
		previewWidth = screenSize.x * 38 / 100;
		previewHeight = (int)(previewWidth / aspectRatio);

		adView = view.findViewById(R.id.adView);

		// Without ads, the bottom of newView is tied to the bottom of adView, so the content takes
		// up the ad's space.
		if (TabbedMainActivity.myData.bShowAds) {
			addAd();
		} else {
			constraintLayout = view.findViewById(R.id.newFragment);
			ConstraintSet constraints = new ConstraintSet();
			constraints.clone(constraintLayout);
			constraints.connect(R.id.newView, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.BOTTOM, 0);
			constraints.applyTo(constraintLayout);
		}

		// Sets the swatches to the stored default colours; the selection made by newShout or
		// shareShout then sets them from the selected slide.
		setColors();

		// Shared text is applied only on a fresh start, so a view recreated from saved state does
		// not apply it again.
		if ((tabbedMainActivity.sharedText != null) && (savedInstanceState == null)) {
			shareShout(tabbedMainActivity.sharedText);
		} else {
			newShout();
		}
	}

	/**
	 * Replaces whatever is being edited with one unsaved slide holding the shared text, then
	 * switches to this tab.
	 */
	public void shareShout(String strText) {
		clearShout();
		newShout();

		String txt = strText.toString();
		currentSlideView.setText(txt);
		setMessageText(txt);

		tabbedMainActivity.showNewTab();

		Log.d(Utils.LOG_TAG, "shareShout." + "shareShout" + "(" + strText + ")");
	}

	@Override
	public void onClick(View view) {
		try {
			doAction(view, view.getId());
		} catch (Exception ex) {
			Utils.logException(ex);
		}
	}

	private void doAction(View view, int id) {
		String message = null;
		switch(id) {
			case R.id.buttonClearText:
				setMessageText("");
				break;
			case R.id.buttonMaximiseText:
				maximiseText();
				break;
			case R.id.buttonClear:
				clearShout();
				break;
			case R.id.buttonPlus:
				addNewSlideToFlex();
				break;
			case R.id.buttonMinus:
				removeLastSlide();
				break;
			// A shout that has never been saved is saved and added to the list first; otherwise
			// its slides are only refreshed in memory, not written out, before it is shown.
			case R.id.buttonPreview:
				if (currentShout == null) {
					saveShout();
				} else {
					saveCurrentShout();
				}
				tabbedMainActivity.doShout(currentShout);
				break;
			case R.id.slideView:
				editTextMessage.clearFocus();
				// The cast expects the clicked view to sit two levels inside its SlideView.
				if ((view.getParent() != null) && (view.getParent().getParent() != null)) {
					selectPreviewSlide((SlideView) view.getParent().getParent());
				}
				break;
			// Saves the shout, then starts a fresh one, so the next save creates a new entry.
			case R.id.buttonSave:
				tabbedMainActivity.showSavedTab();
				saveShout();
				clearShout();
				break;
			case R.id.viewTextColour:
				getTextColor();
				break;
			case R.id.viewBackgroundColour:
				getBackgroundColor();
				break;
			// Every swatch in the colour dialog carries this id, see populateDialogColors.
			case R.id.flexboxLayoutColors:
				setBackgroundFromView(viewToGetColorFor, view);
				updateColors();
				break;
			case R.id.flexboxLayoutSlides:
			case R.id.textViewTextColour:
				break;
			case R.id.buttonDelete:
				deletePreviewSlide((SlideView)(view.getParent().getParent()));
				break;
			default:
				// Any other view has its class name shown in the status bar.
				message = view.getClass().getSimpleName();
				break;
		}
		if (message != null) {
			tabbedMainActivity.showStatusBarMessage(message);
		}
	}

	public void setMessageText(String message) {
		// Each change fires the TextWatcher, so the selected slide also receives the new text.
		editTextMessage.setText("");
		editTextMessage.append(message);
	}

	private void maximiseText() {
		if (editTextMessage != null) {
			String text = editTextMessage.getText().toString();
			tabbedMainActivity.maximiseText(text);
		}
	}

	private void addNewSlideToFlex() {
		SlideView slideView = addNewSlide();
		selectPreviewSlide(slideView);
	}

	public void clearShout() {
		// Dropping the reference makes the next save add a new Shout rather than overwrite the
		// loaded one.
		currentShout = null;
		newShout();
	}

	/**
	 * Rebuilds the slide row from a saved shout, numbering slides from 1 and selecting each as it
	 * is built, then the first. The shout must have at least one slide, or get(0) throws. Unlike
	 * addNewSlide, this path sets no margins and has no limit of ten.
	 */
	public void loadShout(Shout shout) {
		currentShout = shout;
		SlideView slideView;

		resetPreviewSlides();

		for (Slide slide : currentShout.slides) {
			slideCount++;

			slideView = new SlideView(context);
			slideView.setViewID(R.id.slideView);
			slideView.setText(slide.message);
			slideView.setWidth(NewFragment.previewWidth);
			slideView.setHeight(NewFragment.previewHeight);
			slideView.setTextColor(slide.colourText);
			slideView.setNumber(slideCount);
			slideView.setBackgroundColor(slide.colourBackground);
			slideView.setOnClickListener(this);

			flexboxLayoutSlides.addView(slideView);
			slideViews.add(slideView);
			selectPreviewSlide(slideView);
			updateSlideCount();
		}

		selectPreviewSlide(slideViews.get(0));
	}

	private void newShout() {
		// Leaves a single blank slide in the stored default colours and titles the tab "New".
		resetPreviewSlides();
		SlideView sv = addNewSlide();
		selectPreviewSlide(sv);
		tabbedMainActivity.setTabTitle("New", 0);
	}

	private void resetPreviewSlides() {
		// All three are cleared together to keep indexes in step; currentSlideView still points at
		// a removed view until the next selection.
		flexboxLayoutSlides.removeAllViews();
		slideViews.clear();
		slideCount = 0;
	}

	/**
	 * Always keeps at least one slide. The last child index matches in the flexbox and slideViews
	 * because they hold the same order. If the removed slide was selected, the new last one is.
	 */
	private void removeLastSlide() {
		if (slideCount > 1) {
			int index = slideCount - 1;
			flexboxLayoutSlides.removeViewAt(index);
			boolean isSelected = slideViews.remove(index).isSlideSelected();
			slideCount--;
			updateSlideCount();
			if (isSelected) {
				// Example: with three slides, index 2 is removed and slideViews.get(1) is the new
				// last slide.
				selectPreviewSlide(slideViews.get(index - 1));
			}
		}
	}

	/**
	 * Returns null once ten slides exist; selectPreviewSlide ignores null, so pressing plus then
	 * does nothing.
	 */
	private SlideView addNewSlide() {
		SlideView slideView = null;
		if (slideCount < 10) {
			slideCount++;

			slideView = new SlideView(context);
			slideView.setViewID(R.id.slideView);
			slideView.setText("");
			slideView.setWidth(NewFragment.previewWidth);
			slideView.setHeight(NewFragment.previewHeight);
			slideView.setTextColor(TabbedMainActivity.myData.colorText);
			slideView.setNumber(slideCount);
			slideView.setBackgroundColor(TabbedMainActivity.myData.colorBackground);
			slideView.setOnClickListener(this);

			flexboxLayoutSlides.addView(slideView);
			slideViews.add(slideView);

			// The layout params exist only after addView, and the flexbox makes them
			// FlexboxLayout.LayoutParams, which is why the cast is safe here.
			FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) slideView.getLayoutParams();
			params.setMargins(16, 16, 16, 16);
			slideView.setLayoutParams(params);
			updateSlideCount();
		}
		return slideView;
	}

	private void updateSlideCount() {
		String strSlideCount = String.valueOf(slideCount);
		textViewSlideCount.setText(strSlideCount);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
	}

	/**
	 * source is the tapped dialog swatch; its ColorDrawable becomes the background of the target
	 * swatch, and its colour goes to the selected slide's background.
	 */
	private void setBackgroundFromView(View target, View source) {
		ColorDrawable theDrawable = (ColorDrawable) source.getBackground();
		target.setBackground(theDrawable);
		int color = theDrawable.getColor();

		if (currentSlideView != null) {
			try {
				currentSlideView.setBackgroundColor(color);
			} catch (Exception ex) {
				Utils.logException(ex);
			}
		}

		dialogColorPicker.dismiss();
	}

	private void setColors() {
		viewColorText.setBackgroundColor(TabbedMainActivity.myData.colorText);
		viewColorBackground.setBackgroundColor(TabbedMainActivity.myData.colorBackground);
 	}

	/**
	 * Reads both swatches into the selected slide and into the stored defaults, then saves the
	 * settings, so later new slides use the last picked colours. currentSlideView must not be
	 * null.
	 */
	private void updateColors() {
		int color = ((ColorDrawable) viewColorText.getBackground()).getColor();
		TabbedMainActivity.myData.colorText = color;
		currentSlideView.setTextColor(color);

		color = ((ColorDrawable) viewColorBackground.getBackground()).getColor();
		currentSlideView.setBackgroundColor(color);

		TabbedMainActivity.myData.colorBackground = color;

		TabbedMainActivity.myData.saveCustomSettings();
	}

	private void addAd() {
		if (adView != null) {
			if (adView.getVisibility() == View.GONE || adView.getVisibility() == View.INVISIBLE) {
				adView.setVisibility(View.VISIBLE);
			}

			adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("I/Ads", "onAdFailedToLoad");
				}
			});

			try {
				adView.loadAd(adRequest);
			} catch (Exception ex) {
				Utils.logException(ex);
			}
		}
	}

	public boolean goBack() {
		// Always reports that the back press may go ahead.
		return true;
	}

	private void getTextColor() {
		getColor(viewColorText, Color.BLACK);
	}

	private void getBackgroundColor() {
		getColor(viewColorBackground, Color.WHITE);
	}

	private void getColor(View viewToGetColorFor, int solidColor) {
		// Show ColorPicker dialog
		this.viewToGetColorFor = viewToGetColorFor;
		dialogColorPicker = new Dialog(context);
		dialogColorPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogColorPicker.setContentView(R.layout.dialog_colorpicker);
		populateDialogColors(dialogColorPicker);
		dialogColorPicker.show();
	}

	/**
	 * Each swatch is 3/8 of the screen width wide and a seventh of the height tall; for 1080 by
	 * 1920 that is 1620/4 = 405 by 274. Every swatch gets the id flexboxLayoutColors and this
	 * fragment as listener, so doAction handles the pick.
	 */
	private void populateDialogColors(Dialog dialogColorPicker) {
		FlexboxLayout flexboxLayoutColors = dialogColorPicker.findViewById(R.id.flexboxLayoutColors);

		TextView view;
		Point screenSize = Utils.getScreenSize(context);
		int width = screenSize.x * 3 / 2;
		int height = screenSize.y / 7;

		int[] colors = context.getResources().getIntArray(R.array.colors);
		for (int c = 0; c < colors.length; c++) {
			view = new TextView(context);
			view.setWidth(width / 4);
			view.setHeight(height);
			view.setId(R.id.flexboxLayoutColors);
			view.setBackgroundColor(colors[c]);
			view.setOnClickListener(this);
			flexboxLayoutColors.addView(view);
		}
	}

	private void selectPreviewSlide(SlideView slideView) {
		if (slideView != null) {
			scrollView.setEnabled(false);

			// Unmarks the previous slide so only one slide shows as selected.
			if ((currentSlideView != null) && (slideView != currentSlideView)) {
				currentSlideView.setSelected(false);
			}

			currentSlideView = slideView;
			currentSlideView.setSelected(true);
			String text = currentSlideView.getText();
			// Loads the slide into the editor; the TextWatcher then writes the same text back into
			// it.
			setMessageText(text);
			viewColorText.setBackgroundColor(currentSlideView.getTextColor());
			viewColorBackground.setBackgroundColor(currentSlideView.getBackgroundColor());
		}
	}

	private void deletePreviewSlide(SlideView slideView) {
		editTextMessage.clearFocus();
		// The only slide is never removed; it is replaced by a fresh blank one.
		if (slideCount == 1) {
			newShout();
		} else {
			boolean isSelected = slideView.isSlideSelected();
			// The flexbox index also indexes slideViews because both hold the same order.
			int index = flexboxLayoutSlides.indexOfChild(slideView);
			flexboxLayoutSlides.removeViewAt(index);
			slideViews.remove(index);
			slideCount--;
			updateSlideCount();

			if (isSelected) {
				SlideView sv;
				// A selected slide passes the selection to the slide before it, or to the new
				// first slide when the first was deleted. Example: deleting selected slide 0 of 3
				// selects the former slide 1.
				if (index > 0) {
					index--;
				}
				sv = slideViews.get(index);
				// Cleared so selectPreviewSlide does not try to unmark the view that was just
				// removed.
				currentSlideView = null;
				selectPreviewSlide(sv);
			}

			// Renumbers the remaining slides 1..n so the numbers have no gaps.
			int i = 1;
			for (SlideView sv : slideViews) {
				sv.setNumber(i);
				i++;
			}
		}
	}

	/**
	 * The Shout is added to myData.shouts only when it is first created. It is then written out
	 * and the saved tab's list is rebuilt, which needs TabbedMainActivity.savedFragment to be set.
	 * Finally the tab is retitled "Edit".
	 */
	private void saveShout() {
		boolean bCreateNew = false;
		if (currentShout == null) {
			currentShout = new Shout();
			bCreateNew = true;
		}

		saveCurrentShout();

		if (bCreateNew) {
			TabbedMainActivity.myData.shouts.add(currentShout);
		}

		TabbedMainActivity.myData.saveShouts();

		TabbedMainActivity.savedFragment.fillListView();

		tabbedMainActivity.setTabTitle("Edit", 0);
	}

	private void saveCurrentShout() {
		Slide slide;

		// Replaces the slide list wholesale from the views in display order; currentShout must
		// already exist.
		currentShout.slides.clear();

		for (SlideView sv : slideViews) {
			slide = new Slide();
			slide.message = sv.getText();
			slide.colourText = sv.getTextColor();
			slide.colourBackground = sv.getBackgroundColor();
			currentShout.slides.add(slide);
		}
	}
}
