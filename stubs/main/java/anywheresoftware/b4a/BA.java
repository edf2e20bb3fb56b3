// Replacement for the app's runtime library (served by no registry): only the members the app calls,
// written from those calls.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import anywheresoftware.b4a.objects.B4AException;

public class BA {
	public static android.content.Context applicationContext;
	public final HashMap<String, Method> htSubs = new HashMap<String, Method>();
	public android.app.Service service;
	public Exception lastException;
	private boolean activityPaused;

	public BA(android.content.Context context, Object layout, BA parent, String packageName, String className) {
		applicationContext = context.getApplicationContext();
		// An uncaught error goes to Application_Error; True lets the default handling go on.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				Object handled = raiseEvent(null, "application_error",
						AbsObjectWrapper.ConvertToWrapper(new B4AException(), error), android.util.Log.getStackTraceString(error));
				if (Boolean.TRUE.equals(handled) && previous != null)
					previous.uncaughtException(thread, error);
			}
		});
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1), m);
		}
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * sender and throwErrorIfMissing are ignored here. A missing sub gives null even when
	 * throwErrorIfMissing is true, and no sender is recorded. B4A throws for a missing sub in that
	 * case and keeps the sender for its Sender keyword.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		Method m = htSubs.get(event.toLowerCase());
		if (m == null || (activityPaused && !allowDuringPause))
			return null;
		try {
			return m.invoke(null, params);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setActivityPaused(boolean paused) {
		activityPaused = paused;
	}

	/** There is no debugger shell here. */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	/** No hooks are registered. */
	public boolean runHook(String name, Object target, Object[] args) {
		return false;
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public static void LogInfo(String text) {
		android.util.Log.i("B4A", text);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static char ObjectToChar(Object o) {
		return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
	}

	/** Whole numbers are written without a decimal part. */
	public static String NumberToString(double value) {
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(test))
				return i;
		}
		return -1;
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}
}
