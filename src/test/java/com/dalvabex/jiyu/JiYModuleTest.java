/*
 * Drives the plugin module through UniHost. Each test sends JavaScript calls as text lines, with
 * JSON arguments, and checks the replies, toasts and started activities that the host records.
 * Lock tests first run initLock, which keeps the returned lockData in a field; reply then sends
 * that lockData with every call. The TTLock stubs answer from the devices file and from in-memory
 * state, and error replies are told apart by an errorCode key. After each test, scans are stopped
 * and any initialized lock is reset.
 */
package com.dalvabex.jiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalvabex.jiyu.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Drives JiYModule as the host joins it, one test a job, then the error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class JiYModuleTest {
    /**
     * MAC that the lock scans are expected to report and that initLock initializes.
     */
    private static final String LOCK = "C1:7A:2B:4D:5E:01";
    /**
     * MAC that startScanGateway is expected to report; scanning Wi-Fi through it fails until it
     * has been scanned and connected.
     */
    private static final String GATEWAY = "E3:4A:5B:6C:7D:03";
    /**
     * Validity fields in epoch milliseconds, written without braces so they can be joined into
     * other argument objects.
     */
    private static final String PERIOD = "\"startDate\":1700000000000,\"endDate\":1900000000000";
    /**
     * Passage-mode argument left open after the lockData key: the test appends the lockData as a
     * JSON string and then the closing brace. Here startDate and endDate are small numbers, and
     * repeatWeekOrDays is itself a JSON string.
     */
    private static final String PASSAGE = "{\"startDate\":480,\"endDate\":1080,\"modeType\":0,\"month\":0,"
            + "\"repeatWeekOrDays\":\"[1,2,3]\",\"lockData\":";
    /**
     * Shared by add, modify and delete, so every call names the same remoteMac, and a delete after
     * the first finds nothing.
     */
    private static final String REMOTE = "\"remoteMac\":\"F4:00:00:00:00:09\",\"modeType\":1,\"cyclicConfigs\":[],"
            + PERIOD;

    private UniHost host;
    /**
     * lockData of the lock initialized in this test, or null when there is none. resetLock reads
     * it, and the passcodes and remoteUnlockSwitch tests replace it when the lock hands out a new
     * one.
     */
    private String lockData;

    @Before
    public void startHost() throws Exception {
        // A new host for each test, so its toast, intent and reply lists start empty.
        host = new UniHost().start();
    }

    @After
    public void resetLock() throws Exception {
        // Stops any scan left running; the stub's sightings repost themselves on the main looper
        // each second until they are stopped.
        call("stopScanLock");
        call("stopScanGateway");
        // A reset gives the stub lock a fresh state with no key, so it is back in setting mode.
        // TTLockClient's default instance is static, so a lock left initialized could make the
        // next init fail as not in setting mode.
        if (lockData != null) {
            // Prepared again because a test may have stopped the service, and the stub refuses
            // every lock call while it is unprepared.
            call("prepareBTService");
            reply("ttlock_async_resetLockWithDict", "");
        }
    }

    private List<Object> call(String line) throws Exception {
        return host.call(line);
    }

    /** The one reply of a call on the initialized lock, its lockData joined to the given fields. */
    private Object reply(String method, String fields) throws Exception {
        // lockData is embedded as a quoted JSON string, not as a nested object, and any fields
        // follow after a comma; with empty fields the object holds lockData alone.
        List<Object> replies = call(method + " {\"lockData\":" + JSON.toJSONString(lockData)
                + (fields.isEmpty() ? "" : "," + fields) + "}");
        // Exactly one reply is required: a second callback, or none at all, fails here rather than
        // in a later assertion.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private static boolean isError(Object reply) {
        // Parses the reply's text, so the reply must be a JSON object; an errorCode key of any
        // value marks an error.
        return JSON.parseObject(String.valueOf(reply)).containsKey("errorCode");
    }

    /**
     * The host grants the requested permissions and answers the Bluetooth request by enabling the
     * adapter; then the SDK service is prepared.
     */
    private void allowAndPrepare() throws Exception {
        call("requestPermissions");
        call("requestBleEnable");
        call("prepareBTService");
    }

    private void initLock() throws Exception {
        allowAndPrepare();
        // The scan comes first so that the module has seen the lock; without a scan, init gives no
        // reply, as lockInitOnlyForScannedLocks shows.
        call("startScanLock");
        call("stopScanLock");
        // The first reply is the new lockData, which carries a fresh key; the stub accepts only
        // the current lockData for later calls.
        lockData = (String) call("ttlock_async_initLockWithDict {\"address\":\"" + LOCK + "\"}").get(0);
    }

    @Test
    public void permissions() throws Exception {
        assertEquals(Arrays.asList(false), call("checkPermisson"));
        call("requestPermissions");
        // The host grants the request as soon as it is made, so the check afterwards reports true;
        // the request is read back to check its code and that it includes Bluetooth connect.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(11111, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));
        assertEquals(Arrays.asList(true), call("checkPermisson"));
    }

    @Test
    public void bluetoothSwitch() throws Exception {
        assertEquals(Arrays.asList(false), call("isBLEEnabled"));
        // The request starts the system's enable activity, and the host answers it by enabling the
        // adapter, so the gateway-side check that follows reports true.
        assertEquals(Arrays.asList("{\"code\":404}"), call("requestBleEnable"));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.started.get(0).getAction());
        assertEquals(Arrays.asList(true), call("GatewatIsBLEEnabled"));
        call("closeBluetooth");
        assertEquals(Arrays.asList(false), call("isBLEEnabled"));
        call("GatewatRequestBleEnable");
        assertEquals(Arrays.asList(true), call("isBLEEnabled"));
    }

    @Test
    public void sdkServiceGatesLockCalls() throws Exception {
        initLock();
        // Stopping the service leaves the lock and its key untouched, so the same lockData works
        // again once the service is prepared; only the prepared flag gated the call.
        call("stopBTService");
        assertTrue(isError(reply("getBatteryLevel", "")));
        call("prepareBTService");
        assertEquals(87, reply("getBatteryLevel", ""));
    }

    @Test
    public void lockScanReportsUntilStopped() throws Exception {
        allowAndPrepare();
        for (String scan : new String[]{"startScanLock", "ttlock_async_startScanWithDict"}) {
            // The returned list stays live: the scan callback keeps adding sightings to it after
            // call returns, whenever the main looper runs.
            List<Object> sightings = call(scan);
            assertEquals(LOCK, JSON.parseObject((String) sightings.get(0)).getString("address"));
            int seen = sightings.size();
            // Every call idles the main looper for 1100 ms, longer than the one-second repeat of
            // the sightings, so this call lets at least one more report in.
            call("isBLEEnabled");
            assertTrue(sightings.size() > seen);
            call("stopScanLock");
            // Once the scan is stopped, a further idle adds nothing.
            seen = sightings.size();
            call("isBLEEnabled");
            assertEquals(seen, sightings.size());
        }
    }

    @Test
    public void lockInitOnlyForScannedLocks() throws Exception {
        allowAndPrepare();
        // Before any scan, init gives no reply, only a toast that names the lock.
        assertTrue(call("ttlock_async_initLockWithDict {\"address\":\"" + LOCK + "\"}").isEmpty());
        assertEquals("未找到该锁:" + LOCK, host.toasts.get(0));
        initLock();
        assertEquals(LOCK, JSON.parseObject(lockData).getString("lockMac"));
        // A second init fails because the lock already has a key and so is no longer in setting
        // mode.
        assertTrue(isError(call("ttlock_async_initLockWithDict {\"address\":\"" + LOCK + "\"}").get(0)));
    }

    @Test
    public void lockResetRefusesItsLockData() throws Exception {
        initLock();
        // The check that matters follows: the reset left the stub lock without a key, so the old
        // lockData no longer names a current lock.
        assertEquals("{\"code\":404}", reply("ttlock_async_resetLockWithDict", ""));
        assertTrue(isError(reply("ttlock_async_controlLockWithDict", "\"controlAction\":1")));
        // Cleared so that resetLock does not reset again with the stale lockData.
        lockData = null;
    }

    @Test
    public void lockControl() throws Exception {
        initLock();
        // The stub copies controlAction into the result and takes battery from the lock's entry in
        // the devices file.
        Object result = reply("ttlock_async_controlLockWithDict", "\"controlAction\":3");
        assertEquals(3, JSON.parseObject((String) result).getIntValue("controlAction"));
        assertEquals(87, JSON.parseObject((String) result).getIntValue("battery"));
    }

    @Test
    public void operationLogListsUnreadThenAll() throws Exception {
        initLock();
        reply("ttlock_async_controlLockWithDict", "\"controlAction\":1");
        reply("ttlock_async_controlLockWithDict", "\"controlAction\":2");
        // logType 1 returns the records past the read mark and moves the mark to the end, so this
        // read sees both records and the next one sees none.
        JSONArray unread = JSON.parseArray((String) reply("ttlock_async_getOperationLogWithDict", "\"logType\":1"));
        assertEquals(2, unread.getJSONObject(1).getIntValue("recordType"));
        assertEquals("[]", reply("ttlock_async_getOperationLogWithDict", "\"logType\":1"));
        // Any other logType, here 2, returns every record whatever the mark.
        assertEquals(2, JSON.parseArray((String) reply("ttlock_async_getOperationLogWithDict", "\"logType\":2")).size());
    }

    @Test
    public void lockClock() throws Exception {
        initLock();
        // Setting the time stores an offset from the host clock, so the lock's time afterwards is
        // 1600000000000 plus the milliseconds elapsed since; the 60-second bound allows for that.
        assertEquals("{\"code\":404}", reply("ttlock_async_setLockTimeWithDict", "\"timestamp\":1600000000000"));
        long lockTime = JSON.parseObject((String) reply("ttlock_async_controlLockWithDict", "\"controlAction\":1"))
                .getLongValue("lockTime");
        assertTrue(lockTime >= 1600000000000L && lockTime < 1600000060000L);
        assertEquals(true, reply("setLockTime", "\"timestamp\":1600000000000"));
    }

    @Test
    public void passcodes() throws Exception {
        initLock();
        assertEquals("123456", reply("ttlock_async_createCustomPasscodeWithDict", "\"passcode\":\"123456\"," + PERIOD));
        assertEquals("{\"code\":404}", reply("ttlock_async_modifyPasscodeWithDict",
                "\"originalCode\":\"123456\",\"newCode\":\"654321\"," + PERIOD));
        // The modify removed 123456 and stored 654321 in its place, so deleting the old code fails
        // and deleting the new one succeeds.
        assertTrue(isError(reply("ttlock_async_deletePasscodeWithDict", "\"passcode\":\"123456\"")));
        assertEquals("{\"code\":404}", reply("ttlock_async_deletePasscodeWithDict", "\"passcode\":\"654321\""));
        String old = lockData;
        // resetPasscode gives the lock a new key, so the field must take the new lockData; the
        // battery call proves it is accepted, and resetLock depends on it too.
        lockData = (String) reply("ttlock_async_resetPasscodeWithDict", "");
        assertNotEquals(old, lockData);
        assertEquals(87, reply("getBatteryLevel", ""));
    }

    @Test
    public void remoteUnlockSwitch() throws Exception {
        initLock();
        // The switch state travels in the returned lockData, which is kept for the calls after.
        lockData = (String) reply("setRemoteUnlockSwitchState", "\"enable\":true");
        assertTrue(JSON.parseObject(lockData).getBooleanValue("remoteUnlockSwitch"));
        assertEquals(true, reply("getRemoteUnlockSwitchState", ""));
    }

    @Test
    public void icCards() throws Exception {
        initLock();
        // addICCard replies with the new card's number, which is wrapped here as the cardNum field
        // for the calls that follow.
        String card = "\"cardNum\":\"" + reply("addICCard", PERIOD) + "\"";
        assertEquals(1, JSON.parseArray((String) reply("getAllValidICCards", "")).size());
        assertEquals(true, reply("modifyICCardValidityPeriod", card + "," + PERIOD));
        assertEquals(true, reply("deleteICCard", card));
        assertTrue(isError(reply("deleteICCard", card)));
        // A card is added again so that clearAllICCard has something to clear; the empty list
        // afterwards shows it did.
        reply("addICCard", PERIOD);
        assertEquals(true, reply("clearAllICCard", ""));
        assertEquals("[]", reply("getAllValidICCards", ""));
    }

    @Test
    public void fingerprints() throws Exception {
        initLock();
        // Same sequence as icCards, with the number passed back as fingerprintNum.
        String print = "\"fingerprintNum\":\"" + reply("addFingerprint", PERIOD) + "\"";
        assertEquals(1, JSON.parseArray((String) reply("getAllValidFingerprints", "")).size());
        assertEquals(true, reply("modifyFingerprintValidityPeriod", print + "," + PERIOD));
        assertEquals(true, reply("deleteFingerprint", print));
        assertTrue(isError(reply("deleteFingerprint", print)));
        reply("addFingerprint", PERIOD);
        assertEquals(true, reply("clearAllFingerprints", ""));
        assertEquals("[]", reply("getAllValidFingerprints", ""));
    }

    @Test
    public void passageModeDeletedByTheDicThatSetIt() throws Exception {
        initLock();
        // The complete argument object with the lockData filled in; setPassageMode and
        // deletePassageMode take it as it is, not through reply.
        String dic = PASSAGE + JSON.toJSONString(lockData) + "}";
        assertEquals(Arrays.asList(true), call("setPassageMode " + dic));
        assertEquals(1, JSON.parseArray((String) reply("getPassageMode", "")).size());
        // Deletion matches a stored config by its whole serialized form, so the dic that set it
        // removes it, and a second delete finds nothing.
        assertEquals(Arrays.asList(true), call("deletePassageMode " + dic));
        assertTrue(isError(call("deletePassageMode " + dic).get(0)));
        call("setPassageMode " + dic);
        assertEquals(true, reply("clearPassageMode", ""));
        assertEquals("[]", reply("getPassageMode", ""));
    }

    @Test
    public void lockNetwork() throws Exception {
        initLock();
        // The Wi-Fi list comes from the devices file, and configWifi accepts only a network name
        // in that list.
        assertEquals("Office-2.4G", JSON.parseArray((String) reply("scanWifi", "")).getJSONObject(0).getString("ssid"));
        assertEquals(true, reply("configWifi", "\"wifiName\":\"Office-2.4G\",\"wifiPassword\":\"pass\""));
        assertTrue(isError(reply("configWifi", "\"wifiName\":\"Elsewhere\",\"wifiPassword\":\"pass\"")));
        // Server and IP settings are stored without checks.
        assertEquals(true, reply("configServer", "\"serverAddress\":\"localhost\",\"portNumber\":8080"));
        assertEquals(true, reply("configIp", "\"type\":1,\"ipAddress\":\"127.0.0.2\",\"subnetMask\":\"255.0.0.0\""));
    }

    @Test
    public void featureCheck() throws Exception {
        initLock();
        assertEquals(true, reply("isSupportFeature", ""));
    }

    @Test
    public void lockConfig() throws Exception {
        initLock();
        assertEquals("{\"item\":2}", reply("setLockConfig", "\"type\":2,\"switchOn\":true"));
    }

    @Test
    public void remotes() throws Exception {
        initLock();
        // Once REMOTE's remoteMac is deleted, a further delete fails, while clear succeeds either
        // way.
        assertEquals(true, reply("addRemote", REMOTE));
        assertEquals(true, reply("modifyRemoteValidityPeriod", REMOTE));
        assertEquals(true, reply("deleteRemote", REMOTE));
        assertTrue(isError(reply("deleteRemote", REMOTE)));
        assertEquals(true, reply("clearRemote", ""));
    }

    @Test
    public void hotelCardSector() throws Exception {
        initLock();
        assertEquals(true, reply("setHotelCardSector", "\"sectorStr\":\"1,2,3\""));
    }

    @Test
    public void gatewayFromScanToInit() throws Exception {
        call("requestPermissions");
        call("GatewatRequestBleEnable");
        call("GatewatPrepareBTService");
        // Connecting to a MAC that no scan has reported replies with an empty string.
        assertEquals("", call("connectGatewayByMac F4:00:00:00:00:00").get(0));
        assertTrue(isError(call("scanWiFiByGateway " + GATEWAY).get(0)));
        String seen = (String) call("startScanGateway").get(0);
        // The sighting is a JSON string literal whose content is the device's JSON, so it is
        // parsed twice.
        assertEquals(GATEWAY, JSON.parseObject(JSON.parseObject(seen, String.class)).getString("address"));
        call("stopScanGateway");
        // Connecting by the address object replies with text of the same length as the sighting.
        assertEquals(seen.length(), ((String) call("connectGatewayByAddressJson {\"address\":\"" + GATEWAY + "\"}").get(0)).length());
        assertFalse(call("connectGatewayByMac " + GATEWAY).get(0).toString().isEmpty());
        // Once connected, the gateway's Wi-Fi list is available; its second entry is the SSID that
        // initGateway uses next.
        assertEquals("Guest", JSON.parseArray((String) call("scanWiFiByGateway " + GATEWAY).get(0)).getJSONObject(1).getString("ssid"));
        String info = (String) call("initGateway {\"uid\":7,\"ssid\":\"Guest\",\"wifiPwd\":\"pass\"}").get(0);
        assertEquals("GW2-PV53", JSON.parseObject(JSON.parseObject(info, String.class)).getString("modelNum"));
    }

    @Test
    public void weChatCallbackActivityStarts() {
        // The component is resolved through the manifest first, then the activity is built through
        // its whole setup lifecycle.
        Intent intent = new Intent().setComponent(new ComponentName("com.dalvabex.jiyu", "com.dalvabex.jiyu.wxapi.WXEntryActivity"));
        assertNotNull(host.activity.getPackageManager().resolveActivity(intent, 0));
        assertNotNull(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get());
    }

    @Test
    public void withoutLocationPermissionNothingIsScannedOrConnected() throws Exception {
        // requestPermissions is never called, so each of these calls is refused before it does any
        // work.
        String[] calls = {"startScanLock", "ttlock_async_startScanWithDict", "ttlock_async_initLockWithDict {}",
                "connectGatewayByMac " + GATEWAY, "connectGatewayByAddressJson {}"};
        for (String line : calls) {
            assertTrue(call(line).isEmpty());
            assertEquals("请开启定位权限", host.toasts.get(host.toasts.size() - 1));
            Intent settings = host.started.get(host.started.size() - 1);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.dalvabex.jiyu", settings.getDataString());
        }
        // Exactly one intent for each refused call, so nothing else was started.
        assertEquals(calls.length, host.started.size());
    }

    @Test
    public void scansFailWithBluetoothOff() throws Exception {
        // Bluetooth is never requested on, so the adapter stays off while permissions and both
        // services are ready.
        call("requestPermissions");
        call("prepareBTService");
        call("GatewatPrepareBTService");
        // The lock scan fails through the stub's Bluetooth-off error, while the gateway scan
        // replies with the bare number 2.
        assertTrue(isError(call("startScanLock").get(0)));
        assertEquals(Arrays.asList(2), call("startScanGateway"));
    }
}
