// Stand-in for the TTLock SDK and its devices.
// A failed gateway call: serialized by fastjson, it is a JSON object with its code and description.
package com.ttlock.bl.sdk.gateway.model;

public class GatewayError {
    public final int errorCode;
    public final String description;

    public GatewayError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
