package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The device's part: a heart-rate strap paired with the device, played through Robolectric's
 * Bluetooth shadows. Pair it before the app binds its heart rate service, which connects to the
 * paired devices; each beat then notifies a heart rate measurement (0x2A37) over that connection.
 */
public final class HeartRateStrap {
    private static final UUID SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGattCharacteristic measurement;

    private HeartRateStrap(BluetoothDevice device) {
        this.device = device;
    }

    /** Bluetooth on, and the strap bonded. */
    public static HeartRateStrap pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return new HeartRateStrap(device);
    }

    /**
     * The strap, in range of the app's newest connection to it, offers the heart rate service the
     * first time and notifies a reading of bpm. False when the app has not connected to it or not
     * asked for its readings.
     */
    public boolean beat(int bpm) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            return false;
        }
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        if (measurement == null || measurement.getService() != gatt.getService(SERVICE)) {
            BluetoothGattService heartRate = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            measurement = new BluetoothGattCharacteristic(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            measurement.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            heartRate.addCharacteristic(measurement);
            shadowOf(gatt).addDiscoverableService(heartRate);
            shadowOf(gatt).allowCharacteristicNotification(measurement);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }
        // A strap notifies only once the app has switched its notifications on.
        if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes())) {
            return false;
        }
        // Flags 0: an 8-bit reading follows.
        measurement.setValue(new byte[] {0, (byte) bpm});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        return true;
    }
}
