package b4a.example3;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start (mvn -q test -Dtest=Start): prints the app's log and main's screen texts. */
public class Start extends StartedApp {
	@Test
	public void start() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			System.out.println(item.tag + ": " + item.msg);
		System.out.println("main, state: " + activity._lblstate.getText());
		System.out.println("main, password: " + activity._txtpassword.getText() + " (" + activity._txtpassword.getHint() + ")");
		System.out.println("main, devices found: " + activity._devices.getCount());
		System.out.println("main, data: " + activity._lbldata.getText());
	}
}
