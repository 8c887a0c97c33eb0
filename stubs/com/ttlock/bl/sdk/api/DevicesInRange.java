// Stand-in for the TTLock SDK and its devices.
// The locks, gateways and Wi-Fi networks in range, read from the devices file (stubs/devices.json,
// or the file that the system property ttlock.devices names), and the Bluetooth radio that reaches
// them.
package com.ttlock.bl.sdk.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class DevicesInRange {
    private static JSONObject devices;

    /** The entries of one kind: "locks", "gateways" or "wifi". */
    public static synchronized JSONArray of(String kind) {
        if (devices == null) {
            String path = System.getProperty("ttlock.devices", "stubs/devices.json");
            try {
                devices = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the devices file " + path, e);
            }
        }
        return devices.getJSONArray(kind);
    }

    /** The entry of that kind with this MAC, or null when none is in range. */
    public static JSONObject find(String kind, String mac) {
        JSONArray entries = of(kind);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.getJSONObject(i).getString("mac").equals(mac)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    public static List<WiFi> wifi() {
        return of("wifi").toJavaList(WiFi.class);
    }

    public static boolean hasWifi(String ssid) {
        for (WiFi wifi : wifi()) {
            if (wifi.ssid.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBLEEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Starts the system's request to switch Bluetooth on. */
    public static void requestBleEnable(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /** Reports the devices in range now, and again each second on the main looper until stopped. */
    public static final class Sightings implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable report;

        public Sightings(Runnable report) {
            this.report = report;
            run();
        }

        @Override
        public void run() {
            report.run();
            handler.postDelayed(this, 1000);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }
    }
}
