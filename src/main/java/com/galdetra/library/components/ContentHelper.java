package com.galdetra.library.components;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Resolves a played uri to a local file path: file uris and plain paths directly, content uris
 * through the media store.
 */
public class ContentHelper {

	/**
	 * True when the uri names an existing local file, as opposed to a stream.
	 */
	public static boolean isFile(Context context, Uri uri) {
		String path = getPath(context, uri);
		return path != null && new File(path).isFile();
	}

	public static String getPath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
					null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
