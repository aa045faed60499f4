/*
 * Entry activity that picks the first screen. When it is started by an ACTION_SEND intent carrying
 * a stream, it decodes the shared image into originalBmp and opens the crop screen; otherwise it
 * opens the main screen. Fragments reach the public bitmaps and the changeScreen and
 * setMainFragment methods through this activity. currentFragment records which screen is shown, so
 * the back key can step from sketch to crop or ask before exiting, showing an interstitial along
 * the way.
 */
package com.calbetia.sketch.photomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quarevex.CropFragment;
import com.quarevex.MainFragment;
import com.quarevex.SketchFragment;
import com.imagepick.BitmapUtils;
import com.imagepick.GetUriPath;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.InputStream;

public class MainActivity extends FragmentActivity {

	public MApplication mApplication;
	public Bitmap originalBmp,croppedBmp;
	boolean isDebug = true;
	Activity activity;
	Fragment currentFragment;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Static helpers are set up first, because LayoutUtils must hold this context before
		// getWindowWidth is used below.
		Debug.isDebug = isDebug;
		LayoutUtils.setContext(this);
		activity = this;
		mApplication = (MApplication) getApplication();
		// Starts loading the interstitial early, so that showFullpage, which runs on back presses,
		// has a chance to find one ready.
		mApplication.initFullpage(activity);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(Intent.ACTION_SEND.equals(intent.getAction()) && extras != null){
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					// Get resource path from intent
					Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);

					// Load image
					try {
						// First tries to decode from the file path behind the URI, asking for an
						// 800 by 800 size. If resolving the path or decoding throws, the inner
						// catch reads the URI as a stream instead.
						originalBmp = BitmapUtils.decodeSampledBitmapFromFile(GetUriPath.getRealPathFromURI(activity, 
			                    uri), 800, 800); 
						
					} catch (Exception ex) {						
					        try {						    				
					    	BitmapFactory.Options options=new BitmapFactory.Options();
			        		InputStream is = activity.getContentResolver().openInputStream(uri);		        		
			        		// This fallback decodes with default options. If it fails too,
			        		// originalBmp stays null and the main screen is shown.
			        		originalBmp = BitmapFactory.decodeStream(is, null, options);		        		 
			        		is.close();
					        } catch (Exception e) {
					        	e.printStackTrace();
					        }
					}

					} catch (Exception e) {
					// Catches failures from reading the stream extra itself, such as a bad
					// parcelable.
					Log.e(getClass().getName(), e.toString());
				}
			}
			else if (extras.containsKey(Intent.EXTRA_TEXT)) {
			}


		}
		// A null bitmap means no image was shared or every decode failed.
		if(originalBmp == null){
			MainFragment mainFragment = new MainFragment();

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			changeScreen(mainFragment, transaction, "mainFragment");
		} else {

			// The image is scaled to 95% of the window width using integer math. For example, a
			// 1080-pixel window gives 1080*95/100 = 1026 pixels.
			int scaledWidth = LayoutUtils.getWindowWidth() * 95 / 100;
			originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, scaledWidth);
			CropFragment mainFragment = new CropFragment();

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			changeScreen(mainFragment, transaction, "mainFragment");			

		}
	
	}
	
	public void setMainFragment(){
		
		MainFragment mainFragment = new MainFragment();

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        
        transaction.setCustomAnimations(R.anim.animation_enter,
                R.anim.animation_leave);
        
        changeScreen(mainFragment, transaction, "mainFragment");
        
    }
	
	/**
	 * Records the fragment before committing, so that onBackPressed acts on the screen now shown.
	 * No back stack entry is added, so the system back key never pops fragments.
	 */
	public void changeScreen(Fragment fragment, FragmentTransaction transaction,
			String tag) {
				this.currentFragment = fragment;
				transaction.replace(R.id.container, fragment, tag).commit();
			}
	
	@Override
    public void onBackPressed() {

        // From crop, the fragment handles back and an interstitial follows. From sketch, a new
        // crop screen replaces it. On the main screen with the camera button visible, the fragment
        // handles back. Any other case asks whether to exit.
        if (currentFragment instanceof CropFragment) {
            ((CropFragment) currentFragment).onBack();
            mApplication.showFullpage(this);

        } else if (currentFragment instanceof SketchFragment) {

            CropFragment cropFragment = new CropFragment();

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.animation_enter,
                    R.anim.animation_leave);
            changeScreen(cropFragment, transaction, "rectCropFragment");
            mApplication.showFullpage(this);

        } else if (currentFragment instanceof MainFragment
                && findViewById(R.id.camera_btn).getVisibility() == View.VISIBLE) {

            ((MainFragment) currentFragment).onBack();
        } else {

            exitByBackKey();
        }
    }
	
	/**
	 * Shows an interstitial, or starts loading one, then a confirm dialog. Only Yes finishes the
	 * activity; No just closes the dialog.
	 */
	protected void exitByBackKey() {

		
		mApplication.showFullpage(this);

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setMessage("Do you want to exit application?")

				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						finish();

					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						return;

					}
				}).show();

	}

}
