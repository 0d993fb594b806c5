/*
 * Shows one popup list beside each of two anchor views, keeps both lists showing the same items,
 * and mirrors touches and scrolling between them. The anchors are stored right first, so index 0
 * is the right anchor. showPopups builds or reuses a popup per index; building registers that
 * index's ListView in lvLists, and the popup is then shown beside its anchor. New content from
 * setContent reaches already built lists only through notifyDataChange, and a tap on any list
 * hides all popups before reporting the item.
 */
package com.galdetra.library.ui.views;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdetra.library.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Go4dPopup<T> implements View.OnTouchListener, AdapterView.OnItemClickListener {

	private int titleResource;
	private Activity context;
	private OnPopupItemSelectedListener<T> onPopupItemSelectedListener;
	private boolean touchEventFlag;
	private int surfaceWidth;
	private SparseArray<WeakReference<PopupWindow>> popups = new SparseArray<WeakReference<PopupWindow>>();
	private SparseArray<ListView> lvLists = new SparseArray<ListView>();
	private ArrayList<View> anchors = new ArrayList<View>();
	private List<T> listValues = new ArrayList<T>();
	private int layoutResource;
	private int height;
	private int width;
	private boolean shown;

	public Go4dPopup(Activity context, View leftAnchor, View rightAnchor, int layoutResource) {
		this.layoutResource = layoutResource;
		this.context = context;
        anchors.add(rightAnchor);
		anchors.add(leftAnchor);
		surfaceWidth = context.getResources().getDisplayMetrics().widthPixels;
		height = (int) context.getResources().getDimension(R.dimen.default_double_popup_height);
		width = (int) context.getResources().getDimension(R.dimen.default_double_popup_width);
	}

	/**
	 * The size is applied only when getPopup builds a popup, so it must be set before the first
	 * showPopups to take effect.
	 */
	public void setSize(int width, int height) {
		this.height = height;
		this.width = width;
	}

	public void showPopups() {
		for (int i = 0; i < anchors.size(); i++) {
			addPopup(i);
			initList(i);
		}
		shown = true;
	}

	public void hide() {
		for (int i = 0; i < popups.size(); i++) {
			int key = popups.keyAt(i);
			WeakReference<PopupWindow> popup = popups.get(key);
			if (popup.get() != null) {
				popup.get().dismiss();
			}
		}
		shown = false;
	}

	public void setContent(List<T> listValues) {
		this.listValues = listValues;
	}

	/**
	 * Shows the current content in the lists. They only exist after showPopups; before that,
	 * lvLists.get returns null here.
	 */
	public void notifyDataChange() {
		for (int i = 0; i < anchors.size(); i++) {
			lvLists.get(i).setAdapter(new ArrayAdapter<T>(context, R.layout.simple_list_item, listValues));

		}
	}

	// Mirrors a touch on one list to the other lists at the same local position.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sending the copy to the other list calls this same listener on it, and the flag makes
		// that nested call only reset itself. With two lists: a touch on list 0 sets the flag,
		// list 1 gets the copy, and its onTouch clears the flag. Returning false lets each list
		// handle the touch normally.
		if (!touchEventFlag) {
			touchEventFlag = true;
			// The copy keeps the local x and y, so each list sees the touch at the same position
			// in its own coordinates. The copy is recycled after dispatch.
			MotionEvent newEvent = MotionEvent.obtain(event);
			newEvent.setLocation(event.getX(), event.getY());
			for (int i = 0; i < anchors.size(); i++) {
				ListView listView = lvLists.get(i);
				if (!listView.equals(v)) {
					listView.dispatchTouchEvent(newEvent);
				}
			}
			newEvent.recycle();
		} else {
			touchEventFlag = false;
		}
		return false;
	}

	private void addPopup(int index) {
		// Reuses a popup still reachable through its weak reference. Otherwise a new one is built,
		// which also replaces the ListView stored for this index.
		PopupWindow popup = popups.get(index) == null ? null : popups.get(index).get();
		if (popup == null) {
			popup = getPopup(index);
			if (!popup.isShowing()) {
				popups.put(index, new WeakReference<PopupWindow>(popup));
			}
		}
	}

	private void initList(int index) {
		PopupWindow popup = popups.get(index).get();
		lvLists.get(index).setSelection(0);
		View anchor = anchors.get(index);
		if (anchor.isShown()) {
			// Offsets of minus half the popup size centre the popup on the anchor's lower-left
			// corner. The popup is shown only if the anchor itself is shown.
			popup.showAsDropDown(anchor, -popup.getWidth() / 2, -popup
					.getHeight() / 2);
		}
	}

	private PopupWindow getPopup(int index) {
		PopupWindow popupWindow = new PopupWindow(context);
		View contentView = context.getLayoutInflater().inflate(layoutResource,
				null);
		ListView listView = (ListView) contentView.findViewById(android.R.id.list);
		TextView tvTitle = (TextView) contentView.findViewById(android.R.id.title);
		if (listView == null) {
			throw new IllegalStateException(
					"layoutResource must have ListView with id android.R.id.list");
		}
		lvLists.put(index, listView);
		if (tvTitle == null) {
			throw new IllegalStateException(
					"layoutResource must have TextView with id android.R.id.title");
		} else {
			// A title resource of 0 means no title is set, and the title view keeps the visibility
			// the layout gives it.
			if (titleResource != 0) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(titleResource);
			}
		}
		popupWindow.setContentView(contentView);
		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		// All lists share listValues; setContent reaches built popups at notifyDataChange.
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, R.layout.simple_list_item, listValues);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		return popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The popups are hidden before the callback, so the listener already sees isShown() as
		// false.
		hide();
		if (onPopupItemSelectedListener != null) {
			onPopupItemSelectedListener.onPopupItemSelected(position, (T) adapterView.getItemAtPosition(position));
		}
	}

	public void setOnPopupItemSelectedListener(OnPopupItemSelectedListener<T> onPopupItemSelectedListener) {
		this.onPopupItemSelectedListener = onPopupItemSelectedListener;
	}

	public interface OnPopupItemSelectedListener<T> {
		void onPopupItemSelected(int position, T value);
	}

	public void setTitleResource(int titleResource) {
		this.titleResource = titleResource;
	}

	public boolean isShown() {
		return shown;
	}

	private void setPosition(int lastPosition) {
		for (int i = 0; i < anchors.size(); i++) {
			lvLists.get(i).smoothScrollToPosition(lastPosition);
		}
	}

	public void scrollUp() {
		// Example: if list 0 shows rows 5 to 9, scrollUp smooth-scrolls every list to row 4 and
		// scrollDown scrolls them to row 10.
		setPosition(lvLists.get(0).getFirstVisiblePosition() - 1);
	}

	public void scrollDown() {
		setPosition(lvLists.get(0).getLastVisiblePosition() + 1);
	}
}
