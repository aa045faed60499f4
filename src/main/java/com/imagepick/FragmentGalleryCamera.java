package com.imagepick;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Starts the photo pickers for a result that comes back to the fragment's onActivityResult.
 */
public class FragmentGalleryCamera {

	/**
	 * The camera writes its photo to the temp file that MainFragment reads back, except on the
	 * one model that MainFragment reads through data.getData().
	 */
	public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!(manufacturer.equals("LGE") && model.equals("LG-P970"))) {
			String path = SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void pickFromGallery(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		fragment.startActivityForResult(intent, requestCode);
	}
}
