// Part of the small replacement for the permission helper library in stubs/ (see TedPermission).
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(List<String> deniedPermissions);
}
