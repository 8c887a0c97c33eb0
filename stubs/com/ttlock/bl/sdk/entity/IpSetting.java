// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

public class IpSetting {
    public int type;
    public String ipAddress;
    public String subnetMask;
    public String router;
    public String preferredDns;
    public String alternateDns;

    public void setType(int type) {
        this.type = type;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setPreferredDns(String preferredDns) {
        this.preferredDns = preferredDns;
    }

    public void setAlternateDns(String alternateDns) {
        this.alternateDns = alternateDns;
    }
}
