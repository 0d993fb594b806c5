package com.galdetra.library.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alexutils.GenericDao;
import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;
import com.galdetra.library.ui.activities.StreamUrlsActivity;

/**
 * One pane of the stream list. Touches on its list are replayed on the other pane's list; a tap
 * returns the URL to the caller, a long tap starts delete mode in both panes.
 */
public class StreamUrlsFragment extends Fragment implements StreamUrlsActivity.OnImageViewClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

	private ImageView ivIconDelete;

	private ListView lvStreamUrls;

	private boolean deleteMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stream_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ivIconDelete = (ImageView) view.findViewById(R.id.ivIconDelete);
		ivIconDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCheckedUrls();
			}
		});
		lvStreamUrls = (ListView) view.findViewById(R.id.lvStreamUrls);
		lvStreamUrls.setAdapter(getHostActivity().getAdapter());
		lvStreamUrls.setOnItemClickListener(this);
		lvStreamUrls.setOnItemLongClickListener(this);
		lvStreamUrls.setOnTouchListener(this);
		getHostActivity().addTouchable(lvStreamUrls);
		getHostActivity().addImageViewClickListener(this);
	}

	@Override
	public void onDestroyView() {
		getHostActivity().removeImageViewClickListener(this);
		super.onDestroyView();
	}

	private StreamUrlsActivity getHostActivity() {
		return (StreamUrlsActivity) getActivity();
	}

	/**
	 * A touch of the user is replayed on the other pane; a replayed one comes with the tag the
	 * activity set, which is cleared here instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getTag() == null) {
			getHostActivity().onTouch(v, event);
		} else {
			v.setTag(null);
		}
		return false;
	}

	/**
	 * The tapped URL is the result for the caller. In delete mode a tap only belongs to the
	 * checkboxes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (deleteMode) {
			return;
		}
		StreamUrl streamUrl = (StreamUrl) parent.getItemAtPosition(position);
		getActivity().setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(streamUrl.getUrl())));
		getActivity().finish();
	}

	/**
	 * Both panes get the long tap; the activity acts on every other call.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		getHostActivity().dispatchClick();
		return true;
	}

	@Override
	public void onImageViewClick() {
		deleteMode = true;
		ivIconDelete.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isDeleteMode() {
		return deleteMode;
	}

	@Override
	public void switchFromDeleteMode() {
		deleteMode = false;
		ivIconDelete.setVisibility(View.GONE);
		getHostActivity().getAdapter().hideCheckBoxes();
	}

	private void deleteCheckedUrls() {
		StreamUrlsActivity activity = getHostActivity();
		GenericDao<StreamUrl> dao = GenericDao.getGenericDaoInstance(StreamUrl.class);
		for (StreamUrl streamUrl : activity.getAdapter().getCheckedUrls()) {
			dao.delete(streamUrl);
			activity.removeSpecificStreamUrls(streamUrl);
		}
		activity.getAdapter().notifyDataSetChanged();
		// This pane is in delete mode, so back leaves it in both panes and does not close.
		activity.onBackPressed();
	}
}
