/*
 * Shows the saved shouts from TabbedMainActivity.myData.shouts as a list, one ListViewItem per
 * shout in stored order. It registers itself in a static field so that saving in the editor can
 * call fillListView and rebuild the list. With ads turned off, the list is stretched over the ad's
 * space. Clicks on items do nothing, and long clicks are consumed.
 */
package com.solvavo.shouty;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SavedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context context;
	private TabbedMainActivity tabbedMainActivity;
	private ListViewItem selectedListViewItem;
	private ListView listView;
	private TextView textViewTitle;
	private ArrayList<ListViewItem> listViewItems;
	private ImageButton buttonBack;

	private ConstraintLayout constraintLayout;
	private AdRequest adRequest;
	private AdView adView;

	public SavedFragment() {
		// Do Nothing
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
								ViewGroup container,
								Bundle savedInstanceState) {
		// Published statically for NewFragment.saveShout, which refreshes this list after each
		// save.
		TabbedMainActivity.savedFragment = this;
		View view = layoutInflater.inflate(R.layout.tab_saved, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		context = view.getContext();
		tabbedMainActivity = (TabbedMainActivity) getActivity();

		adView = view.findViewById(R.id.adView);
		listView = view.findViewById(R.id.listViewSaved);

		if (TabbedMainActivity.myData.bShowAds) {
			addAd();
		} else {
			constraintLayout = view.findViewById(R.id.savedFragment);
			ConstraintSet constraints = new ConstraintSet();
			constraints.clone(constraintLayout);
			// Ties the list's bottom to the bottom of adView, so the list fills the space the ad
			// would use.
			constraints.connect(R.id.listViewSaved, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.BOTTOM, 0);
			constraints.applyTo(constraintLayout);
		}

		fillListView();
	}

	@Override
	public void onClick(View view) {
		doAction(view, view.getId());
	}

	private void doAction(View view, int id) {
		String message = null;
		switch(id) {
			default:
				// For every id, the view's toString text is shown in the status bar.
				message = view.toString();
				break;
		}
		if (message != null) {
			tabbedMainActivity.showStatusBarMessage(message);
		}
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// Hides the keyboard that may be left open from the editor tab when this tab becomes
		// visible.
		if (this.isVisible()) {
			tabbedMainActivity.hideSoftKeyboard();
		}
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

	public void fillListView() {
		// Each call builds a new item list and adapter, so no stale entries survive from the
		// previous fill.
		listViewItems = new ArrayList<ListViewItem>();
		ListViewAdapter adapter = new ListViewAdapter(listViewItems, context, R.layout.listview_row);
		listView.setAdapter(adapter);

		ArrayList<Shout> shoutyList = TabbedMainActivity.myData.shouts;
		ListViewItem listViewItem;

		listViewItems.clear();

		for (int i = 0; i < shoutyList.size(); i++) {
			Shout shout = shoutyList.get(i);
			// Items carry the Shout itself, with both text arguments empty.
			listViewItem = new ListViewItem("", "", shout);
			listViewItems.add(listViewItem);
		}
		adapter.refresh();

		listView.setSelection(1);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long l) {
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}

	public boolean goBack() {
		return true;
	}
}
