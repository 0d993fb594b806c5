/*
 * Feeds a grid with one cell per Item, showing the item's icon and name. The list is held by
 * reference rather than copied, so changes to it appear after notifyDataSetChanged. Recycled cells
 * are reused, and each getView sets both fields again, so no stale icon or name remains from
 * another item.
 */
package com.galdetra.library.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetra.library.R;

import java.util.ArrayList;

/**
 * Grid adapter of the file picker: each cell shows an item's icon above its name. One instance
 * feeds both halves of the screen.
 */
public class FileManagerAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<Item> items;

	public FileManagerAdapter(Context context, ArrayList<Item> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent but not attached, so the grid's layout params apply to the
		// cell.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_grid_file, parent, false);
		Item item = items.get(position);
		((ImageView) convertView.findViewById(R.id.ivFileIcon)).setImageDrawable(item.getIcon());
		((TextView) convertView.findViewById(R.id.tvFileName)).setText(item.getName());
		return convertView;
	}
}
