/*
 * Runs MainActivity's main screen end to end: permission requests, the play and back animations,
 * and the exit dialog. It also covers each way a photo arrives (camera file or thumbnail, gallery
 * file or content stream, shared intent), ending either on the crop screen or back on the main
 * fragment. Each test builds its own activity through start(), which sets it up and drains the
 * main looper. assertCropScreen checks the decoded photo against 95% of the window width.
 */
package com.quarevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.calbetia.sketch.photomaker.MApplication;
import com.calbetia.sketch.photomaker.MainActivity;
import com.calbetia.sketch.photomaker.R;
import com.google.android.gms.ads.AdView;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 1-6 and 13: the main screen, run from MainActivity. NATIVE graphics decode for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * Order matters: the request must list the permissions exactly so, and the grant results in
	 * the first test line up with them by index.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Setup alone leaves posted work queued. Idling runs it, so fragments and toasts are in
		// place before the asserts.
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A blank bitmap is enough, since only the decoded size is checked.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	private static File write(String path, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		}
		return new File(path);
	}

	/** A width x height JPEG at path whose EXIF says to turn it 90° clockwise. */
	private static File turnedJpeg(String path, int width, int height) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		write(path, jpeg.toByteArray());
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		return new File(path);
	}

	private static void assertCropScreen(MainActivity activity, int width, int height) {
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CropFragment);
		// The width becomes 95% of the window, and the height keeps the photo's ratio, rounded.
		// With a 320 px window, a 50 x 40 photo gives 304 x round(40 * 304 / 50) = round(243.2) =
		// 243.
		int scaled = LayoutUtils.getWindowWidth() * 95 / 100;
		assertEquals(scaled, activity.originalBmp.getWidth());
		assertEquals(Math.round((float) height * scaled / width), activity.originalBmp.getHeight());
	}

	@Test
	public void startShowsBannerAndReportsDeniedPermissions() {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		assertTrue(activity.getApplication() instanceof MApplication);
		ViewGroup banner = activity.findViewById(R.id.adView);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		// 0 means granted and -1 means denied, so only READ_EXTERNAL_STORAGE fails, and the toast
		// lists it alone in brackets.
		activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, -1, 0});
		idle();
		assertEquals("Permission Denied\n[" + Manifest.permission.READ_EXTERNAL_STORAGE + "]", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWithPermissionsGrantedAsksNothing() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void playShowsPickerBackHidesItThenAsksToExit() {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.play_button).performClick();
		// The play button hides at once while the picker buttons are still hidden. The picker
		// buttons appear only after the 300 ms wait.
		assertEquals(View.GONE, activity.findViewById(R.id.play_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.camera_btn).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (int id : new int[]{R.id.camera_btn, R.id.gallery_btn, R.id.app_layout, R.id.featuredText}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// While the picker is open, back closes it and brings the play button back without a
		// dialog. Only the next back asks to exit.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.camera_btn).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraPhotoIsTurnedByExifAndOpensCropScreen() throws Exception {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.camera_btn).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String path = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
		// The capture intent must ask for output at the temp/temp.jpg path, which is where the
		// photo is written next, before the result arrives.
		assertEquals(Uri.fromFile(new File(path)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		turnedJpeg(path, 200, 100);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		idle();
		// EXIF orientation 6 swaps the sides, so the 200 x 100 file must be handled as 100 x 200.
		assertCropScreen(activity, 100, 200);
	}

	@Test
	public void cameraCancelOrNoPhotoStaysAndMissingFileFallsBackToDataExtra() {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			activity.findViewById(R.id.camera_btn).performClick();
			Intent capture = shadowOf(activity).getNextStartedActivity();
			// Null result data, whether the camera was cancelled or returned OK, must leave the
			// main fragment in place.
			shadowOf(activity).receiveResult(capture, result, null);
			idle();
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
		}

		activity.findViewById(R.id.camera_btn).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		// With a bitmap under the "data" extra, the crop screen opens, sized from that bitmap's 40
		// x 30.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, data);
		idle();
		assertCropScreen(activity, 40, 30);
	}

	@Test
	public void galleryPickOpensCropScreenFromFileOrStreamWithItsOwnExif() throws Exception {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.gallery_btn).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = write(activity.getCacheDir() + "/pick.png", png(60, 30));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		assertCropScreen(activity, 60, 30);

		// A cut-off photo keeps its EXIF turn but decodes to nothing: the screen stays.
		file = turnedJpeg(activity.getCacheDir() + "/cut.jpg", 20, 10);
		byte[] whole = java.nio.file.Files.readAllBytes(file.toPath());
		// Bytes 4 and 5 hold the big-endian length of the first segment after the start marker, so
		// the file is cut right after that segment. For example, a length of 16 leaves 20 bytes.
		write(file.getPath(), java.util.Arrays.copyOf(whole, 4 + ((whole[4] & 0xff) << 8 | whole[5] & 0xff)));
		// This needs a new activity, because the first one now shows the crop screen.
		activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.gallery_btn).performClick();
		pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

		activity.findViewById(R.id.gallery_btn).performClick();
		pick = shadowOf(activity).getNextStartedActivity();
		Uri content = Uri.parse("content://media/external/images/media/7");
		// The shadow content resolver serves this Uri, so the image is read through a stream
		// rather than from a file path.
		shadowOf(activity.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(png(30, 60)));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		idle();
		assertCropScreen(activity, 30, 60);
	}

	@Test
	public void sharedImageOpensCropScreenAndUnreadableOneTheMainScreen() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File image = write(dir + "/shared.png", png(50, 40));
		// These three bytes are not an image, so the main fragment must stay.
		File broken = write(dir + "/broken.png", new byte[]{1, 2, 3});

		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
		MainActivity activity = start(new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));
		assertCropScreen(activity, 50, 40);
		activity = start(new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken)));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
	}

	@Test
	public void rateOpensStorePageAndShareSendsItsLink() {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.rate_btn).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The store link uses the market scheme with this package's id. The share text must end
		// with the same details path.
		assertEquals("market://details?id=com.calbetia.sketch.photomaker", rate.getDataString());

		activity.findViewById(R.id.share_app_btn).performClick();
		// The share goes through a chooser, so the plain-text intent is taken from the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(activity.getString(R.string.app_name)));
		assertTrue(text, text.endsWith("details?id=com.calbetia.sketch.photomaker"));
	}
}
