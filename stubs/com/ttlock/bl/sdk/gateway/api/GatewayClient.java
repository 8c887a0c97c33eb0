// Stand-in for the TTLock SDK and its devices: simulates, in memory, the gateways that the devices
// file puts in range, and the one this client is connected to.
package com.ttlock.bl.sdk.gateway.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.api.DevicesInRange;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.GatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every call from the in-memory device lists of DevicesInRange rather than over Bluetooth
 * as the TTLock SDK does; the prepared flag, the connected gateway and the initialized gateways
 * are kept on the instance, so prepareBTService must come first, and a gateway must be connected
 * before Wi-Fi scans or init succeed.
 */
public class GatewayClient {
    private static final GatewayClient DEFAULT = new GatewayClient();

    private boolean prepared;
    private DevicesInRange.Sightings scan;
    private JSONObject connected;
    private final Map<String, ConfigureGatewayInfo> initialized = new HashMap<>();

    public static GatewayClient getDefault() {
        return DEFAULT;
    }

    /**
     * Ignores the context and only sets a flag, where the SDK starts its Bluetooth service.
     */
    public void prepareBTService(Context context) {
        prepared = true;
    }

    public boolean isBLEEnabled(Context context) {
        return DevicesInRange.isBLEEnabled();
    }

    public void requestBleEnable(Activity activity) {
        DevicesInRange.requestBleEnable(activity);
    }

    /** Error 1: the service is not prepared; error 2: Bluetooth is off. */
    public void startScanGateway(ScanGatewayCallback callback) {
        if (!prepared || !DevicesInRange.isBLEEnabled()) {
            callback.onScanFailed(prepared ? 2 : 1);
            return;
        }
        stopScanGateway();
        scan = new DevicesInRange.Sightings(() -> {
            for (Object gateway : DevicesInRange.of("gateways")) {
                callback.onScanGatewaySuccess(device((JSONObject) gateway));
            }
        });
    }

    public void stopScanGateway() {
        if (scan != null) {
            scan.stop();
            scan = null;
        }
    }

    private ExtendedBluetoothDevice device(JSONObject gateway) {
        return new ExtendedBluetoothDevice(gateway, !initialized.containsKey(gateway.getString("mac")));
    }

    public void connectGateway(String mac, ConnectCallback callback) {
        connected = prepared ? DevicesInRange.find("gateways", mac) : null;
        if (connected == null) {
            callback.onDisconnected();
        } else {
            callback.onConnectSuccess(device(connected));
        }
    }

    public void connectGateway(ExtendedBluetoothDevice device, ConnectCallback callback) {
        connectGateway(device.getAddress(), callback);
    }

    /** Whether the service runs and this gateway (any, for null) is the connected one; else fails. */
    private boolean reached(String mac, GatewayCallback callback) {
        if (!prepared || connected == null || (mac != null && !mac.equals(connected.getString("mac")))) {
            callback.onFail(prepared ? new GatewayError(3, "not connected to gateway " + mac)
                    : new GatewayError(1, "the Bluetooth service is not prepared"));
            return false;
        }
        return true;
    }

    public void scanWiFiByGateway(String gatewayMac, ScanWiFiByGatewayCallback callback) {
        if (reached(gatewayMac, callback)) {
            callback.onScanWiFiByGateway(DevicesInRange.wifi());
            callback.onScanWiFiByGatewaySuccess();
        }
    }

    public void initGateway(ConfigureGatewayInfo info, InitGatewayCallback callback) {
        if (!reached(null, callback)) {
            return;
        }
        if (!DevicesInRange.hasWifi(info.ssid)) {
            callback.onFail(new GatewayError(7, "no Wi-Fi network " + info.ssid + " in range"));
            return;
        }
        initialized.put(connected.getString("mac"), info);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.modelNum = connected.getString("modelNum");
        deviceInfo.hardwareRevision = connected.getString("hardwareRevision");
        deviceInfo.firmwareRevision = connected.getString("firmwareRevision");
        callback.onInitGatewaySuccess(deviceInfo);
    }
}
