/*
 * Mirrors the Kubi service's connection state onto the KUBI_UI_UPDATE slot, and lets the screen
 * check Bluetooth and turn it on. initKubi registers a listener on the service's singleton, and
 * after that every state change runs checkKubiStatus. checkKubiStatus reads the current state
 * again rather than using the listener's argument. Both Bluetooth methods reach the adapter
 * through the system BluetoothManager, taken from the application's global context.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.kubi.KubiService;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.KubiUiData;
import us.zoom.videomeetings.R;

/**
 * The Kubi robotic stand the phone may sit on: while one is being connected or is connected, the toolbar's Kubi
 * button shows so (KUBI_UI_UPDATE); the stand is reached over Bluetooth, which can be turned on from here.
 */
public class KubiModel extends BaseConfModel {
    public KubiModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmKubiModel";
    }

    /** Follows the Kubi service: each change of the connection is shown. */
    public void initKubi() {
        // The lambda ignores the state it is given and checkKubiStatus reads it again, so the
        // posted value matches the service's state at the time of posting.
        KubiService.getInstance().setListener(state -> checkKubiStatus());
    }

    /** Shows the Kubi's connection on the toolbar; nothing while there is no Kubi. */
    public void checkKubiStatus() {
        int state = KubiService.getInstance().getConnectionState();
        ZMLog.d(getTag(), "checkKubiStatus state=%d", state);
        // With no Kubi nothing is posted, so the toolbar keeps its last value; every state other
        // than STATE_NONE and STATE_CONNECTED counts as connecting.
        if (state == KubiService.STATE_NONE) {
            return;
        }
        boolean connected = state == KubiService.STATE_CONNECTED;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<KubiUiData> liveData = getLiveData(ZmConfLiveDataType.KUBI_UI_UPDATE);
        if (liveData != null) {
            // Icon and label are chosen together: connected gives zm_ic_kubi_connected with
            // zm_lbl_kubi_connected, and any other state that is not none gives zm_ic_kubi with
            // zm_lbl_kubi_connecting.
            liveData.setValue(new KubiUiData(connected ? R.drawable.zm_ic_kubi_connected : R.drawable.zm_ic_kubi,
                    connected ? R.string.zm_lbl_kubi_connected : R.string.zm_lbl_kubi_connecting));
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Turns Bluetooth on (the app may: it holds BLUETOOTH_ADMIN). */
    @SuppressLint("MissingPermission")
    public void enableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // A missing adapter, or one already on, is left alone; enable() only starts turning
        // Bluetooth on, and its result is just logged.
        if (adapter != null && !adapter.isEnabled()) {
            boolean started = adapter.enable();
            ZMLog.i(getTag(), "enableBluetooth started=%b", started);
        }
    }

    @Nullable
    private static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) VideoBoxApplication.getGlobalContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the device offers no Bluetooth service, which both callers treat as Bluetooth
        // off.
        return manager == null ? null : manager.getAdapter();
    }
}
