// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.List;

public interface ScanWifiCallback extends LockCallback {
    void onScanWifi(List<WiFi> wifis, int status);
}
