/*
 * Shows originalBmp in a rectangular crop view with a free aspect ratio, and on request stores the
 * crop without feathering in the activity's croppedBmp. The starting ratio is 10:10, that is
 * square, but it is not enforced because fixed aspect ratio is turned off. The current ratio
 * values are written into the saved instance state.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.square.crop.CropImageView;

public class RectCropFragment extends Fragment {
    MainActivity activity;
    String TAG = "RectCropFragment";
    Fragment fragment;
    CropImageView cropImageView;

    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";

    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;

    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    boolean isFixed = false;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;
        cropImageView = activity.findViewById(R.id.CropImageView);
        // The 10:10 ratio becomes the starting shape of the crop box only; with fixed ratio off
        // the user can drag it to any shape.
        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setFixedNow(false);
        cropImageView.setGuidelines(0);
        cropImageView.setDrawText(false);
        // A zero delay still queues the call on the main looper, so the bitmap is set after
        // onViewCreated and the rest of the current message have finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                cropImageView.setImageBitmap(activity.originalBmp);
            }
        }, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the aspect ratio into the state bundle.
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }


    /**
     * The result goes into the activity's croppedBmp instead of being returned.
     */
    public void getCroppedImage() {
        activity.croppedBmp = cropImageView.getCroppedImageWithoutFeather();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rect_crop_fragment, container, false);
        return rootView;
    }
}
