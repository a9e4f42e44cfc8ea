/*
 * Runs a bound service that opens GATT connections to the bonded Bluetooth devices when bound and
 * turns their callbacks into app-wide broadcasts. onBind closes earlier connections and opens new
 * ones with gattCallback. On connection the callback broadcasts the device address and starts
 * service discovery, and once services are found it subscribes to heart rate measurements. Each
 * notification or successful read reaches broadcastCharacteristicData, which decodes heart rate
 * values into an extra and stores them in App, or sends other characteristics as text plus hex.
 * The gatts list is the state shared by onBind, onDestroy and closeGatts.
 */
package dk.jaldedex.common.activities;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {

    final static public UUID HEART_RATE_MEASUREMENT_UUID;
    final static public UUID HEART_RATE_SERVICE_UUID;
    final static public UUID CLIENT_CHARACTERISTIC_CONFIG_UUID;

    static {
        HEART_RATE_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        HEART_RATE_MEASUREMENT_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
        CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    /**
     * One callback object serves every connection opened in onBind, so its methods tell devices
     * apart only through the BluetoothGatt argument.
     */
    public final BluetoothGattCallback gattCallback;

    public final LocalBinder binder;

    private final List<BluetoothGatt> gatts = new ArrayList<>();

    /**
     * Holds the address of the device that last reported STATE_CONNECTED; it is written on the
     * GATT callback thread, and volatile lets other threads see the latest write.
     */
    private volatile String connectedAddress;

    public BluetoothLeService() {
        // Various callback methods defined by the BLE API.
        gattCallback = new BluetoothGattCallback() {
            @Override
            public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                String intentAction;
                // Intermediate states such as connecting or disconnecting match neither branch and
                // broadcast nothing; the status code is not checked.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    intentAction = INTENT_ACTION_GATT_CONNECTED;
                    // This is set before broadcasting because broadcastAction reads this field to
                    // fill the device address extra.
                    connectedAddress = gatt.getDevice().getAddress();
                    broadcastAction(BluetoothLeService.this, intentAction);
                    // Discovery must finish before getService can find anything, so the
                    // subscription happens in onServicesDiscovered rather than here.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    intentAction = INTENT_ACTION_GATT_DISCONNECTED;
                    broadcastAction(BluetoothLeService.this, intentAction);
                }
            }

            @Override
            public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    broadcastAction(BluetoothLeService.this, INTENT_ACTION_GATT_SERVICES_DISCOVERED);
                    // Heart rate straps send their readings as notifications once asked to.
                    BluetoothGattService heartRate = gatt.getService(HEART_RATE_SERVICE_UUID);
                    // Devices without the heart rate service or its measurement characteristic are
                    // still connected and reported but are never subscribed.
                    if (heartRate != null && heartRate.getCharacteristic(HEART_RATE_MEASUREMENT_UUID) != null) {
                        BluetoothGattCharacteristic measurement = heartRate.getCharacteristic(HEART_RATE_MEASUREMENT_UUID);
                        // This only enables local delivery to onCharacteristicChanged; the strap
                        // starts sending only after the client characteristic configuration
                        // descriptor is written below.
                        gatt.setCharacteristicNotification(measurement, true);
                        BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
                        if (config != null) {
                            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(config);
                        }
                    }
                }
            }

            @Override
            public final void onCharacteristicRead(BluetoothGatt gatt,
                                                   BluetoothGattCharacteristic characteristic,
                                                   int status) {
                // Failed reads are dropped without a broadcast.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    broadcastCharacteristicData(BluetoothLeService.this, characteristic);
                }
            }

            @Override
            public final void onCharacteristicChanged(BluetoothGatt gatt,
                                                      BluetoothGattCharacteristic characteristic) {
                broadcastCharacteristicData(BluetoothLeService.this, characteristic);
            }
        };
        binder = new LocalBinder();
    }


    public final static String INTENT_ACTION_GATT_CONNECTED
            = "dk.jaldedex.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String INTENT_ACTION_GATT_DISCONNECTED
            = "dk.jaldedex.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String INTENT_ACTION_GATT_SERVICES_DISCOVERED
            = "dk.jaldedex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String INTENT_ACTION_DATA_AVAILABLE
            = "dk.jaldedex.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String INTENT_EXTRA_DATA
            = "dk.jaldedex.bluetooth.le.EXTRA_DATA";
    public final static String INTENT_EXTRA_HEART_RATE
            = "dk.jaldedex.bluetooth.le.EXTRA_HEART_RATE";
    public final static String INTENT_EXTRA_DEVICE_ADDRESS
            = "dk.jaldedex.bluetooth.le.EXTRA_DEVICE_ADDRESS";

    public static void broadcastAction(BluetoothLeService service, String action) {
        Intent intent = new Intent(action);
        // Only the connected action carries the address extra; the other actions are sent without
        // extras.
        if (action.equals(INTENT_ACTION_GATT_CONNECTED)) {
            intent.putExtra(INTENT_EXTRA_DEVICE_ADDRESS, service.connectedAddress);
        }
        service.sendBroadcast(intent);
    }

    public static void broadcastCharacteristicData(BluetoothLeService service, final BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(INTENT_ACTION_DATA_AVAILABLE);

        UUID characteristicUuid = characteristic.getUuid();
        if (HEART_RATE_MEASUREMENT_UUID.equals(characteristicUuid)) {
            // Byte 0 holds the measurement flags, and bit 0 chooses whether the rate starting at
            // byte 1 is one byte or two. For example, flags 0x00 with byte 1 = 0x48 gives 72,
            // while flags 0x01 with bytes 0x2C 0x01 read as a little-endian UINT16 gives 300.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            String.format("Received heart rate: %d",
                    heartRate);
            // The rate is put as a decimal string, so receivers must read it with getStringExtra,
            // not getIntExtra.
            intent.putExtra(INTENT_EXTRA_HEART_RATE, String.valueOf(heartRate));

            // Besides the broadcast, the time of the reading and the rate itself are kept in
            // static App fields.
            App.lastEventDate = new Date();
            App.dayOffset = heartRate;
        } else {
            // For all other characteristics, writes the data formatted in HEX.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for(byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                // The extra holds the raw bytes decoded with the default charset, a newline, then
                // each byte as two uppercase hex digits and a space; bytes 0x41 0x0A end in "41 0A
                // ". A null or empty value leaves the intent without this extra, but it is still
                // broadcast.
                intent.putExtra(INTENT_EXTRA_DATA, new String(data) + "\n" +
                        stringBuilder.toString());
            }
        }
        service.sendBroadcast(intent);
    }

    /**
     * This is returned from onBind as the binding token, but it exposes no methods, so clients get
     * data only through the broadcasts.
     */
    public final class LocalBinder extends Binder {
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Binding connects to the paired devices; the heart rate strap among them then notifies its
     * readings to the callback above.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        // Closing the connections from any earlier bind first means a second bind does not leave
        // duplicate GATT clients open.
        closeGatts();
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // With Bluetooth off or unavailable, no connections are opened, but the binder is still
        // returned.
        if (manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled()) {
            for (BluetoothDevice device : manager.getAdapter().getBondedDevices()) {
                // autoConnect is true, so the link is made whenever the device comes into range
                // instead of failing when it is absent now.
                BluetoothGatt gatt = device.connectGatt(this, true, gattCallback);
                if (gatt != null) {
                    gatts.add(gatt);
                }
            }
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        closeGatts();
        super.onDestroy();
    }

    private void closeGatts() {
        for (BluetoothGatt gatt : gatts) {
            // disconnect ends the link and close releases the client; the list is cleared
            // afterwards so the same objects are not closed twice.
            gatt.disconnect();
            gatt.close();
        }
        gatts.clear();
    }
}
