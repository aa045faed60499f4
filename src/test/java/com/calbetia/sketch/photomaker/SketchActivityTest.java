/*
 * Exercises the sketch screen's save, share, back and destroy under Robolectric, with no GL thread
 * running. start() fills SaveImage's static bitmaps the way the crop screen hands them over,
 * builds the activity and then calls the renderer's callbacks by hand. After each button click,
 * the tests draw one more frame before they look at any file. SaveImage.imagePath is reset to null
 * first, so afterwards it names the file the last save wrote.
 */
package com.calbetia.sketch.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.quarevex.SketchFragment;
import com.talrorex.render.OrthoImageRender;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {
    private ActivityController<SketchActivity> controller;
    private SketchActivity activity;
    private OrthoImageRender render;

    /** Starts the screen as the crop screen does, then plays the GL thread: surface, size, a frame. */
    @Before
    public void start() {
        ConfigurationInfo es2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this reports OpenGL ES
        // 2.0 to the activity manager before the activity is built.
        es2.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
        SaveImage.originalBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        SaveImage.cropBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        SaveImage.imagePath = null;
        controller = Robolectric.buildActivity(SketchActivity.class).setup();
        activity = controller.get();
        SketchFragment fragment = (SketchFragment) activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
        // The renderer sits in the GLSurfaceView's private field. Its callbacks below are run in
        // the order a GL thread would use, on a 320 x 470 surface.
        render = ReflectionHelpers.getField(fragment.getGlsurfaceView(), "mRenderer");
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 320, 470);
        render.onDrawFrame(null);
    }

    @Test
    public void saveWritesEachSketchIntoTheGalleryAtThePhotosScaledSize() throws IOException {
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.image_save), ShadowToast.getTextOfLatestToast());
        // The toast comes at the click, but imagePath is read only after this frame, so the file
        // must be written by the time the frame returns.
        render.onDrawFrame(null);
        File first = new File(SaveImage.imagePath);
        activity.findViewById(R.id.save_btn).performClick();
        render.onDrawFrame(null);
        File second = new File(SaveImage.imagePath);

        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        assertEquals(gallery, first.getParentFile());
        assertEquals(gallery, second.getParentFile());
        // Both saves go to Pictures/<app_name>, and File.createTempFile in
        // SaveImage.saveInGalleryImage gives each save its own name.
        assertNotEquals(first, second);
        for (File file : new File[]{first, second}) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            byte[] jpeg = Files.readAllBytes(file.toPath());
            // Bytes 0 and 1, read big-endian, must be the JPEG start-of-image marker. The
            // bounds-only decode above reads the size without loading any pixels.
            assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
            // This is integer math, so a 320 px window gives 320 * 95 / 100 = 304 px.
            assertEquals(LayoutUtils.getWindowWidth() * 95 / 100, bounds.outWidth);
            assertEquals(activity.originalBmp.getHeight(), bounds.outHeight);
        }
    }

    @Test
    public void shareOffersTheSketchFileThenBackAndDestroyCleanUp() throws IOException {
        activity.findViewById(R.id.share_image_btn).performClick();
        render.onDrawFrame(null);
        // The shared sketch goes to a literal "temp" folder, unlike crop.bin and origin.bin, which
        // use the temp_folder string.
        File sketch = new File(SaveImage.getFilePath(activity, activity.getString(R.string.file_sketch_name), "jpg", "temp"));
        assertTrue(sketch.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        assertEquals(Uri.fromFile(sketch), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.mail_subject) + "'" + activity.getString(R.string.app_name) + "'",
                send.getStringExtra(Intent.EXTRA_SUBJECT));

        String temp = activity.getString(R.string.temp_folder);
        File crop = new File(SaveImage.getFilePath(activity, "crop", "bin", temp));
        File origin = new File(SaveImage.getFilePath(activity, "origin", "bin", temp));
        // createNewFile returns true only for a file that did not exist, so both files are made
        // fresh here and destroy must remove them.
        assertTrue(crop.createNewFile() && origin.createNewFile());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        // Back only starts finishing. The files are checked after destroy, so their removal may
        // happen anywhere up to the end of destroy.
        controller.pause().stop().destroy();
        assertFalse(crop.exists() || origin.exists() || sketch.exists());
    }
}
