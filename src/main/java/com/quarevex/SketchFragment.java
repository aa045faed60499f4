/*
 * Shows the processed image on a GL surface and offers back, save and share buttons. The
 * constructor builds an OrthoImageRender with a shared Handler and device identity and registers
 * it before the base class builds the surface. create() then passes croppedBmp and originalBmp
 * from SketchActivity to the renderer, queues texture creation and sizes the button row. Save and
 * share set a flag on the renderer and request a frame for it to act on.
 */
package com.quarevex;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calbetia.sketch.photomaker.R;
import com.calbetia.sketch.photomaker.SketchActivity;
import com.talrorex.render.OrthoImageRender;
import com.utils.LayoutUtils;

public class SketchFragment extends OrthoGLFragment implements View.OnClickListener {
    SketchActivity activity;
    String TAG = "BlurFragment";
    Fragment fragment;
    int[] btnIds = new int[]{R.id.back_btn, R.id.save_btn, R.id.share_image_btn};
    /**
     * The handler is also given to the renderer, which can post to it and so reach drawRunnable on
     * the main thread.
     */
    public final Handler drawHandler = new Handler();
    public final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            renderContinuously();
        }
    };
    OrthoImageRender imageRender;
    String manufacturer, model;


    /**
     * Renderer and render mode must be set here, in the constructor, because the base class reads
     * them in onViewCreated.
     */
    public SketchFragment() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        imageRender = new OrthoImageRender(this, drawHandler, model, manufacturer);
        setRenderer(imageRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    /**
     * drawRunnable calls this method, so once started it re-posts itself on each pass of the
     * looper and asks for a frame every time; removing callbacks first keeps at most one copy
     * queued.
     */
    public void renderContinuously() {

        drawHandler.removeCallbacks(drawRunnable);
        drawHandler.postDelayed(drawRunnable, 0);

        requestRender();

    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void create() {
        activity = (SketchActivity) getActivity();
        fragment = this;
        // Both bitmaps come from the host, which must be a SketchActivity with croppedBmp and
        // originalBmp already set.
        imageRender.setCroppedBitmap(activity.croppedBmp);
        imageRender.setOriginalBmp(activity.originalBmp);
        // GL texture calls need the GL thread's context, so texture creation goes through
        // runOnDraw rather than being called from this UI thread, and requestRender asks for the
        // frame.
        imageRender.runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageRender.createOriginalTexture();
            }
        });
        requestRender();
        int[] layoutIds = new int[]{R.id.save_btn_layout, R.id.bac_btn_layout, R.id.share_btn_layout};
        // One params object, taken from the save layout, is given to all three layouts, so each is
        // a third of the window wide, for example 1080 / 3 = 360.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.save_btn_layout).getLayoutParams();
        params.width = LayoutUtils.getWindowWidth() / 3;
        for (int layoutId : layoutIds) {
            activity.findViewById(layoutId).setLayoutParams(params);
        }
        for (int btnId : btnIds) {
            activity.findViewById(btnId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                activity.finish();
                break;
            case R.id.save_btn:
                // In RENDERMODE_WHEN_DIRTY nothing draws until requested, so the flag is set first
                // and a frame is requested for the renderer to act on; the toast shows before that
                // frame runs.
                imageRender.isSave = true;
                requestRender();
                Toast.makeText(activity, getString(R.string.image_save), Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_image_btn:
                imageRender.isShare = true;
                requestRender();

                break;
        }
    }
}
