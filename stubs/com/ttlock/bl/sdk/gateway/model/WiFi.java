// Stand-in for the TTLock SDK and its devices.
// A Wi-Fi network in range of a lock or gateway.
package com.ttlock.bl.sdk.gateway.model;

public class WiFi {
    public String ssid;
    public int rssi;
}
