// Stand-in for the TTLock SDK and its devices.
// A lock or gateway seen in range: its entry in the devices file, as it was when it was seen.
package com.ttlock.bl.sdk.api;

import com.alibaba.fastjson.JSONObject;

public class ExtendedBluetoothDevice {
    public int groupId;
    public int orgId;
    private final JSONObject info;
    private final boolean settingMode;
    private final long date = System.currentTimeMillis();

    /**
     * Most getters here read the devices-file entry, absent numbers as 0 and flags as false,
     * unlike the SDK, which decodes the Bluetooth scan record.
     */
    public ExtendedBluetoothDevice(JSONObject info, boolean settingMode) {
        this.info = info;
        this.settingMode = settingMode;
        groupId = info.getIntValue("groupId");
        orgId = info.getIntValue("orgId");
    }

    public String getName() {
        return info.getString("name");
    }

    public String getAddress() {
        return info.getString("mac");
    }

    public int getRssi() {
        return info.getIntValue("rssi");
    }

    public int getProtocolType() {
        return info.getIntValue("protocolType");
    }

    public int getProtocolVersion() {
        return info.getIntValue("protocolVersion");
    }

    public int getScene() {
        return info.getIntValue("scene");
    }

    public int getLockType() {
        return info.getIntValue("lockType");
    }

    public boolean isTouch() {
        return info.getBooleanValue("touch");
    }

    public boolean isSettingMode() {
        return settingMode;
    }

    public boolean isWristband() {
        return info.getBooleanValue("wristband");
    }

    public int getBatteryCapacity() {
        return info.getIntValue("battery");
    }

    public long getDate() {
        return date;
    }
}
