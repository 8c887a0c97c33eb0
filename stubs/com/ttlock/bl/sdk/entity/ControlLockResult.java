// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

public class ControlLockResult {
    public int controlAction;
    public int battery;
    public int uniqueid;
    public long lockTime;
}
