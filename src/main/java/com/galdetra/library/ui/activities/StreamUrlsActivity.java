/*
 * Shows the saved stream URLs in two StreamUrlsFragment panes, left and right. It exposes one
 * adapter and one list, loaded from GenericDao in onCreate. Registered views get each other's
 * touches through onTouch. Registered listeners are told together when delete mode starts or must
 * end.
 */
package com.galdetra.library.ui.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alexutils.GenericDao;
import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;
import com.galdetra.library.ui.adapters.StreamUrlAdapter;
import com.galdetra.library.ui.fragments.StreamUrlsFragment;

import java.util.ArrayList;
import java.util.List;

public class StreamUrlsActivity extends BaseActivity {

	StreamUrlAdapter adapter;

	ArrayList<StreamUrl> urls;

	List<View> touchableList = new ArrayList<View>();

	private List<OnImageViewClickListener> listeners = new ArrayList<OnImageViewClickListener>();

	boolean isLongTapped = false;

	@Override
	protected int getFragmentContainerId() {
		return R.id.containerLeft;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);
		initAdapter();
		addFragments();
	}

	@Override
	public void onBackPressed() {
		// If any listener is in delete mode, back takes every listener out of it and is used up;
		// the activity only closes once none is.
		for (OnImageViewClickListener listener : listeners) {
			if (listener.isDeleteMode()) {
				for (OnImageViewClickListener list : listeners) {
					list.switchFromDeleteMode();
				}
				return;
			}
		}
		super.onBackPressed();
	}

	private void initAdapter() {
		urls = new ArrayList<StreamUrl>(GenericDao.getGenericDaoInstance(StreamUrl.class).getObjects());
		adapter = new StreamUrlAdapter(this, urls);
	}

	private void addFragments() {
		updateFragment(new StreamUrlsFragment(), false, true);
		updateFragment(R.id.containerRight, new StreamUrlsFragment(), false, true);
	}

	public ArrayList<StreamUrl> getUrls() {
		return urls;
	}

	/**
	 * Removes the entry from the list held here only; no DAO call is made.
	 */
	public void removeSpecificStreamUrls(StreamUrl streamUrl) {
		urls.remove(streamUrl);
	}

	public StreamUrlAdapter getAdapter() {
		return adapter;
	}

	public void addTouchable(View v) {
		touchableList.add(v);
	}

	/**
	 * Replays the event on every other registered view, giving each a new tag first; the source
	 * view is skipped by equals.
	 */
	public void onTouch(View v, MotionEvent event) {
		for (View view : touchableList) {
			if (!view.equals(v)) {
				view.setTag(new Object());
				view.dispatchTouchEvent(event);
			}
		}
	}

	/**
	 * Acts on every other call: the first shows the adapter's checkboxes and notifies listeners,
	 * the next only clears isLongTapped, and the third acts again.
	 */
	public void dispatchClick() {
		if (!isLongTapped) {
			isLongTapped = true;
			adapter.setVisibleCheckBoxes();
			for (OnImageViewClickListener listener : listeners) {
				listener.onImageViewClick();
			}
		} else
			isLongTapped = false;
	}

	public void addImageViewClickListener(OnImageViewClickListener listener) {
		listeners.add(listener);
	}

	public void removeImageViewClickListener(OnImageViewClickListener listener) {
		listeners.remove(listener);
	}

	public interface OnImageViewClickListener {
		public void onImageViewClick();

		public void switchFromDeleteMode();

		public boolean isDeleteMode();
	}

}
