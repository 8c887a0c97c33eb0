// Stand-in for the TTLock SDK and its devices.
// The lock settings that setLockConfig switches on or off, each under its item number.
package com.ttlock.bl.sdk.entity;

public enum TTLockConfigType {
    TAMPER_ALERT(1), RESET_BUTTON(2), PRIVACY_LOCK(4), UNLOCK_DIRECTION_LEFT(8), PASSAGE_MODE_AUTO_UNLOCK(16);

    private final int item;

    TTLockConfigType(int item) {
        this.item = item;
    }

    public int getItem() {
        return item;
    }

    /** The type with this item number, or null when the lock knows none. */
    public static TTLockConfigType getInstance(int item) {
        for (TTLockConfigType type : values()) {
            if (type.item == item) {
                return type;
            }
        }
        return null;
    }
}
