// Stand-in for the TTLock SDK and its devices: simulates, in memory, each lock that the devices
// file puts in range. Every answer comes from the call's input and that lock's state.
package com.ttlock.bl.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.callback.*;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.IpSetting;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.PassageModeConfig;
import com.ttlock.bl.sdk.entity.TTLockConfigType;
import com.ttlock.bl.sdk.entity.ValidityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class TTLockClient {
    private static final TTLockClient DEFAULT = new TTLockClient();

    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final Random random = new Random();
    private boolean prepared;
    private DevicesInRange.Sightings scan;

    /** One simulated lock: its entry in the devices file and what it holds. */
    private static final class Lock {
        final JSONObject info;
        String key;
        long clockOffset;
        boolean remoteUnlock;
        int readRecords;
        final List<JSONObject> records = new ArrayList<>();
        final Map<String, long[]> passcodes = new LinkedHashMap<>();
        final Map<String, long[]> icCards = new LinkedHashMap<>();
        final Map<String, long[]> fingerprints = new LinkedHashMap<>();
        final List<PassageModeConfig> passageModes = new ArrayList<>();
        final Map<String, ValidityInfo> remotes = new HashMap<>();
        final Map<String, Object> settings = new HashMap<>();

        Lock(JSONObject info) {
            this.info = info;
        }

        /** In setting mode until initialized: then it has a key. */
        boolean settingMode() {
            return key == null;
        }

        String lockData() {
            JSONObject data = new JSONObject();
            data.put("lockMac", info.getString("mac"));
            data.put("featureValue", info.getJSONArray("features"));
            data.put("aesKey", key);
            data.put("remoteUnlockSwitch", remoteUnlock);
            return data.toJSONString();
        }

        long time() {
            return System.currentTimeMillis() + clockOffset;
        }
    }

    private TTLockClient() {
        for (Object info : DevicesInRange.of("locks")) {
            locks.put(((JSONObject) info).getString("mac"), new Lock((JSONObject) info));
        }
    }

    public static TTLockClient getDefault() {
        return DEFAULT;
    }

    public boolean isBLEEnabled(Context context) {
        return DevicesInRange.isBLEEnabled();
    }

    public void requestBleEnable(Activity activity) {
        DevicesInRange.requestBleEnable(activity);
    }

    /**
     * Ignores the context and only sets a flag, whereas the SDK's prepareBTService sets up its
     * Bluetooth service for later lock calls.
     */
    public void prepareBTService(Context context) {
        prepared = true;
    }

    public void stopBTService() {
        stopScanLock();
        prepared = false;
    }

    private static void fail(LockCallback callback, int code, String description) {
        callback.onFail(new LockError(code, description));
    }

    private boolean ready(LockCallback callback) {
        if (!prepared) {
            fail(callback, 1, "the Bluetooth service is not prepared");
        }
        return prepared;
    }

    /** The lock that lockData names, when lockData is its current one; else fails the call. */
    private Lock lock(String lockData, LockCallback callback) {
        if (!ready(callback)) {
            return null;
        }
        Lock lock = null;
        try {
            JSONObject data = JSON.parseObject(lockData);
            lock = locks.get(data.getString("lockMac"));
            if (lock != null && (lock.key == null || !lock.key.equals(data.getString("aesKey")))) {
                lock = null;
            }
        } catch (RuntimeException e) {
            // not lockData at all
        }
        if (lock == null) {
            fail(callback, 5, "the lockData is not a lock's current one");
        }
        return lock;
    }

    /** Whether items holds this number; else fails the call. */
    private static boolean holds(Map<String, ?> items, String number, String kind, LockCallback callback) {
        if (!items.containsKey(number)) {
            fail(callback, 6, "the lock holds no " + kind + " " + number);
        }
        return items.containsKey(number);
    }

    private long addNew(Map<String, long[]> items, long startDate, long endDate) {
        long number;
        do {
            number = random.nextInt(Integer.MAX_VALUE) + 1L;
        } while (items.containsKey(String.valueOf(number)));
        items.put(String.valueOf(number), new long[]{startDate, endDate});
        return number;
    }

    private static String list(Map<String, long[]> items, String numberKey) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, long[]> item : items.entrySet()) {
            JSONObject entry = new JSONObject();
            entry.put(numberKey, item.getKey());
            entry.put("startDate", item.getValue()[0]);
            entry.put("endDate", item.getValue()[1]);
            list.add(entry);
        }
        return JSON.toJSONString(list);
    }

    /**
     * Reports every lock from the devices file each second, where the SDK reports the Bluetooth
     * advertisements it actually receives.
     */
    public void startScanLock(ScanLockCallback callback) {
        if (!ready(callback)) {
            return;
        }
        if (!DevicesInRange.isBLEEnabled()) {
            fail(callback, 2, "Bluetooth is off");
            return;
        }
        stopScanLock();
        scan = new DevicesInRange.Sightings(() -> {
            for (Lock lock : locks.values()) {
                callback.onScanLockSuccess(new ExtendedBluetoothDevice(lock.info, lock.settingMode()));
            }
        });
    }

    public void stopScanLock() {
        if (scan != null) {
            scan.stop();
            scan = null;
        }
    }

    /**
     * Initializes at once from memory with a random UUID as the key, where the SDK connects to the
     * lock over Bluetooth.
     */
    public void initLock(ExtendedBluetoothDevice device, InitLockCallback callback) {
        if (!ready(callback)) {
            return;
        }
        Lock lock = locks.get(device.getAddress());
        if (lock == null) {
            fail(callback, 3, "the lock is out of range");
        } else if (!lock.settingMode()) {
            fail(callback, 4, "the lock is not in setting mode");
        } else {
            lock.key = UUID.randomUUID().toString();
            callback.onInitLockSuccess(lock.lockData());
        }
    }

    public void resetLock(String lockData, String lockMac, ResetLockCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            locks.put(lock.info.getString("mac"), new Lock(lock.info));
            callback.onResetLockSuccess();
        }
    }

    public void controlLock(int controlAction, String lockData, String lockMac, ControlLockCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            ControlLockResult result = new ControlLockResult();
            result.controlAction = controlAction;
            result.lockTime = lock.time();
            result.uniqueid = lock.records.size() + 1;
            result.battery = lock.info.getIntValue("battery");
            JSONObject record = new JSONObject();
            record.put("recordId", result.uniqueid);
            record.put("recordType", controlAction);
            record.put("operateDate", result.lockTime);
            lock.records.add(record);
            callback.onControlLockSuccess(result);
        }
    }

    /** logType 1: the records not read before; else all of them. */
    public void getOperationLog(int logType, String lockData, String lockMac, GetOperationLogCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            int from = logType == 1 ? lock.readRecords : 0;
            lock.readRecords = lock.records.size();
            callback.onGetLogSuccess(JSON.toJSONString(lock.records.subList(from, lock.readRecords)));
        }
    }

    public void setLockTime(long timestamp, String lockData, String lockMac, SetLockTimeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.clockOffset = timestamp - System.currentTimeMillis();
            callback.onSetTimeSuccess();
        }
    }

    public void createCustomPasscode(String passcode, long startDate, long endDate, String lockData, String lockMac,
                                     CreateCustomPasscodeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.passcodes.put(passcode, new long[]{startDate, endDate});
            callback.onCreateCustomPasscodeSuccess(passcode);
        }
    }

    public void modifyPasscode(String originalCode, String newCode, long startDate, long endDate, String lockData,
                               String lockMac, ModifyPasscodeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.passcodes, originalCode, "passcode", callback)) {
            lock.passcodes.remove(originalCode);
            lock.passcodes.put(newCode == null ? originalCode : newCode, new long[]{startDate, endDate});
            callback.onModifyPasscodeSuccess();
        }
    }

    public void deletePasscode(String passcode, String lockData, String lockMac, DeletePasscodeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.passcodes, passcode, "passcode", callback)) {
            lock.passcodes.remove(passcode);
            callback.onDeletePasscodeSuccess();
        }
    }

    /** Drops every passcode; the lock takes a new key, so the reply is a new lockData. */
    public void resetPasscode(String lockData, String lockMac, ResetPasscodeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.passcodes.clear();
            lock.key = UUID.randomUUID().toString();
            callback.onResetPasscodeSuccess(lock.lockData());
        }
    }

    public void setRemoteUnlockSwitchState(boolean enable, String lockData, String lockMac,
                                           SetRemoteUnlockSwitchCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.remoteUnlock = enable;
            callback.onSetRemoteUnlockSwitchSuccess(lock.lockData());
        }
    }

    public void getRemoteUnlockSwitchState(String lockData, String lockMac, GetRemoteUnlockStateCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onGetRemoteUnlockSwitchStateSuccess(lock.remoteUnlock);
        }
    }

    public void getBatteryLevel(String lockData, String lockMac, GetBatteryLevelCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onGetBatteryLevelSuccess(lock.info.getIntValue("battery"));
        }
    }

    /**
     * Reports add mode and then a new random card number at once, with no card presented, where
     * with the SDK the lock waits for a card to be read.
     */
    public void addICCard(long startDate, long endDate, String lockData, String lockMac, AddICCardCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onEnterAddMode();
            callback.onAddICCardSuccess(addNew(lock.icCards, startDate, endDate));
        }
    }

    public void getAllValidICCards(String lockData, String lockMac, GetAllValidICCardCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onGetAllValidICCardSuccess(list(lock.icCards, "cardNumber"));
        }
    }

    public void modifyICCardValidityPeriod(long startDate, long endDate, String cardNum, String lockData,
                                           String lockMac, ModifyICCardPeriodCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.icCards, cardNum, "IC card", callback)) {
            lock.icCards.put(cardNum, new long[]{startDate, endDate});
            callback.onModifyICCardPeriodSuccess();
        }
    }

    public void deleteICCard(String cardNum, String lockData, String lockMac, DeleteICCardCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.icCards, cardNum, "IC card", callback)) {
            lock.icCards.remove(cardNum);
            callback.onDeleteICCardSuccess();
        }
    }

    public void clearAllICCard(String lockData, String lockMac, ClearAllICCardCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.icCards.clear();
            callback.onClearAllICCardSuccess();
        }
    }

    /** The finger is laid on the lock four times before the fingerprint is stored. */
    public void addFingerprint(long startDate, long endDate, String lockData, String lockMac,
                               AddFingerprintCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            // All four collections are reported at once with no finger on a sensor, where with the
            // SDK each step waits for a touch on the lock.
            callback.onEnterAddMode(4);
            for (int i = 1; i <= 4; i++) {
                callback.onCollectFingerprint(i);
            }
            callback.onAddFingerpintFinished(addNew(lock.fingerprints, startDate, endDate));
        }
    }

    public void getAllValidFingerprints(String lockData, String lockMac, GetAllValidFingerprintCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onGetAllFingerprintsSuccess(list(lock.fingerprints, "fingerprintNumber"));
        }
    }

    public void modifyFingerprintValidityPeriod(long startDate, long endDate, String fingerprintNum, String lockData,
                                                String lockMac, ModifyFingerprintPeriodCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.fingerprints, fingerprintNum, "fingerprint", callback)) {
            lock.fingerprints.put(fingerprintNum, new long[]{startDate, endDate});
            callback.onModifyPeriodSuccess();
        }
    }

    public void deleteFingerprint(String fingerprintNum, String lockData, String lockMac,
                                  DeleteFingerprintCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.fingerprints, fingerprintNum, "fingerprint", callback)) {
            lock.fingerprints.remove(fingerprintNum);
            callback.onDeleteFingerprintSuccess();
        }
    }

    public void clearAllFingerprints(String lockData, String lockMac, ClearAllFingerprintCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.fingerprints.clear();
            callback.onClearAllFingerprintSuccess();
        }
    }

    public void setPassageMode(PassageModeConfig config, String lockData, String lockMac,
                               SetPassageModeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.passageModes.add(config);
            callback.onSetPassageModeSuccess();
        }
    }

    public void getPassageMode(String lockData, String lockMac, GetPassageModeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            callback.onGetPassageModeSuccess(JSON.toJSONString(lock.passageModes));
        }
    }

    /** Removes a config equal to the given one, field by field. */
    public void deletePassageMode(PassageModeConfig config, String lockData, String lockMac,
                                  DeletePassageModeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock == null) {
            return;
        }
        for (PassageModeConfig held : lock.passageModes) {
            if (JSON.toJSONString(held).equals(JSON.toJSONString(config))) {
                lock.passageModes.remove(held);
                callback.onDeletePassageModeSuccess();
                return;
            }
        }
        fail(callback, 6, "the lock holds no such passage mode");
    }

    public void clearPassageMode(String lockData, String lockMac, ClearPassageModeCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.passageModes.clear();
            callback.onClearPassageModeSuccess();
        }
    }

    /** Replies the networks in range; status 1 tells that the scan is over. */
    public void scanWifi(String lockData, ScanWifiCallback callback) {
        if (lock(lockData, callback) != null) {
            callback.onScanWifi(DevicesInRange.wifi(), 1);
        }
    }

    public void configWifi(String wifiName, String wifiPassword, String lockData, ConfigWifiCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && !DevicesInRange.hasWifi(wifiName)) {
            fail(callback, 7, "no Wi-Fi network " + wifiName + " in range");
        } else if (lock != null) {
            lock.settings.put("wifi", wifiName);
            lock.settings.put("wifiPassword", wifiPassword);
            callback.onConfigWifiSuccess();
        }
    }

    public void configServer(String serverAddress, int portNumber, String lockData, ConfigServerCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.settings.put("server", serverAddress + ":" + portNumber);
            callback.onConfigServerSuccess();
        }
    }

    public void configIp(IpSetting ipSetting, String lockData, ConfigIpCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.settings.put("ip", ipSetting);
            callback.onConfigIpSuccess();
        }
    }

    public void setLockConfig(TTLockConfigType type, boolean switchOn, String lockData,
                              SetLockConfigCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && type == null) {
            fail(callback, 8, "the lock has no such setting");
        } else if (lock != null) {
            lock.settings.put(type.name(), switchOn);
            callback.onSetLockConfigSuccess(type);
        }
    }

    public void addRemote(String remoteMac, ValidityInfo validityInfo, String lockData, AddRemoteCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.remotes.put(remoteMac, validityInfo);
            callback.onAddSuccess();
        }
    }

    public void modifyRemoteValidityPeriod(String remoteMac, ValidityInfo validityInfo, String lockData,
                                           ModifyRemoteValidityPeriodCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.remotes, remoteMac, "remote", callback)) {
            lock.remotes.put(remoteMac, validityInfo);
            callback.onModifySuccess();
        }
    }

    public void deleteRemote(String remoteMac, String lockData, DeleteRemoteCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null && holds(lock.remotes, remoteMac, "remote", callback)) {
            lock.remotes.remove(remoteMac);
            callback.onDeleteSuccess();
        }
    }

    public void clearRemote(String lockData, ClearRemoteCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.remotes.clear();
            callback.onClearSuccess();
        }
    }

    public void setHotelCardSector(String sectorStr, String lockData, SetHotelCardSectorCallback callback) {
        Lock lock = lock(lockData, callback);
        if (lock != null) {
            lock.settings.put("hotelCardSector", sectorStr);
            callback.onSetHotelCardSectorSuccess();
        }
    }
}
