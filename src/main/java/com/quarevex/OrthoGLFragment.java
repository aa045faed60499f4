/*
 * Base fragment that wires an OpenGL ES 2.0 GLSurfaceView to an OrthoRender and passes lifecycle
 * events through to subclass hooks. A subclass must call setRenderer, and setRenderMode if needed,
 * before onViewCreated, because initGLSurfaceView reads both once and only then calls create().
 * onResume, onPause and onDestroy forward to the surface view and to resume, pause and dispose.
 */
package com.quarevex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jpm.utils.GlUtils;
import com.jpm.utils.Vector3;
import com.calbetia.sketch.photomaker.R;
import com.talrorex.render.MultisampleConfigChooser;
import com.talrorex.render.OrthoRender;

public abstract class OrthoGLFragment extends Fragment {

    public GLSurfaceView mGLSurfaceView;
    private OrthoRender renderer;
    private MultisampleConfigChooser mConfigChooser;
    private final float SCROLL_THRESHOLD = 15;
    long timediff;
    long downtime;
    Vector3 touch = new Vector3();
    Vector3 initialTouch = new Vector3();
    float mDownX, mDownY;
    boolean isOnClick = false;
    /**
     * Read only in initGLSurfaceView, so a change made through setRenderMode after the view exists
     * is not applied to the surface.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;


    private String TAG = "OrthoGLFragment";

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    public Context getContext() {
        return getActivity();
    }

    public abstract void create();

    public abstract void pause();

    public abstract void dispose();

    public abstract void resume();

    public void setRenderer(OrthoRender renderer) {
        this.renderer = renderer;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGLSurfaceView();
        create();
    }

    /**
     * The surface view is found through the activity, so the inflated layout must contain
     * glsurfaceView.
     */
    private void initGLSurfaceView() {
        mGLSurfaceView = getActivity()
                .findViewById(R.id.glsurfaceView);


        ActivityManager activityManager
                = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo
                = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is ES 2.0; an ES
        // 3.0 device reports 0x30000 and passes.
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;

        // Without ES 2.0 no renderer or config is set, yet the screen size is still recorded
        // below.
        if (supportsEs2) {
            mGLSurfaceView.setEGLContextClientVersion(2);
            mConfigChooser = new MultisampleConfigChooser();
            mGLSurfaceView.setEGLConfigChooser(mConfigChooser);
            mGLSurfaceView.setRenderer(renderer);
            mGLSurfaceView.setRenderMode(renderMode);
            // Asks to keep the EGL context across pause, so textures and programs can survive
            // where the device allows it.
            preserveEGLcontext(true);
            renderer.setContext(getActivity());
        }

        GlUtils.setScreenDimensions(getActivity());
    }

    private void preserveEGLcontext(boolean isPreserve) {
        mGLSurfaceView.setPreserveEGLContextOnPause(isPreserve);
    }

    public void setOnGLtouchListener(View.OnTouchListener onTouchListener) {
        mGLSurfaceView.setOnTouchListener(onTouchListener);
    }

    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    /**
     * GLSurfaceView requires its own onResume and onPause to follow the fragment's, to restart and
     * stop its render thread.
     */
    public void onResume() {
        mGLSurfaceView.onResume();
        resume();
        super.onResume();
    }

    public void onPause() {
        mGLSurfaceView.onPause();
        pause();
        super.onPause();
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public GLSurfaceView getGlsurfaceView() {
        return mGLSurfaceView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sketch_fragment, container, false);
        return rootView;
    }
}
