package com.galdetra.library.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of stream URLs with a checkbox each, hidden until setVisibleCheckBoxes(). Both panes show
 * this one adapter, so the checked URLs are kept here and a check in one pane redraws the other.
 */
public class StreamUrlAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<StreamUrl> urls;

	private Set<StreamUrl> checkedUrls = new HashSet<StreamUrl>();

	private boolean checkBoxesVisible;

	public StreamUrlAdapter(Context context, ArrayList<StreamUrl> urls) {
		this.inflater = LayoutInflater.from(context);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public StreamUrl getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_stream_url_adapter, parent, false);
		}
		final StreamUrl streamUrl = urls.get(position);
		((TextView) convertView.findViewById(R.id.tvStreamUrl)).setText(streamUrl.getUrl());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbIsSelected);
		checkBox.setVisibility(checkBoxesVisible ? View.VISIBLE : View.GONE);
		checkBox.setChecked(checkedUrls.contains(streamUrl));
		// A click listener, not a checked-change one, so setChecked above on a reused row changes
		// nothing.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					checkedUrls.add(streamUrl);
				} else {
					checkedUrls.remove(streamUrl);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setVisibleCheckBoxes() {
		checkBoxesVisible = true;
		notifyDataSetChanged();
	}

	/**
	 * Hides the checkboxes and unchecks them all.
	 */
	public void hideCheckBoxes() {
		checkBoxesVisible = false;
		checkedUrls.clear();
		notifyDataSetChanged();
	}

	public List<StreamUrl> getCheckedUrls() {
		return new ArrayList<StreamUrl>(checkedUrls);
	}
}
