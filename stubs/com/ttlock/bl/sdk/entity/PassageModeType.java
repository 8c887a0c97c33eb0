// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

public enum PassageModeType {
    Weekly, Monthly
}
