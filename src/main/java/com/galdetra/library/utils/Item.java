package com.galdetra.library.utils;

import android.graphics.drawable.Drawable;

/**
 * One entry of the file picker's grids: a file or folder name, its path and the icon shown for it.
 * Items sort by name.
 */
public class Item implements Comparable<Item> {

	private String name;

	private String path;

	private Drawable icon;

	public Item(String name, String path, Drawable icon) {
		this.name = name;
		this.path = path;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}

	@Override
	public int compareTo(Item another) {
		return name.compareTo(another.name);
	}
}
