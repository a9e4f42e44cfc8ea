/*
 * Client side of the UI settings interface. Each setter writes one int flag and sends it with
 * transactNoReply under its own code: 6 for the compass, 18 for the indoor level picker, 7 for
 * scroll gestures and 1 for zoom gestures.
 */
package map.delegate;

import android.os.IBinder;
import android.os.Parcel;

import mapmodel.ParcelCodec;
import remote.RemoteProxy;

public final class UiSettingsDelegateProxy extends RemoteProxy implements UiSettingsDelegate {
    @Override
    public final void setCompassEnabled() {
        Parcel data = obtainRequest();
        int i = ParcelCodec.flag;
        // The compass and indoor level picker setters always send 0, since they take no argument.
        data.writeInt(0);
        transactNoReply(data, 6);
    }

    @Override
    public final void setIndoorLevelPickerEnabled() {
        Parcel data = obtainRequest();
        int i = ParcelCodec.flag;
        data.writeInt(0);
        transactNoReply(data, 18);
    }

    @Override
    public final void setScrollGesturesEnabled(boolean z) {
        Parcel data = obtainRequest();
        int i = ParcelCodec.flag;
        // The boolean is written as 1 for true and 0 for false.
        data.writeInt(z ? 1 : 0);
        transactNoReply(data, 7);
    }

    @Override
    public final void setZoomGesturesEnabled(boolean z) {
        Parcel data = obtainRequest();
        int i = ParcelCodec.flag;
        data.writeInt(z ? 1 : 0);
        transactNoReply(data, 1);
    }

    public UiSettingsDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 4);
    }
}
