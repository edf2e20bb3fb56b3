package b4a.example3;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.VideoProcessor;

/** The app as Android starts it: main launched, then the starter service it asked for. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
	protected main activity;
	protected starter service;

	@Before
	public void launch() throws Exception {
		// a new process: the globals the previous test left are gone
		starter.processBA = null;
		starter._process_globals();
		activity = Robolectric.buildActivity(main.class).setup().get();
		service = Robolectric.buildService(starter.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1).get();
	}

	static void idle(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	static void powerOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Scans, finds the device, selects it as the first named device and connects to it. */
	static VideoProcessor connect(String name, boolean appService) throws Exception {
		powerOn();
		VideoProcessor processor = new VideoProcessor(name, "00:11:22:33:44:55", appService);
		starter._startscan();
		processor.advertise(-50);
		starter._selbleindex = 0;
		starter._selblename = name;
		starter._ble_connect();
		idle(150);
		return processor;
	}
}
