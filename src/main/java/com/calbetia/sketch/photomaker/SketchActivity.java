/*
 * Hosts the sketch screen. onCreate takes the original and cropped bitmaps left in SaveImage's
 * static fields, scales both to 95% of the window width, and shows a SketchFragment that reads
 * them from the public fields. onDestroy deletes the temporary crop and origin .bin files and the
 * temporary sketch jpg, so those files last only as long as this activity.
 */
package com.calbetia.sketch.photomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quarevex.SketchFragment;
import com.imagepick.BitmapUtils;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.File;

public class SketchActivity extends FragmentActivity {

	MApplication mApplication;
	public Bitmap originalBmp,croppedBmp;
	Activity activity;
	Fragment currentFragment;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		LayoutUtils.setContext(this);
		activity = this;
		mApplication = (MApplication) getApplication();
		mApplication.initFullpage(activity);
		
		// Both bitmaps get the same target width, for example 720*95/100 = 684 pixels, so the
		// original and cropped images come out equally wide.
		int scaledWidth = LayoutUtils.getWindowWidth() * 95 / 100;		
		croppedBmp = SaveImage.cropBitmap;
		originalBmp = SaveImage.originalBitmap;
		originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, scaledWidth);
		croppedBmp = BitmapUtils.scaleBitmapWidth(croppedBmp, scaledWidth);
		
		SketchFragment mainFragment = new SketchFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();        
        changeScreen(mainFragment, transaction, "mainFragment");
	}
	
	
	
	public void changeScreen(Fragment fragment, FragmentTransaction transaction,
			String tag) {
				this.currentFragment = fragment;
				transaction.replace(R.id.container, fragment, tag).commit();
			}
	
	@Override
    public void onBackPressed() {
		// changeScreen never adds back stack entries, so the default behaviour finishes the
		// activity.
		super.onBackPressed();

       }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();				
		
		// The paths are rebuilt from the same names, extensions and folder the files were saved
		// under; a different name here would leave the files on disk.
		String temp_folder = getString(R.string.temp_folder);
		String cropimagePath = SaveImage.getFilePath(activity, "crop", "bin", temp_folder);
		String originalimagePath = SaveImage.getFilePath(activity, "origin", "bin", temp_folder);
		
		// Delete saved crop image file from path when activity was destroyed
		File file_crop = new File(cropimagePath);
    	if(file_crop.exists()){    		
    		file_crop.delete();
    	}
    	
    	File file_origin = new File(originalimagePath);
    	if(file_origin.exists()){    		
    		file_origin.delete();
    	}
    	
    	// Delete saved sketch image file from path when activity was destroyed
    	String sketchImagePath = SaveImage.getFilePath(activity, getString(R.string.file_sketch_name), "jpg", "temp");
    	File sketch_file = new File(sketchImagePath);
    	if(sketch_file.exists()){
    		sketch_file.delete();    		
    	}
	}

}
