/*
 * Sets up the free hand crop mode. It sizes the layout and the SomeView drawing view to the
 * original bitmap's pixel dimensions and hands that bitmap to the view. The fragment registers
 * itself as the view's FreeHandDoneListener, so a finished outline reveals the clear button and
 * the clear button resets the view. CropFragment's save task calls getCroppedImage off the main
 * thread, and it needs onViewCreated to have run so that someView is set.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.freehand.crop.FreeHandDoneListener;
import com.freehand.crop.SomeView;
import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.utils.AnimClass;
import com.utils.LayoutUtils;

public class FreeHandFragment extends Fragment implements FreeHandDoneListener {
    MainActivity activity;
    Fragment fragment;
    RelativeLayout freeHandLayout;
    SomeView someView;
    String TAG = "FreeHandFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.fragment = this;
        this.freeHandLayout = this.activity.findViewById(R.id.free_hand_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.freeHandLayout.getLayoutParams();
        // Giving the container and the view the bitmap's exact pixel size keeps the drawn outline
        // in the same coordinates as originalBmp.
        params.width = this.activity.originalBmp.getWidth();
        params.height = this.activity.originalBmp.getHeight();
        this.freeHandLayout.setLayoutParams(params);
        this.someView = this.activity.findViewById(R.id.some_view);
        this.someView.setBitmap(this.activity.originalBmp);
        this.someView.setFreeHandDoneListener(this);
        RelativeLayout.LayoutParams someViewLayoutparams = (RelativeLayout.LayoutParams) this.someView.getLayoutParams();
        someViewLayoutparams.width = this.activity.originalBmp.getWidth();
        someViewLayoutparams.height = this.activity.originalBmp.getHeight();
        this.someView.setLayoutParams(someViewLayoutparams);
        // The clear button sits at the left, 100 proportional units down, and starts hidden until a
        // crop is done.
        LayoutUtils.setXY(this.activity.findViewById(R.id.clear_btn), 0.0f, LayoutUtils.getPropHeight(100.0f));
        this.activity.findViewById(R.id.clear_btn).setVisibility(View.GONE);
        this.activity.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                FreeHandFragment.this.someView.resetView();
                AnimClass.scaleAnimationHide(FreeHandFragment.this.activity.findViewById(R.id.clear_btn), 200);
            }
        });
    }

    public void getCroppedImage() {
        // Stores the result straight into the activity's croppedBmp, which CropFragment's save
        // task writes out next.
        this.activity.croppedBmp = this.someView.getCropImage(true, this.activity.originalBmp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_hand_fragment, container, false);
    }

    @Override
    public void cropDone() {
        AnimClass.scaleAnimationVisible(this.activity.findViewById(R.id.clear_btn), 200);
    }
}
