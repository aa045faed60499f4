package com.imagepick;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetUriPath {

	/**
	 * The file path of a file: Uri, else the MediaStore DATA column of a content: Uri. Throws
	 * where there is none, so that the callers decode the content stream instead.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		if (path == null) {
			throw new IllegalArgumentException("No file path for " + uri);
		}
		return path;
	}
}
