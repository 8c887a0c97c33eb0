// Stand-in for the TTLock SDK and its devices.
// What a gateway call's callback answers on failure.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.gateway.model.GatewayError;

public interface GatewayCallback {
    void onFail(GatewayError error);
}
