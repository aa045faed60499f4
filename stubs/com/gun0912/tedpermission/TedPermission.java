// Small working replacement for the permission helper library, which no registry here serves;
// written from its callers, not the library's code. check() asks the system which permissions
// are missing and requests those from the user through the activity's result registry.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TedPermission {
	private static int requests;

	private final Context context;
	private PermissionListener listener;
	private String deniedMessage;
	private String[] permissions = new String[0];
	private ActivityResultLauncher<String[]> launcher;

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/** context must be a ComponentActivity (a FragmentActivity) when a permission is missing. */
	public void check() {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		launcher = ((ComponentActivity) context).getActivityResultRegistry().register("tedpermission" + requests++,
				new ActivityResultContracts.RequestMultiplePermissions(), this::onAnswer);
		launcher.launch(missing.toArray(new String[0]));
	}

	private void onAnswer(Map<String, Boolean> answers) {
		launcher.unregister();
		List<String> denied = new ArrayList<>();
		for (Map.Entry<String, Boolean> answer : answers.entrySet()) {
			if (!answer.getValue()) {
				denied.add(answer.getKey());
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		new AlertDialog.Builder(context).setMessage(deniedMessage).setPositiveButton(android.R.string.ok, null).show();
		listener.onPermissionDenied(denied);
	}
}
