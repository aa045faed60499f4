/*
 * Shows originalBmp in an oval crop view sized to the bitmap, and on request stores the view's
 * cropped result in the activity's croppedBmp.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.oval.crop.OvalCropView;

public class OvalCropFragment extends Fragment {
    MainActivity activity;
    String TAG = "OvalCropFragment";
    Fragment fragment;
    OvalCropView ovalCropView;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;
        // The crop view's width and height are set to the bitmap's pixel size by editing its
        // current params object in place.
        ovalCropView = activity.findViewById(R.id.face_detect);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ovalCropView.getLayoutParams();
        params.height = activity.originalBmp.getHeight();
        params.width = activity.originalBmp.getWidth();
        ovalCropView.setImageBitmap(activity.originalBmp);
    }

    /**
     * Writes into the activity's shared croppedBmp, so the caller reads the result from there, not
     * from a return value.
     */
    public void getCroppedImage() {
        activity.croppedBmp = ovalCropView.getCropDrawImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.oval_crop_fragment, container, false);
        return rootView;
    }
}
