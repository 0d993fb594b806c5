package com.galdetra.library;

import android.app.Application;

import com.galdetra.library.components.database.Go4dDatabaseHelper;

/**
 * Application of the player: keeps the instance for code without a Context and opens the app's
 * database helper, which the DAO works on.
 */
public class VideoAppApplication extends Application {

	private static VideoAppApplication instance;

	public static VideoAppApplication getInstance() {
		return instance;
	}

	public static String[] getStringArray(int id) {
		return instance.getResources().getStringArray(id);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Go4dDatabaseHelper.getInstance();
	}
}
