// Replacement for the app's runtime library: the permission check the app calls.
package anywheresoftware.b4a.objects;

public class RuntimePermissions {
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;

	public boolean Check(String permission) {
		return anywheresoftware.b4a.BA.applicationContext.checkCallingOrSelfPermission(permission)
				== android.content.pm.PackageManager.PERMISSION_GRANTED;
	}
}
