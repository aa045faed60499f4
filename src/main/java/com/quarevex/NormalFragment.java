/*
 * Shows the activity's current originalBmp in an image view, as read when the view is created.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;

public class NormalFragment extends Fragment {
    MainActivity activity;
    String TAG = "NormalFragment";
    Fragment fragment;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires MainActivity as host; the bitmap is not re-read afterwards, so a later
        // change to originalBmp does not show here.
        activity = (MainActivity) getActivity();
        fragment = this;
        ImageView imageView = activity.findViewById(R.id.image_view);
        imageView.setImageBitmap(activity.originalBmp);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.normal_fragment, container, false);
        return rootView;
    }
}
