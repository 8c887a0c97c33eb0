// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.callback;

public interface AddICCardCallback extends LockCallback {
    void onEnterAddMode();
    void onAddICCardSuccess(long cardNum);
}
