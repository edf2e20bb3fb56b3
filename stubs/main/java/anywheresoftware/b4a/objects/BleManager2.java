// Replacement for the app's runtime library: Bluetooth LE central over android.bluetooth, the members
// the app calls. Events: <event>_statechanged, _devicefound, _connected, _disconnected, _dataavailable.
package anywheresoftware.b4a.objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class BleManager2 {
	public static final int STATE_POWERED_OFF = 1;
	public static final int STATE_POWERED_ON = 2;
	public static final int STATE_UNSUPPORTED = 3;
	private BA ba;
	private String eventName;
	private BluetoothGatt gatt;
	private boolean allowDuplicates;
	private final HashSet<String> found = new HashSet<String>();

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String address = result.getDevice().getAddress();
			if (!found.add(address) && !allowDuplicates)
				return;
			String name = result.getDevice().getName();
			LinkedHashMap<Object, Object> data = new LinkedHashMap<Object, Object>();
			if (result.getScanRecord() != null)
				data.putAll(result.getScanRecord().getAdvertisingDataMap());
			ba.raiseEvent(BleManager2.this, eventName + "_devicefound", name == null ? "" : name, address,
					AbsObjectWrapper.ConvertToWrapper(new Map(), data), (double) result.getRssi());
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				g.discoverServices();
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				ba.raiseEvent(BleManager2.this, eventName + "_disconnected");
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			ArrayList<Object> services = new ArrayList<Object>();
			for (BluetoothGattService s : g.getServices())
				services.add(s.getUuid().toString());
			ba.raiseEvent(BleManager2.this, eventName + "_connected", AbsObjectWrapper.ConvertToWrapper(new List(), services));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			dataAvailable(c);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			dataAvailable(c);
		}
	};

	private void dataAvailable(BluetoothGattCharacteristic c) {
		LinkedHashMap<Object, Object> data = new LinkedHashMap<Object, Object>();
		data.put(c.getUuid().toString(), c.getValue());
		ba.raiseEvent(this, eventName + "_dataavailable", c.getService().getUuid().toString(), AbsObjectWrapper.ConvertToWrapper(new Map(), data));
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	private BluetoothGattCharacteristic characteristic(String service, String characteristic) {
		return gatt.getService(UUID.fromString(service)).getCharacteristic(UUID.fromString(characteristic));
	}

	/** Raises StateChanged now and on every change of the adapter's state. */
	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase();
		BA.applicationContext.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				BleManager2.this.ba.raiseEvent(BleManager2.this, BleManager2.this.eventName + "_statechanged", getState());
			}
		}, new android.content.IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		ba.raiseEvent(this, this.eventName + "_statechanged", getState());
	}

	public int getState() {
		if (adapter() == null)
			return STATE_UNSUPPORTED;
		return adapter().getState() == BluetoothAdapter.STATE_ON ? STATE_POWERED_ON : STATE_POWERED_OFF;
	}

	/** Scans for devices that offer one of the services, or for all devices when the list is Null. */
	public void Scan2(List serviceIds, boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
		found.clear();
		ArrayList<ScanFilter> filters = null;
		if (serviceIds.getObject() != null) {
			filters = new ArrayList<ScanFilter>();
			for (int i = 0; i < serviceIds.getSize(); i++)
				filters.add(new ScanFilter.Builder().setServiceUuid(android.os.ParcelUuid.fromString((String) serviceIds.Get(i))).build());
		}
		adapter().getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), scanCallback);
	}

	public void StopScan() {
		adapter().getBluetoothLeScanner().stopScan(scanCallback);
	}

	public void Connect2(String address, boolean autoConnect) {
		gatt = adapter().getRemoteDevice(address).connectGatt(BA.applicationContext, autoConnect, gattCallback);
	}

	public void Disconnect() {
		if (gatt != null)
			gatt.disconnect();
	}

	public void WriteData(String service, String characteristic, byte[] data) {
		BluetoothGattCharacteristic c = characteristic(service, characteristic);
		c.setValue(data);
		gatt.writeCharacteristic(c);
	}

	public void SetNotify(String service, String characteristic, boolean notify) throws Exception {
		// Only the local notification flag is set here. B4A's SetNotify also writes the
		// characteristic's client configuration descriptor, which a real peripheral needs before
		// it sends notifications.
		if (!gatt.setCharacteristicNotification(characteristic(service, characteristic), notify))
			throw new Exception("SetNotify failed: " + characteristic);
	}

	/** Reads the service's readable characteristics; the values arrive through DataAvailable. */
	public void ReadData(String service) {
		// Each readable characteristic raises its own DataAvailable here, with a map of just that
		// one entry. B4A's ReadData reads them in turn and raises DataAvailable once, with all of
		// them in one map.
		for (BluetoothGattCharacteristic c : gatt.getService(UUID.fromString(service)).getCharacteristics()) {
			if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
				gatt.readCharacteristic(c);
		}
	}
}
