// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.callback;

public interface GetPassageModeCallback extends LockCallback {
    void onGetPassageModeSuccess(String passageModes);
}
