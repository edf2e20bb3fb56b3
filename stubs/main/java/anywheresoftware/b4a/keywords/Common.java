// Replacement for the app's runtime library: the keywords the app calls.
package anywheresoftware.b4a.keywords;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static float Density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

	public static void Log(String text) {
		BA.LogInfo(text);
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static int Asc(char c) {
		return c;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		android.widget.Toast.makeText(BA.applicationContext, message,
				longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
	}

	public static B4AException LastException(BA ba) {
		return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.lastException);
	}

	/** Resumes the sub on the main looper after the delay. */
	public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				try {
					sub.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, milliseconds);
	}

	/** Calls the module's static sub _name; an activity that is not running is not called. */
	public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
		Class<?> cls = (Class<?>) component;
		if (android.app.Activity.class.isAssignableFrom(cls)) {
			java.lang.reflect.Field current = cls.getDeclaredField("mostCurrent");
			current.setAccessible(true);
			if (current.get(null) == null)
				return "";
		}
		return cls.getMethod("_" + sub.toLowerCase()).invoke(null);
	}

	/**
	 * An activity that is not running is skipped here. B4A's CallSubDelayed starts or resumes the
	 * target first and calls the sub once it runs.
	 */
	public static void CallSubDelayed(final BA ba, final Object component, final String sub) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					CallSubNew(ba, component, sub);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
