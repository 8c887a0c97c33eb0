// Stand-in for the TTLock SDK and its devices.
// A failed lock call: serialized by fastjson, it is a JSON object with its code and description.
package com.ttlock.bl.sdk.entity;

public class LockError {
    public final int errorCode;
    public final String description;

    public LockError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
