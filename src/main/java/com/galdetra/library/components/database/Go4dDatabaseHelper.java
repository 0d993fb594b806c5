/*
 * Provides one process-wide SQLite helper for the stream URL table. When the database is first
 * created, it builds the table from the StreamUrl entity mapping and seeds two stream addresses.
 * Version 1 has no upgrade steps. The instance is created on the first getInstance call through
 * the holder class, which the JVM initializes once and in a thread-safe way.
 */
package com.galdetra.library.components.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alexutils.GenericDao;
import com.alexutils.SQLiteInterlockHelper;
import com.galdetra.library.VideoAppApplication;
import com.galdetra.library.components.database.dbentity.StreamUrl;

public class Go4dDatabaseHelper extends SQLiteInterlockHelper {
	private static final String DATABASE_NAME = "go4d_video";
	private static final int DATABASE_VERSION = 1;

	protected Go4dDatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(GenericDao.getGenericDaoInstance(StreamUrl.class).createTableQuery());
		// Both seed rows go through the same entity mapping as the table definition, so their
		// column names match the created table.
		db.insert(GenericDao.getGenericDaoInstance(StreamUrl.class).getTableName(), null, GenericDao
				.getGenericDaoInstance(StreamUrl.class).toCv(new StreamUrl("rtsp://live.chosun.gscdn.com/live/_definst_/tvchosun3.stream")));
		db.insert(GenericDao.getGenericDaoInstance(StreamUrl.class).getTableName(), null, GenericDao
				.getGenericDaoInstance(StreamUrl.class).toCv(new StreamUrl("http://public.infozen.cshls.lldns.net/infozen/public/public.m3u8")));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static class SingletonHolder {
		public static final Go4dDatabaseHelper instance = new Go4dDatabaseHelper(VideoAppApplication.getInstance(),
				DATABASE_NAME);
	}

	public static Go4dDatabaseHelper getInstance() {
		return SingletonHolder.instance;
	}
}
