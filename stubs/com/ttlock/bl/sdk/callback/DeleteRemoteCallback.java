// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.callback;

public interface DeleteRemoteCallback extends LockCallback {
    void onDeleteSuccess();
}
