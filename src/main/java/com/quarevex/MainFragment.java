/*
 * Runs the start screen: it lays out its buttons, asks for camera and storage permissions, and
 * turns a camera or gallery result into a bitmap for the crop step. A camera or gallery button
 * starts an external activity with a request code, and onActivityResult matches that code, decodes
 * the image into the activity's shared originalBmp and records imagePath. changeFragment then
 * reads imagePath for EXIF rotation, scales the bitmap to the screen and swaps in CropFragment.
 * The play button and onBack run opposite animation sequences that swap the intro controls for the
 * two image-pick buttons.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.imagepick.BitmapUtils;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.utils.AUtils;
import com.utils.AnimClass;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {
    MainActivity activity;
    String TAG = "MainFragment";
    Fragment fragment;

    /**
     * Each of these views gets this fragment as its click listener in onViewCreated, and onClick
     * switches on the same ids.
     */
    int[] btnIds = new int[]{R.id.play_button, R.id.camera_btn, R.id.gallery_btn, R.id.share_app_btn, R.id.more_btn, R.id.rate_btn};
    View logoLayout;
    View rateBtnLayout;
    /**
     * imagePath is written in onActivityResult and read later by the runnable in changeFragment;
     * null there means no file to read EXIF from.
     */
    String imagePath = null, manufacturer, model;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is MainActivity, whose fields originalBmp and mApplication are
        // used throughout this class.
        activity = (MainActivity) getActivity();
        fragment = this;


        // Device identity is passed to the camera helper and checked in onActivityResult, where
        // one LG model takes a different path.
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        activity.mApplication.initBannerAd(activity, null);
        for (int i = 0; i < btnIds.length; i++) {
            activity.findViewById(btnIds[i]).setOnClickListener(this);
        }
        logoLayout = activity.findViewById(R.id.logo_layout);
        rateBtnLayout = activity.findViewById(R.id.rate_btn_layout);
        // Vertical offsets come from a percentage of window height, so the layout scales with the
        // screen; the rate buttons and the image-pick buttons share the 48 position because the
        // play animation swaps one group for the other.
        LayoutUtils.setXY(logoLayout, 0, LayoutUtils.getPercentageHeight(13));
        LayoutUtils.setXY(rateBtnLayout, 0, LayoutUtils.getPercentageHeight(48));
        LayoutUtils.setXY(activity.findViewById(R.id.image_pick_layout), 0, LayoutUtils.getPercentageHeight(48));
        // Camera and gallery each take half the window width by integer division, for example 1080
        // / 2 = 540; with an odd width of 1081 each gets 540.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.camera_layout).getLayoutParams();
        params.width = LayoutUtils.getWindowWidth() / 2;
        activity.findViewById(R.id.camera_layout).setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.gallery_btn_layout).getLayoutParams();
        params.width = LayoutUtils.getWindowWidth() / 2;
        activity.findViewById(R.id.gallery_btn_layout).setLayoutParams(params);

        // Permission is requested each time the view is created; a grant needs no action, and a
        // denial only shows a toast listing the denied permissions.
        requestPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getActivity(), "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void requestPermission(PermissionListener listener) {
        // TedPermission checks the three permissions, asks for any not yet granted, and reports
        // back through the listener; the denied message sends the user to the system settings.
        TedPermission.with(getActivity())
                .setPermissionListener(listener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                // An empty VmPolicy replaces the current one, so VM-wide StrictMode checks,
                // including the file URI exposure check, are off when the camera is launched.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                // The request code given here is what onActivityResult compares against to pick
                // the camera branch.
                FragmentGalleryCamera.clickCameraAccept(fragment, manufacturer, model, StaticUtils.FROM_CAMERA);
                break;
            case R.id.gallery_btn:
                FragmentGalleryCamera.pickFromGallery(fragment, StaticUtils.FROM_GALLERY);
                break;
            case R.id.rate_btn:
                AUtils.rate(activity);
                break;
            case R.id.share_app_btn:
                AUtils.share(activity);
                break;
            case R.id.play_button:
                // First phase: the intro controls animate out over 300 ms.
                AnimClass.scaleAnimationHide(activity.findViewById(R.id.play_button), 300);
                AnimClass.slideAnimationPositionToBottom(activity.findViewById(R.id.more_btn_layout), 300);
                AnimClass.slideAnimationPositionToRight(activity.findViewById(R.id.begin_here_text), 300);

                // The delay equals the 300 ms animation length, so the pick buttons slide in only
                // after the intro controls have left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimClass.slideAnimationLeftToPosition(activity.findViewById(R.id.camera_btn), 300);
                        AnimClass.slideAnimationRightToPosition(activity.findViewById(R.id.gallery_btn), 300);
                        AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.app_layout), 300);
                        AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.featuredText), 300);
                    }
                }, 300);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, is ignored and the screen stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StaticUtils.FROM_CAMERA) {
                // On this one device the path is resolved from the URI the camera returns in the
                // intent data.
                if (manufacturer.equals("LGE") && model.equals("LG-P970")) {
                    Uri selectedImage = data.getData();
                    imagePath = GetUriPath.getRealPathFromURI(activity, selectedImage);
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } else {
                    // On other devices the photo is read back from the temp file path supplied by
                    // SaveImage, with 400 by 400 passed as the size to decode for.
                    imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                    Debug.showLogWithCustomTag(TAG, "called");
                    // If the temp file could not be decoded, this falls back to the bitmap in the
                    // intent's "data" extra, when the camera returned one.
                    if (activity.originalBmp == null && data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Debug.showLogWithCustomTag(TAG, "called in null");
                        activity.originalBmp = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        activity.originalBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }
                }
                // Moves on only if a bitmap was produced; changeFragment does nothing when
                // originalBmp is null.
                changeFragment();
            } else if (requestCode == StaticUtils.FROM_GALLERY) {
                // First tries a filesystem path. If resolving or decoding that path throws, the
                // image is decoded straight from the content stream with default options. A path
                // left from an earlier pick is dropped, so its EXIF does not turn this image.
                Uri selectedImage = data.getData();
                imagePath = null;
                try {
                    imagePath = GetUriPath.getRealPathFromURI(activity, selectedImage);
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } catch (Exception exp) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        InputStream inputStream = activity.getContentResolver().openInputStream(selectedImage);
                        activity.originalBmp = BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                changeFragment();
            }
        }
    }

    /**
     * Posted to the main looper, so it runs after onActivityResult has returned. If EXIF cannot be
     * read, or the photo came from a stream with no file path, no rotation is applied.
     */
    private void changeFragment() {
        if (activity.originalBmp != null) {
            new Handler().post(new Runnable() {
                public void run() {
                    ExifInterface exif = null;
                    try {
                        // With no file path, or when ExifInterface throws IOException, exif stays
                        // null and both rotation checks below are skipped.
                        exif = imagePath == null ? null : new ExifInterface(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // EXIF orientation 6 means the stored image must turn 90 degrees clockwise to
                    // appear upright, and 8 means 90 degrees counter-clockwise; any other value
                    // leaves the bitmap as it is.
                    if (exif != null && "6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, 90);
                    }

                    if (exif != null && "8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, -90);
                    }

                    // Width is 95 percent of the window, multiplied before dividing so integer
                    // math keeps precision: 1080 * 95 = 102600, / 100 = 1026.
                    int scaledWidth = LayoutUtils.getWindowWidth() * 95 / 100;
                    activity.originalBmp = BitmapUtils.scaleBitmapWidth(activity.originalBmp, scaledWidth);
                    // The new screen is handed to the activity with the tag "mainFragment";
                    // CropFragment reads the prepared originalBmp from there.
                    CropFragment nextFrag = new CropFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    activity.changeScreen(nextFrag, transaction, "mainFragment");
                }
            });


        }
    }

    public void onBack() {
        // Camera button visibility marks the second phase of the play animation; on the intro
        // screen nothing is done.
        if (activity.findViewById(R.id.camera_btn).getVisibility() == View.VISIBLE) {
            AnimClass.slideAnimationPositionToLeft(activity.findViewById(R.id.camera_btn), 300);
            AnimClass.slideAnimationPositionToRight(activity.findViewById(R.id.gallery_btn), 300);
            AnimClass.slideAnimationPositionToBottom(activity.findViewById(R.id.app_layout), 300);
            // Reverses onClick's play sequence: the pick buttons leave first and the intro
            // controls return after the same 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimClass.scaleAnimationVisible(activity.findViewById(R.id.play_button), 300);
                    AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.more_btn_layout), 300);
                    AnimClass.slideAnimationRightToPosition(activity.findViewById(R.id.begin_here_text), 300);
                }
            }, 300);
        }
    }
}
