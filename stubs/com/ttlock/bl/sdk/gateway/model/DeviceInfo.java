// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.gateway.model;

public class DeviceInfo {
    public String modelNum;
    public String hardwareRevision;
    public String firmwareRevision;

    public String getModelNum() {
        return modelNum;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }
}
