/*
 * Drives the crop screen that MainActivity opens for a shared photo. The tests cover switching
 * among the normal, rectangle, oval and free-hand modes, dragging each mode's shape, and the Go
 * button that saves both bitmaps and opens SketchActivity. Every test starts from sharePhoto(),
 * which writes a 40 x 30 PNG, sends it in an ACTION_SEND intent and lets the main looper run.
 * Crops are judged by region(), which bounds the non-transparent pixels of activity.croppedBmp, so
 * moves and clears show up as changes of that rectangle.
 */
package com.quarevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.calbetia.sketch.photomaker.SketchActivity;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 7-11: the crop screen opened by sharing a photo into MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {
	MainActivity activity;

	@Before
	public void sharePhoto() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Each pixel gets its own colour, for example (10, 5) is rgb(60, 40, 200). The
		// middle-pixel check in region() therefore fails if the crop's content is shifted against
		// the photo.
		for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) photo.setPixel(x, y, Color.rgb(x * 6, y * 8, 200));
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
		settle();
	}

	void settle() {
		// Runs what is due on the main looper plus anything posted within the next second, so
		// fragment changes and delayed work finish before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	Fragment in(int container) {
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	/** Taps a mode button; checks that its child shows and only its button is highlighted. */
	Fragment mode(int button, Class<?> child) {
		activity.findViewById(button).performClick();
		settle();
		assertTrue(child.isInstance(in(R.id.crop_container)));
		// Each row is a button, its active drawable and its normal drawable. The tapped button
		// must show its active art, and the other two their normal art.
		int[][] art = {{R.id.rect_crop_btn, R.drawable.square_active, R.drawable.square_normal},
				{R.id.oval_crop_btn, R.drawable.circle_active, R.drawable.circle_normal},
				{R.id.free_hand_crop_btn, R.drawable.freehand_active, R.drawable.freehand_normal}};
		// getDrawable builds a new Drawable on each call, so the art is compared through its
		// constant state.
		for (int[] a : art)
			assertSame(activity.getDrawable(a[0] == button ? a[1] : a[2]).getConstantState(),
					activity.findViewById(a[0]).getBackground().getConstantState());
		return in(R.id.crop_container);
	}

	/** DOWN at the first point, MOVE through the rest, UP at the last. */
	static void touch(View view, float... xy) {
		// Each pair of values is one point, and there is one more pass than there are points. With
		// six values: i = 0 sends DOWN at the first point, 2 and 4 send MOVE, and 6 sends UP at
		// xy[4], xy[5], because p clamps that last pass. The event time is i, and at least one
		// point is needed.
		for (int i = 0; i <= xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int p = Math.min(i, xy.length - 2);
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[p], xy[p + 1], 0));
		}
	}

	/** Bounds of the crop's visible pixels; checks the photo's pixel in their middle. */
	Rect region(Bitmap crop) {
		Bitmap photo = activity.originalBmp;
		assertEquals(photo.getWidth(), crop.getWidth());
		assertEquals(photo.getHeight(), crop.getHeight());
		// The rectangle starts inverted, with left and top at the far edge and right and bottom at
		// 0. Each visible pixel widens it, and a fully clear crop leaves it empty.
		Rect r = new Rect(crop.getWidth(), crop.getHeight(), 0, 0);
		for (int x = 0; x < crop.getWidth(); x++)
			for (int y = 0; y < crop.getHeight(); y++)
				if (Color.alpha(crop.getPixel(x, y)) != 0) r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x + 1), Math.max(r.bottom, y + 1));
		if (!r.isEmpty()) assertEquals(photo.getPixel(r.centerX(), r.centerY()), crop.getPixel(r.centerX(), r.centerY()));
		return r;
	}

	static void assertClear(Bitmap crop, int x, int y) {
		assertEquals(0, Color.alpha(crop.getPixel(x, y)));
	}

	@Test
	public void modesSwapAndBackReturnsToNormalThenMain() {
		assertTrue(in(R.id.container) instanceof CropFragment);
		assertTrue(in(R.id.crop_container) instanceof NormalFragment);
		assertSame(activity.originalBmp, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap());
		mode(R.id.rect_crop_btn, RectCropFragment.class);
		mode(R.id.oval_crop_btn, OvalCropFragment.class);
		mode(R.id.free_hand_crop_btn, FreeHandFragment.class);
		activity.onBackPressed();
		settle();
		assertTrue(in(R.id.crop_container) instanceof NormalFragment);
		activity.onBackPressed();
		settle();
		assertTrue(in(R.id.container) instanceof MainFragment);
	}

	@Test
	public void rectDragMovesTheWindow() {
		RectCropFragment rect = (RectCropFragment) mode(R.id.rect_crop_btn, RectCropFragment.class);
		View view = activity.findViewById(R.id.CropImageView);
		rect.getCroppedImage();
		Rect before = region(activity.croppedBmp);
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		touch(view, cx, cy, cx + 10, cy, cx + 20, cy);
		rect.getCroppedImage();
		Rect after = region(activity.croppedBmp);
		// A 20 px drag to the right must move the left edge by more than 10 px and keep the width.
		// The old left edge must now be clear.
		assertTrue(after.left > before.left + 10);
		assertEquals(before.width(), after.width());
		assertClear(activity.croppedBmp, before.left + 2, before.centerY());
	}

	@Test
	public void ovalDragMovesTheOval() {
		OvalCropFragment oval = (OvalCropFragment) mode(R.id.oval_crop_btn, OvalCropFragment.class);
		View view = activity.findViewById(R.id.face_detect);
		oval.getCroppedImage();
		Rect before = region(activity.croppedBmp);
		touch(view, 150, 100, 170, 110, 180, 120);
		oval.getCroppedImage();
		Rect after = region(activity.croppedBmp);
		// The drag runs from (150, 100) to (180, 120), so the bounds move by 30 px and 20 px, give
		// or take 1.
		assertEquals(before.left + 30, after.left, 1);
		assertEquals(before.top + 20, after.top, 1);
		// A point just inside the corner of the bounds lies outside the oval's curve, so it must
		// be clear.
		assertClear(activity.croppedBmp, after.left + 4, after.top + 4);
	}

	@Test
	public void freeHandPathCropsAndClearResets() {
		FreeHandFragment free = (FreeHandFragment) mode(R.id.free_hand_crop_btn, FreeHandFragment.class);
		View view = activity.findViewById(R.id.some_view), clear = activity.findViewById(R.id.clear_btn);
		free.getCroppedImage();
		assertTrue(region(activity.croppedBmp).isEmpty());
		// This draws a triangle through (40, 40), (200, 40) and (120, 160); its bounds are the
		// Rect below. The point (50, 150) is inside those bounds but outside the triangle.
		touch(view, 40, 40, 200, 40, 120, 160);
		assertEquals(View.VISIBLE, clear.getVisibility());
		free.getCroppedImage();
		assertEquals(new Rect(40, 40, 200, 160), region(activity.croppedBmp));
		assertClear(activity.croppedBmp, 50, 150);
		clear.performClick();
		free.getCroppedImage();
		assertTrue(region(activity.croppedBmp).isEmpty());
	}

	@Test
	public void goSavesBothImagesAndOpensSketchOnce() {
		// AsyncTask work runs at once on the calling thread. The test expects the files to exist
		// when performClick returns, while the follow-up still waits for settle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		View go = activity.findViewById(R.id.go_btn);
		go.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// A second tap while the dialog shows must only raise the in-progress toast. The single
		// started activity below shows that no second job opened the sketch screen.
		go.performClick();
		assertEquals("Image creation on progress", ShadowToast.getTextOfLatestToast());
		String folder = activity.getString(R.string.temp_folder);
		assertTrue(new File(SaveImage.getFilePath(activity, "origin", "bin", folder)).length() > 0);
		assertTrue(new File(SaveImage.getFilePath(activity, "crop", "bin", folder)).length() > 0);
		assertSame(activity.originalBmp, SaveImage.originalBitmap);
		assertSame(activity.croppedBmp, SaveImage.cropBitmap);
		settle();
		assertEquals(SketchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void goThatCannotSaveStaysAndSaysSo() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// getFilePath makes the temp folder. delete works only while that folder is empty. The
		// plain file put in its place makes mkdirs fail, so opening the output file throws.
		File folder = new File(SaveImage.getFilePath(activity, "x", "bin", activity.getString(R.string.temp_folder))).getParentFile();
		folder.delete();
		assertTrue(folder.createNewFile());
		activity.findViewById(R.id.go_btn).performClick();
		settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.image_save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
