// Replacement for the app's runtime library: starting the starter service.
package anywheresoftware.b4a.objects;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
	/** Nothing is kept per service here (no foreground notification). */
	public ServiceHelper(android.app.Service service) {
	}

	/** Nothing to prepare once per process here. */
	public static void init() {
	}

	public static class StarterHelper {
		private static final ArrayList<Runnable> waitForLayouts = new ArrayList<Runnable>();

		public static void startServiceFromReceiver(android.content.Context context, android.content.Intent intent, boolean starter, Class<?> baClass) {
			context.startService(intent);
		}

		/** The starter is created before any start command here, so the start always runs now. */
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable runnable) {
			waitForLayouts.add(runnable);
		}

		public static void removeWaitForLayout() {
			waitForLayouts.clear();
		}

		public static void runWaitForLayouts() {
			for (Runnable r : new ArrayList<Runnable>(waitForLayouts))
				r.run();
		}

		/** The intent a receiver attached as b4a_internal_intent, else the starting intent. */
		public static IntentWrapper handleStartIntent(android.content.Intent intent, ServiceHelper helper, BA ba) {
			android.content.Intent inner = intent == null ? null : (android.content.Intent) intent.getParcelableExtra("b4a_internal_intent");
			return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), inner != null ? inner : intent);
		}
	}
}
