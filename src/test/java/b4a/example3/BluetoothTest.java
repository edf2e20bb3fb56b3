/*
 * Runs the starter service's Bluetooth flow under Robolectric and checks what reaches starter's
 * fields and main's widgets. Each test begins with the app as StartedApp launches it, and a
 * VideoProcessor plays the remote device, recording each frame written to it. scans() counts the
 * live scan callbacks on the shadow LE scanner. adapterState() changes the shadow adapter and
 * broadcasts the change, the way it reaches the receiver that BleManager2.Initialize registers.
 */
package b4a.example3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.VideoProcessor;

public class BluetoothTest extends StartedApp {
	static int scans() {
		// The count is 1 while a scan is running and 0 once stopScan has removed the callback.
		return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size();
	}

	static void adapterState(int state) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state);
		// Setting the shadow state does not announce the change here, so the broadcast is sent by
		// hand.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		// idle(0) runs the main-looper work that is due now, which delivers the broadcast and any
		// call it posts on to main.
		idle(0);
	}

	@Test
	public void adapterStateReachesMain() {
		adapterState(BluetoothAdapter.STATE_ON);
		assertEquals(starter._manager.STATE_POWERED_ON, starter._currentstate);
		// Clearing the label first proves that STATE_OFF rewrote it, and that the text was not
		// left over from launch.
		activity._lblstate.setText("");
		adapterState(BluetoothAdapter.STATE_OFF);
		assertEquals(starter._manager.STATE_POWERED_OFF, starter._currentstate);
		assertEquals("Not connected", activity._lblstate.getText().toString());
	}

	@Test
	public void scanNeedsPowerAndPermissionAndStopsAfterTenSeconds() throws Exception {
		// Seeds the list so the failing _startscan below can be seen to clear it anyway.
		starter._blemacstr.Add("00:00:00:00:00:01");
		starter._startscan();
		assertTrue(StartTest.logged("Not powered on."));
		assertEquals(0, starter._blemacstr.getSize());
		// Powered on but without location permission: the scan is refused and no callback is
		// registered.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		starter._startscan();
		assertTrue(StartTest.logged("No location permission."));
		assertEquals(0, scans());
		powerOn();
		starter._startscan();
		assertEquals(1, scans());
		assertTrue(starter._scanning);
		// Advancing the clock 10000 ms reaches the point where the scan stops itself.
		idle(10000);
		assertEquals(0, scans());
		assertFalse(starter._scanning);
	}

	@Test
	public void onlyNamedDevicesAreListed() throws Exception {
		powerOn();
		starter._startscan();
		VideoProcessor named = new VideoProcessor("VP-1", "00:11:22:33:44:01", true);
		named.advertise(-40);
		// A repeat advertisement from the same address must not add a second entry.
		named.advertise(-41);
		// A nameless device still updates _blemac, as the next assertion shows, but is neither
		// stored nor listed.
		new VideoProcessor(null, "00:11:22:33:44:02", true).advertise(-60);
		assertEquals("00:11:22:33:44:02", starter._blemac);
		assertEquals(1, starter._blemacstr.getSize());
		assertEquals("00:11:22:33:44:01", starter._blemacstr.Get(0));
		assertEquals(1, activity._devices.getCount());
	}

	@Test
	public void connectSendsThePasswordFirst() throws Exception {
		activity._txtpassword.setText("654321");
		VideoProcessor processor = connect("VP-1", true);
		assertTrue(starter._connected);
		assertFalse(starter._scanning);
		assertEquals(0, scans());
		assertEquals(1, processor.frames.size());
		// The password's UTF-8 bytes are the only frame, and they are written before any command.
		assertArrayEquals("654321".getBytes("UTF8"), processor.frames.get(0));
		assertEquals("Connected: VP-1", activity._lblstate.getText().toString());
	}

	@Test
	public void connectWithoutPasswordSendsZeros() throws Exception {
		// With _passwordon false, the six characters "000000" are sent in place of the field's
		// text.
		starter._passwordon = false;
		VideoProcessor processor = connect("VP-1", true);
		assertArrayEquals("000000".getBytes("UTF8"), processor.frames.get(0));
	}

	@Test
	public void deviceWithoutTheServiceIsRefused() throws Exception {
		// false makes the device lack the app's service, so the connection is refused with a toast
		// and nothing is written.
		VideoProcessor processor = connect("Other", false);
		assertEquals("Device not support.", ShadowToast.getTextOfLatestToast());
		assertFalse(starter._connected);
		assertEquals(0, processor.frames.size());
	}

	@Test
	public void disconnectTellsMain() throws Exception {
		connect("VP-1", true);
		starter._disconnect();
		assertFalse(starter._connected);
		assertEquals(starter._currentstatetext, activity._lblstate.getText().toString());
	}

	@Test
	public void notificationReachesMainLater() throws Exception {
		VideoProcessor processor = connect("VP-1", true);
		processor.notify(new byte[] {(byte) 0x80, 0x41, 0x31});
		assertArrayEquals(new byte[] {(byte) 0x80, 0x41, 0x31}, starter._databyte);
		// The bytes are stored at once, but main's label changes only after the main looper runs
		// the call posted to it.
		assertEquals("", activity._lbldata.getText().toString());
		idle(0);
		assertEquals("80 41 31", activity._lbldata.getText().toString());
	}

	@Test
	public void readDataReadsTheDevice() throws Exception {
		VideoProcessor processor = connect("VP-1", true);
		processor.setValue(new byte[] {0x31, 0x32});
		// ReadData reads each readable characteristic, and onCharacteristicRead raises
		// DataAvailable, which stores the value in _databyte.
		starter._readdata();
		assertArrayEquals(new byte[] {0x31, 0x32}, starter._databyte);
	}
}
