// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.List;

public interface ScanWiFiByGatewayCallback extends GatewayCallback {
    void onScanWiFiByGateway(List<WiFi> wifis);

    void onScanWiFiByGatewaySuccess();
}
