/*
 * Runs the crop screen: four buttons along the bottom pick a crop mode or start saving, and the
 * chosen mode's fragment is swapped into the crop_container. The field availableFragment always
 * records which mode fragment was last committed. The save task reads that field to decide where
 * the cropped bitmap comes from. It then writes both the original and the cropped bitmap to
 * temporary files and opens SketchActivity. onViewCreated must run first, since it sets activity,
 * spaces the buttons, wires their clicks and loads the NormalFragment starting state.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.calbetia.sketch.photomaker.SketchActivity;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.IOException;

/**
 * Hosted only by MainActivity, because the activity reference is cast to it and its fields
 * originalBmp, croppedBmp and mApplication are used directly.
 */
public class CropFragment extends Fragment implements View.OnClickListener {
    MainActivity activity;
    Fragment fragment;
    String TAG = "CropFragment";
    /**
     * The order is relied on: index 0 is rect, 1 is oval, 2 is free hand and 3 is go, and
     * setBtnAct and onClick address the first three by index.
     */
    int[] btnIds = {R.id.rect_crop_btn, R.id.oval_crop_btn, R.id.free_hand_crop_btn, R.id.go_btn};
    /**
     * Holds the mode fragment most recently passed to changeCropFragment, and every mode switch
     * and the save task branch on its runtime type.
     */
    Fragment availableFragment = null;
    /**
     * Non-null from the moment a save starts until its onPostExecute clears it, so it doubles as
     * the guard against starting a second save.
     */
    ImageSaveTask imageSaveTask = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.fragment = this;
        // The width of the active freehand image stands in for the width of every button when
        // spacing them.
        int buttonWidth = ((BitmapDrawable) getResources().getDrawable(R.drawable.freehand_active)).getBitmap().getWidth();
        // Divides the spare width into five equal gaps, one before each of the four buttons and
        // one after the last. Example: a 1080 wide window with 200 wide buttons gives (1080 - 800)
        // / 5 = 56.
        int margin = (LayoutUtils.getWindowWidth() - (buttonWidth * 4)) / 5;
        // One LayoutParams object, taken from the rect button, is given the left margin and then
        // set on all four buttons, so they share it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.activity.findViewById(R.id.rect_crop_btn).getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        for (int btnId : this.btnIds) {
            this.activity.findViewById(btnId).setLayoutParams(params);
        }
        for (int btnId : this.btnIds) {
            this.activity.findViewById(btnId).setOnClickListener(this);
        }
        changeCropFragment(new NormalFragment(), this.activity.getSupportFragmentManager().beginTransaction(), "normalFragment");
    }

    public void changeCropFragment(Fragment fragment, FragmentTransaction transaction, String TAG) {
        // Recorded before the commit, so the save task and later clicks see the new mode even
        // while the transaction is still pending.
        this.availableFragment = fragment;
        transaction.replace(R.id.crop_container, fragment, TAG).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.free_hand_crop_btn:
                Fragment freeHandFragment = new FreeHandFragment();
                FragmentTransaction freeHandTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                // From the normal view or rect mode the enter and exit animations are used. From
                // oval mode the second branch uses the same animations. If free hand is already
                // showing, no fragment is swapped, but the button highlights are still redrawn.
                if ((this.availableFragment instanceof NormalFragment) || (this.availableFragment instanceof RectCropFragment)) {
                    freeHandTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, freeHandTransaction, "rectCropFragment");
                } else if (!(this.availableFragment instanceof NormalFragment) && !(this.availableFragment instanceof FreeHandFragment)) {
                    freeHandTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, freeHandTransaction, "rectCropFragment");
                }
                // Clears every mode highlight before the free hand button is marked active.
                setBtnAct();
                this.activity.findViewById(this.btnIds[2]).setBackgroundResource(R.drawable.freehand_active);
                return;
            case R.id.go_btn:
                // A tap while a save is running only shows a toast. Because the field stays
                // non-null until that save finishes, the next check also skips starting another
                // task.
                if (this.imageSaveTask != null && this.imageSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Toast.makeText(this.activity, "Image creation on progress", Toast.LENGTH_SHORT).show();
                }
                if (this.imageSaveTask == null) {
                    this.imageSaveTask = new ImageSaveTask();
                    this.imageSaveTask.execute();
                    return;
                }
                return;
            case R.id.oval_crop_btn:
                Fragment ovalCropFragment = new OvalCropFragment();
                FragmentTransaction ovalTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                // Normal and rect modes use the enter and exit animation set, while free hand mode
                // uses animation_enter and animation_leave. If oval is already showing, nothing is
                // replaced.
                if ((this.availableFragment instanceof NormalFragment) || (this.availableFragment instanceof RectCropFragment)) {
                    ovalTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(ovalCropFragment, ovalTransaction, "rectCropFragment");
                } else if (!(this.availableFragment instanceof NormalFragment) && !(this.availableFragment instanceof OvalCropFragment)) {
                    ovalTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(ovalCropFragment, ovalTransaction, "rectCropFragment");
                }
                setBtnAct();
                this.activity.findViewById(this.btnIds[1]).setBackgroundResource(R.drawable.circle_active);
                return;
            case R.id.rect_crop_btn:
                Fragment rectCropFragment = new RectCropFragment();
                FragmentTransaction rectTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                // Only the normal view uses the enter and exit set here. Oval or free hand modes
                // switch with animation_enter and animation_leave, and rect mode stays as it is.
                if (this.availableFragment instanceof NormalFragment) {
                    rectTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    changeCropFragment(rectCropFragment, rectTransaction, "rectCropFragment");
                } else if (!(this.availableFragment instanceof NormalFragment) && !(this.availableFragment instanceof RectCropFragment)) {
                    rectTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(rectCropFragment, rectTransaction, "rectCropFragment");
                }
                setBtnAct();
                this.activity.findViewById(this.btnIds[0]).setBackgroundResource(R.drawable.square_active);
                return;
            default:
                return;
        }
    }

    /**
     * Resets the three mode buttons to their normal images. The click handlers then mark one of
     * them active, while onBack leaves all three unmarked.
     */
    private void setBtnAct() {
        this.activity.findViewById(this.btnIds[0]).setBackgroundResource(R.drawable.square_normal);
        this.activity.findViewById(this.btnIds[1]).setBackgroundResource(R.drawable.circle_normal);
        this.activity.findViewById(this.btnIds[2]).setBackgroundResource(R.drawable.freehand_normal);
    }

    /**
     * Back works in two steps. If a crop mode is showing, it returns to the NormalFragment. Only
     * from the normal view does it call showFullpage and hand MainFragment to the activity's
     * changeScreen.
     */
    public void onBack() {
        if (!(this.availableFragment instanceof NormalFragment)) {
            Fragment normalFragment = new NormalFragment();
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            changeCropFragment(normalFragment, transaction, "rectCropFragment");
            setBtnAct();
            return;
        }
        this.activity.mApplication.showFullpage(this.activity);
        MainFragment mainFragment = new MainFragment();
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
        this.activity.changeScreen(mainFragment, transaction, "mainFrag");
    }

    /**
     * Shows a modal wait dialog, builds and saves the bitmaps off the main thread, then opens the
     * sketch screen or reports failure.
     */
    class ImageSaveTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        /**
         * Set only after both images are saved and the static SaveImage fields are filled, so any
         * IOException leaves it false.
         */
        boolean saved;

        public ImageSaveTask() {
            // The dialog is built in the constructor, which onClick calls, and it cannot be
            // dismissed by touch or back until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(new ContextThemeWrapper(CropFragment.this.activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
            this.progressDialog.setMessage(CropFragment.this.getString(R.string.please_wait_text));
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CropFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageSaveTask.this.progressDialog.show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no crop mode chosen, the cropped bitmap is a new ARGB_8888 bitmap the size of
            // the original, which starts fully transparent. In the other modes the active
            // fragment's getCroppedImage is expected to set activity.croppedBmp.
            if (CropFragment.this.availableFragment instanceof NormalFragment) {
                CropFragment.this.activity.croppedBmp = Bitmap.createBitmap(CropFragment.this.activity.originalBmp.getWidth(), CropFragment.this.activity.originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
            } else if (CropFragment.this.availableFragment instanceof RectCropFragment) {
                ((RectCropFragment) CropFragment.this.availableFragment).getCroppedImage();
            } else if (CropFragment.this.availableFragment instanceof OvalCropFragment) {
                ((OvalCropFragment) CropFragment.this.availableFragment).getCroppedImage();
            } else if (CropFragment.this.availableFragment instanceof FreeHandFragment) {
                ((FreeHandFragment) CropFragment.this.availableFragment).getCroppedImage();
            }
            String foldername = CropFragment.this.getString(R.string.temp_folder);
            try {
                // Both bitmaps go into the temp_folder as lossless PNG at quality 100, named
                // "origin" and "crop". The original is written first, so if it fails the crop is
                // never written.
                SaveImage.saveTemporaryImage(CropFragment.this.activity, CropFragment.this.activity.originalBmp, "origin", foldername, "bin", Bitmap.CompressFormat.PNG, 100, false);
                SaveImage.saveTemporaryImage(CropFragment.this.activity, CropFragment.this.activity.croppedBmp, "crop", foldername, "bin", Bitmap.CompressFormat.PNG, 100, false);
                // The two bitmaps are also kept in static fields of SaveImage alongside the
                // written files.
                SaveImage.originalBitmap = CropFragment.this.activity.originalBmp;
                SaveImage.cropBitmap = CropFragment.this.activity.croppedBmp;
                saved = true;
            } catch (IOException e) {
                // A failed save is logged and told to the user, and SketchActivity is not opened.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            CropFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        Intent intent = new Intent(CropFragment.this.activity, SketchActivity.class);
                        CropFragment.this.startActivity(intent);
                    } else {
                        Toast.makeText(CropFragment.this.activity, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                    }
                    ImageSaveTask.this.progressDialog.dismiss();
                    // Cleared last so that go starts a new save only after this one has fully
                    // finished, whether it succeeded or failed.
                    CropFragment.this.imageSaveTask = null;
                }
            });
        }
    }
}
