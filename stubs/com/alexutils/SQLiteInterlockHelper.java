/*
 * A small working replacement of the com.alexutils library's SQLiteInterlockHelper, written for
 * this project because no package registry serves that library.
 */
package com.alexutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the app's one database: the instance registers itself when constructed, and
 * GenericDao works on its writable database.
 */
public abstract class SQLiteInterlockHelper extends SQLiteOpenHelper {

	private static SQLiteInterlockHelper instance;

	public SQLiteInterlockHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance = this;
	}

	static SQLiteInterlockHelper getInstance() {
		return instance;
	}
}
