/*
 * Checks how the app starts. Launching must log the starter's create and start, raise the
 * manager's first StateChanged and leave main showing "Not connected". A broadcast to the
 * starter's receiver must reach Service_Start with the broadcast's own intent. An uncaught error
 * must pass through Application_Error before the previous handler. recordStart takes the place of
 * the starter's service_start sub to capture that intent, and logged searches Robolectric's log,
 * which other tests also use.
 */
package b4a.example3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import anywheresoftware.b4a.objects.IntentWrapper;

public class StartTest extends StartedApp {
	static Intent startingIntent;

	public static String recordStart(IntentWrapper intent) {
		// Keeps the intent for the assertion and returns "", as the subs in main do.
		startingIntent = intent.getObject();
		return "";
	}

	static boolean logged(String text) {
		// Looks for an exact match on the message text, in any tag, among everything logged so
		// far.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.equals(text))
				return true;
		return false;
	}

	@Test
	public void launchCreatesAndStartsTheStarter() {
		assertTrue(logged("*** Service (starter) Create ***"));
		assertTrue(logged("** Service (starter) Start **"));
		// the manager raised its first StateChanged (powered off here) through the prefix "manager"
		assertEquals(starter._manager.STATE_POWERED_OFF, starter._currentstate);
		assertEquals("Not connected", activity._lblstate.getText().toString());
		assertEquals(0, starter._blemacstr.getSize());
	}

	@Test
	public void broadcastStartsTheStarterWithItsIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent broadcast = new Intent("b4a.example3.TEST");
		// The receiver queues a start of the service, which getNextStartedService hands to
		// onStartCommand below.
		new starter.starter_BR().onReceive(app, broadcast);
		// This must come before onStartCommand so that the start runs recordStart in place of the
		// starter's own service_start. The sub is looked up by its IntentWrapper parameter.
		starter.processBA.htSubs.put("service_start", StartTest.class.getMethod("recordStart", IntentWrapper.class));
		// Start id 2 follows the 1 that StartedApp.launch used.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		assertEquals("b4a.example3.TEST", startingIntent.getAction());
	}

	@Test
	public void uncaughtErrorGoesToApplicationErrorThenDefaultHandling() {
		// The handler is restored in finally so that the chain built here cannot reach later
		// tests.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handled = new Throwable[1];
		Thread.UncaughtExceptionHandler defaultHandling = (thread, error) -> handled[0] = error;
		Thread.setDefaultUncaughtExceptionHandler(defaultHandling);
		try {
			// With processBA cleared, create() sets the process up again, and the new BA's
			// constructor wraps defaultHandling in its own handler.
			starter.processBA = null;
			Robolectric.buildService(starter.class).create();
			assertNotSame(defaultHandling, Thread.getDefaultUncaughtExceptionHandler());
			RuntimeException error = new RuntimeException("test");
			// BA's handler raises application_error and calls defaultHandling only when that
			// returns True, so reaching handled[0] means the starter's Application_Error returned
			// True.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
			assertSame(error, handled[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
