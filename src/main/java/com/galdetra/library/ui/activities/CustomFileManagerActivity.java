/*
 * Shows one folder listing in a left and a right grid that share one adapter and one list, and
 * returns the picked file to the caller as a result Uri. fillDirs rebuilds listOfDirs for
 * currentDir. Each step, by item click or back key, rebuilds it and gives both grids a fresh
 * adapter. A touch on either grid is copied into the other, and touchEventFlag stops the copy from
 * bouncing back. The D-pad scrolls both grids together, and browsing starts at START_DIR, where
 * back leaves the activity.
 */
package com.galdetra.library.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galdetra.library.R;
import com.galdetra.library.utils.FileManagerAdapter;
import com.galdetra.library.utils.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class CustomFileManagerActivity extends Activity implements AdapterView.OnItemClickListener,
		BaseActivity.OnKeyDownListener {

	/**
	 * Optional intent extra whose string becomes the text of both headers; without it the header
	 * row is hidden.
	 */
	public static final String EXTRA_HEADERS = "com.go4dvideo.extra_manager_header";

	private static final String START_DIR = "/mnt";

	private HashSet<String> fileExtensions;

	private ArrayList<Item> listOfDirs;

	private ArrayList<Item> listOfFiles;

	private GridView gridViewLeft;

	private GridView gridViewRight;

	private FileManagerAdapter adapter;

	private File currentDir;

	private String chosenFile;

	/**
	 * Set between a real touch and its mirrored copy: the grid that gets the copy sees true,
	 * clears it and does not forward again.
	 */
	private boolean touchEventFlag;

	private int surfaceWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager_grid);

		// Must run before fillDirs, which reads fileExtensions.
		createFilter();

		currentDir = new File(START_DIR);
		fillDirs(currentDir);
		createHeaders();
		createGridViews();
		gridViewLeft.setOnItemClickListener(this);
		gridViewRight.setOnItemClickListener(this);
	}

	/**
	 * Down scrolls both grids to the item after the left grid's last visible one, up to the item
	 * before the right grid's first visible one. Returning true marks the key as handled, and
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			scrollGridViews(gridViewLeft.getLastVisiblePosition() + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			scrollGridViews(gridViewRight.getFirstVisiblePosition() - 1);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void scrollGridViews(int position) {
		gridViewRight.smoothScrollToPosition(position);
		gridViewLeft.smoothScrollToPosition(position);
	}

	/**
	 * Rebuilds listOfDirs as folders first, then files whose extension is in fileExtensions, each
	 * group sorted; listFiles() returning null lands in the catch and leaves empty lists.
	 */
	private void fillDirs(File files) {
		File[] dirs = files.listFiles();
		listOfDirs = new ArrayList<Item>();
		listOfFiles = new ArrayList<Item>();
		try {
			for (File file : dirs) {
				if (file.isDirectory()) {
					listOfDirs.add(new Item(file.getName(), file.getAbsolutePath(), getResources().getDrawable(
							R.drawable.icon_folder)));
				} else {
					int index = file.toString().lastIndexOf('.');
					if (index != -1) {
						if (fileExtensions.contains(file.toString().substring(index)))
							listOfFiles.add(new Item(file.getName(), file.getAbsolutePath(), getResources().getDrawable(
									R.drawable.icon_video)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error!", "Something is wrong!");
		}
		Collections.sort(listOfDirs);
		Collections.sort(listOfFiles);
		listOfDirs.addAll(listOfFiles);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the combined list, folders first then files. currentDir moves onto the
		// tapped entry before the test, so a picked file sends its full path, such as
		// /mnt/sdcard/a.mp4.
		chosenFile = listOfDirs.get(position).getName();
		currentDir = new File(currentDir + "/" + chosenFile);
		// The directory test runs first, so the dot search on the name is only reached for files.
		if (currentDir.isDirectory() || !fileExtensions.contains(chosenFile.substring(chosenFile.lastIndexOf('.')))) {
			fillDirs(currentDir);
			adapter = new FileManagerAdapter(this, listOfDirs);
			gridViewLeft.setAdapter(adapter);
			gridViewRight.setAdapter(adapter);
		} else {
			sendBackUri(Uri.fromFile(currentDir));
		}
	}

	@Override
	public void onBackPressed() {
		if (currentDir.toString().equals(START_DIR)) {
			super.onBackPressed();
			return;
		}
		// Cuts the last path segment, so /mnt/sdcard/Movies becomes /mnt/sdcard.
		currentDir = new File(currentDir.toString().substring(0, currentDir.toString().lastIndexOf('/')));
		fillDirs(currentDir);
		adapter = new FileManagerAdapter(this, listOfDirs);
		gridViewLeft.setAdapter(adapter);
		gridViewRight.setAdapter(adapter);
	}

	public void createFilter() {
		// Entries keep the leading dot because fillDirs compares the text from the last dot
		// onward; the match is exact, so case matters.
		fileExtensions = new HashSet<String>();
		fileExtensions.add(".3gp");
		fileExtensions.add(".mp4");
		fileExtensions.add(".srt");
	}

	private void createHeaders() {
		String headerTitle = null;
		if (getIntent().getExtras() != null)
			headerTitle = getIntent().getExtras().getString(EXTRA_HEADERS);
		// A missing extras bundle and a missing key both leave headerTitle null and hide the
		// header row.
		if (headerTitle == null) {
			findViewById(R.id.layoutHeaders).setVisibility(View.GONE);
		} else {
			TextView leftHeader = (TextView) findViewById(R.id.txtLeftHeader);
			TextView rightHeader = (TextView) findViewById(R.id.txtRightHeader);
			leftHeader.setText(headerTitle);
			rightHeader.setText(headerTitle);
		}
	}

	public void createGridViews() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		surfaceWidth = metrics.widthPixels;
		gridViewLeft = (GridView) findViewById(R.id.grid_file_manager_left);
		gridViewRight = (GridView) findViewById(R.id.grid_file_manager_right);
		adapter = new FileManagerAdapter(this, listOfDirs);
		gridViewLeft.setAdapter(adapter);
		gridViewRight.setAdapter(adapter);
		// The copy from obtain can be recycled right after dispatch without touching the real
		// event. Returning false lets each grid still handle its own touch.
		gridViewRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (touchEventFlag == false) {
					touchEventFlag = true;
					MotionEvent toBeDispatchedEvent = MotionEvent.obtain(event);
					// The twins are alike, so the same local position hits the same item.
					toBeDispatchedEvent.setLocation(event.getX(), event.getY());
					gridViewLeft.dispatchTouchEvent(toBeDispatchedEvent);
					toBeDispatchedEvent.recycle();
				} else {
					touchEventFlag = false;
				}
				return false;
			}
		});
		gridViewLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (touchEventFlag == false) {
					touchEventFlag = true;
					MotionEvent toBeDispatchedEvent = MotionEvent.obtain(event);
					// The twins are alike, so the same local position hits the same item.
					toBeDispatchedEvent.setLocation(event.getX(), event.getY());
					gridViewRight.dispatchTouchEvent(toBeDispatchedEvent);
					toBeDispatchedEvent.recycle();
				} else {
					touchEventFlag = false;
				}
				return false;
			}
		});
	}

	public void sendBackUri(Uri data) {
		Intent intent = new Intent();
		intent.setData(data);
		setResult(RESULT_OK, intent);
		finish();
	}

}
