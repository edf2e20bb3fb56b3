// Stand-in for the video processor, a Bluetooth LE device, played through Robolectric's Bluetooth
// shadows: it advertises, accepts a connection, offers services 1800, 1801 and the app's service (or
// another one) with its notify and write characteristics, keeps every frame it receives and
// notifies when a test asks. It answers nothing by itself.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.robolectric.util.ReflectionHelpers;

public class VideoProcessor {
	public static final UUID SERVICE = UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131");
	public static final UUID NOTIFY = UUID.fromString("0003cdd1-0000-1000-8000-00805f9b0131");
	public static final UUID WRITE = UUID.fromString("0003cdd2-0000-1000-8000-00805f9b0131");
	public final String mac;
	public final List<byte[]> frames = new ArrayList<byte[]>();
	public BluetoothGatt gatt;
	private final BluetoothDevice device;
	private final LinkedHashSet<BluetoothGattService> services = new LinkedHashSet<BluetoothGattService>();
	private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);

	public VideoProcessor(String name, String mac, boolean appService) {
		this.mac = mac;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		services.add(new BluetoothGattService(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		services.add(new BluetoothGattService(UUID.fromString("00001801-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		// a device without the app's service offers another one third (a battery service)
		BluetoothGattService service = new BluetoothGattService(appService ? SERVICE : UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(notify);
		// The shadow reads a written frame once, through getValue.
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
			@Override
			public byte[] getValue() {
				frames.add(super.getValue());
				return super.getValue();
			}
		});
		services.add(service);
		shadowOf(device).setGattConnectionInterceptor(g -> accept(g));
	}

	private void accept(BluetoothGatt g) {
		gatt = g;
		// services in this order, not the shadow's hash order
		ReflectionHelpers.setField(shadowOf(g), "discoverableServices", services);
		shadowOf(g).allowCharacteristicNotification(notify);
		new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(mac));
	}

	/** Sends one advertisement to every scan running. */
	public void advertise(int rssi) {
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), rssi, 0L);
		for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
	}

	/** The value the notify characteristic holds, readable by the app. */
	public void setValue(byte[] value) {
		notify.setValue(value);
	}

	public void notify(byte[] value) {
		setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
	}
}
