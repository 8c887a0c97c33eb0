// Stand-in for the TTLock SDK and its devices: what every lock call's callback answers on failure.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.LockError;

public interface LockCallback {
    void onFail(LockError error);
}
