// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.callback;

public interface GetAllValidICCardCallback extends LockCallback {
    void onGetAllValidICCardSuccess(String cards);
}
