package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files of the app, and the two bitmaps that CropFragment hands to SketchActivity.
 */
public class SaveImage {
	public static Bitmap cropBitmap, originalBitmap;
	/** The file that the last save wrote. */
	public static String imagePath;

	/** <external storage>/<folder>/<name>.<ext>; the folder is made when missing. */
	public static String getFilePath(Context ctx, String name, String ext, String folder) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		return new File(dir, name + "." + ext).getPath();
	}

	public static void saveTemporaryImage(Context ctx, Bitmap bitmap, String name, String folder, String ext,
			Bitmap.CompressFormat format, int quality, boolean scan) throws IOException {
		write(ctx, bitmap, new File(getFilePath(ctx, name, ext, folder)), format, quality, scan);
	}

	/** Saves into the public Pictures/<folder>, under a name that no earlier save has taken. */
	public static void saveInGalleryImage(Context ctx, Bitmap bitmap, String name, String folder, String ext,
			Bitmap.CompressFormat format, int quality, boolean scan) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		dir.mkdirs();
		write(ctx, bitmap, File.createTempFile(name + "_", "." + ext, dir), format, quality, scan);
	}

	private static void write(Context ctx, Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality,
			boolean scan) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
		} finally {
			out.close();
		}
		imagePath = file.getPath();
		if (scan) {
			MediaScannerConnection.scanFile(ctx, new String[]{imagePath}, null, null);
		}
	}

	/** Hands out a file Uri, so the VmPolicy is reset first, as MainFragment does for the camera. */
	public static void shareImage(Activity activity, String path, String subject) {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		activity.startActivity(Intent.createChooser(share, subject));
	}
}
