/*
 * Bridges uni-app JavaScript calls to the TTLock Bluetooth SDK for locks and gateways. Most
 * exposed methods parse a JSON string argument with fastjson, call the matching TTLockClient or
 * GatewayClient method, and answer through the UniJSCallback when the SDK calls back. Failures
 * come back as the serialized LockError or GatewayError. Successes come back as raw SDK strings,
 * numbers, booleans, device JSON built here, or the fixed getNullResponse object, depending on the
 * method. Lock and gateway scans fill a shared device cache that ttlock_async_initLockWithDict and
 * connectGatewayByAddressJson read, so a scan that sees the device must come first.
 */
package com.dalvabex.jiyu;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.callback.AddICCardCallback;
import com.ttlock.bl.sdk.callback.AddRemoteCallback;
import com.ttlock.bl.sdk.callback.ClearAllFingerprintCallback;
import com.ttlock.bl.sdk.callback.ClearAllICCardCallback;
import com.ttlock.bl.sdk.callback.ClearPassageModeCallback;
import com.ttlock.bl.sdk.callback.ClearRemoteCallback;
import com.ttlock.bl.sdk.callback.ConfigIpCallback;
import com.ttlock.bl.sdk.callback.ConfigServerCallback;
import com.ttlock.bl.sdk.callback.ConfigWifiCallback;
import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.CreateCustomPasscodeCallback;
import com.ttlock.bl.sdk.callback.DeleteFingerprintCallback;
import com.ttlock.bl.sdk.callback.DeleteICCardCallback;
import com.ttlock.bl.sdk.callback.DeletePassageModeCallback;
import com.ttlock.bl.sdk.callback.DeletePasscodeCallback;
import com.ttlock.bl.sdk.callback.DeleteRemoteCallback;
import com.ttlock.bl.sdk.callback.GetAllValidFingerprintCallback;
import com.ttlock.bl.sdk.callback.GetAllValidICCardCallback;
import com.ttlock.bl.sdk.callback.GetBatteryLevelCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.GetPassageModeCallback;
import com.ttlock.bl.sdk.callback.GetRemoteUnlockStateCallback;
import com.ttlock.bl.sdk.callback.InitLockCallback;
import com.ttlock.bl.sdk.callback.ModifyFingerprintPeriodCallback;
import com.ttlock.bl.sdk.callback.ModifyICCardPeriodCallback;
import com.ttlock.bl.sdk.callback.ModifyPasscodeCallback;
import com.ttlock.bl.sdk.callback.ModifyRemoteValidityPeriodCallback;
import com.ttlock.bl.sdk.callback.ResetLockCallback;
import com.ttlock.bl.sdk.callback.ResetPasscodeCallback;
import com.ttlock.bl.sdk.callback.ScanLockCallback;
import com.ttlock.bl.sdk.callback.ScanWifiCallback;
import com.ttlock.bl.sdk.callback.SetHotelCardSectorCallback;
import com.ttlock.bl.sdk.callback.SetLockConfigCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.callback.SetPassageModeCallback;
import com.ttlock.bl.sdk.callback.SetRemoteUnlockSwitchCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.CyclicConfig;
import com.ttlock.bl.sdk.entity.IpSetting;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.PassageModeConfig;
import com.ttlock.bl.sdk.entity.PassageModeType;
import com.ttlock.bl.sdk.entity.TTLockConfigType;
import com.ttlock.bl.sdk.entity.ValidityInfo;
import com.ttlock.bl.sdk.gateway.api.GatewayClient;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;
import com.ttlock.bl.sdk.util.FeatureValueUtil;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The only instance state is the devices cache and REQUEST_CODE. SDK calls go through
 * TTLockClient.getDefault() or GatewayClient.getDefault(), and mWXSDKInstance from the base class
 * supplies the Context used for permissions, toasts and Bluetooth setup.
 */
public class JiYModule extends UniDestroyableModule {
    /**
     * Static, so the array that requestPermissions assigns replaces this initial list for every
     * instance of the module; on Android 12 and later that replacement also carries
     * BLUETOOTH_CONNECT. Only requestPermissions reads it.
     */
    private static String[] permissions = {
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Tag sent with the permission request and compared in onRequestPermissionsResult; any other
     * request code skips the loop there and goes straight to the superclass.
     */
    final int REQUEST_CODE = 11111;

    /**
     * Caches devices seen by the lock and gateway scans, keyed by address. initLock and
     * connectGatewayByAddressJson need the ExtendedBluetoothDevice object itself, not just its
     * address, so a scan must run first. Entries are only appended; nothing in this class removes
     * them.
     */
    private ArrayList<ExtendedBluetoothDevice> devices = new ArrayList<>();

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException, and a
     * null context makes the call a silent no-op. No callback is taken, so JS has to call
     * checkPermisson afterwards to learn whether access was granted.
     */
    @UniJSMethod(uiThread = true)
    public void requestPermissions() {
        if (mWXSDKInstance.getContext() != null) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            // Build.VERSION_CODES.S is API 31 (Android 12), where BLUETOOTH_CONNECT became a
            // runtime permission; below that the list matches the static initializer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions = new String[]{
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            }
            PermissionControler.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }


    //是否开启蓝牙
    @UniJSMethod(uiThread = true)
    public void isBLEEnabled(UniJSCallback callback) {
        // Forwards the SDK's boolean straight to JS. It runs on the UI thread, unlike most methods
        // here, and needs a non-null mWXSDKInstance.
        callback.invoke(TTLockClient.getDefault().isBLEEnabled(mWXSDKInstance.getContext()));
    }

    /**
     * Needs an Activity context; with any other context the callback is never invoked. When it is
     * invoked, it happens right after the enable request is issued, so the getNullResponse reply
     * does not say whether Bluetooth ended up on.
     */
    @UniJSMethod(uiThread = false)
    public void requestBleEnable(UniJSCallback callback) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = ((Activity) mWXSDKInstance.getContext());
            TTLockClient.getDefault().requestBleEnable(activity);
            callback.invoke(getNullResponse());
        }
    }


    //关闭蓝牙
    @UniJSMethod(uiThread = false)
    public void closeBluetooth(UniJSCallback callback) {
        // The Activity check only guards the call; the adapter comes from
        // BluetoothAdapter.getDefaultAdapter(), not from the context. disable() starts an
        // asynchronous shutdown, so the reply can arrive while Bluetooth is still on.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            BluetoothAdapter.getDefaultAdapter().disable();
            callback.invoke(getNullResponse());
        }
    }

    /**
     * The SDK receives the application context, which outlives the page's Activity. When the
     * context is not an Activity, nothing happens and nothing reports back.
     */
    @UniJSMethod(uiThread = false)
    public void prepareBTService() {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            TTLockClient.getDefault().prepareBTService(mWXSDKInstance.getContext().getApplicationContext());
        }
    }


    //停止蓝牙服务
    @UniJSMethod(uiThread = false)
    public void stopBTService() {
        // Counterpart of prepareBTService for TTLockClient; it has no context guard and no
        // callback.
        TTLockClient.getDefault().stopBTService();
    }


    // 开始扫描门锁
    @UniJSMethod(uiThread = false)
    public void startScanLock(UniJSCallback callback) {
        // 检查权限是否开启
        Log.e("zhy", "startScanLock:  111111111111");
        // Either location permission is enough here (see the no-argument checkPermisson). When
        // neither is granted, the method toasts, opens this app's system settings page and returns
        // without ever invoking the callback, so JS gets no reply on this path.
        if (!checkPermisson()) {
            Toast.makeText(mWXSDKInstance.getContext(), "请开启定位权限", Toast.LENGTH_LONG).show();
            // Any exception from building or starting the settings intent is only printed, and the
            // method still returns early.
            try {
                // 打开APP详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package: URI for this app so the details screen opens on its own entry.
                Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
                intent.setData(uri);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.e("zhy", "startScanLock:  2222222222");
        TTLockClient.getDefault().startScanLock(new ScanLockCallback() {
            @Override
            public void onScanLockSuccess(ExtendedBluetoothDevice device) {
                Log.e("zhy", "startScanLock:  333333333");
                // Only the first object seen for an address is cached, and later sightings of the
                // same lock leave the cache unchanged. The callback still gets JSON built from the
                // newest object, so rssi or battery in the reply can differ from the cached
                // device.
                if (!isContainDevice(device.getAddress())) {
                    add(device);
                }
                callback.invoke(createDeviceJson(device));
            }

            @Override
            public void onFail(LockError error) {
                Log.e("zhy", "startScanLock:  444444444");
                // There is no separate error flag: success and failure both arrive as one string
                // through the same callback, the failure one being LockError serialized by
                // fastjson.
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }


    /**
     * Flattens the scan result into a JSON object string with a fixed set of keys; groupId and
     * orgId are read as public fields, the rest through getters. JS receives a string and has to
     * parse it. Lock scans, gateway scans and gateway connection all share it.
     */
    private String createDeviceJson(ExtendedBluetoothDevice extendedBluetoothDevice) {
        JSONObject data = new JSONObject();
        data.put("name", extendedBluetoothDevice.getName());
        data.put("address", extendedBluetoothDevice.getAddress());
        data.put("rssi", extendedBluetoothDevice.getRssi());
        data.put("protocolType", extendedBluetoothDevice.getProtocolType());
        data.put("protocolVersion", extendedBluetoothDevice.getProtocolVersion());
        data.put("scene", extendedBluetoothDevice.getScene());
        data.put("groupId", extendedBluetoothDevice.groupId);
        data.put("orgId", extendedBluetoothDevice.orgId);
        data.put("lockType", extendedBluetoothDevice.getLockType());
        data.put("isTouch", extendedBluetoothDevice.isTouch());
        data.put("isSettingMode", extendedBluetoothDevice.isSettingMode());
        data.put("isWristband", extendedBluetoothDevice.isWristband());
        data.put("batteryCapacity", extendedBluetoothDevice.getBatteryCapacity());
        data.put("date", extendedBluetoothDevice.getDate());
        return data.toJSONString();
    }


    // 停止扫描门锁
    @UniJSMethod(uiThread = false)
    public void stopScanLock() {
        // Stops the scan started by startScanLock or ttlock_async_startScanWithDict, since both
        // use TTLockClient's startScanLock.
        TTLockClient.getDefault().stopScanLock();
    }



    // 开始扫描
    @UniJSMethod(uiThread = false)
    public void ttlock_async_startScanWithDict(UniJSCallback callback) {
        // 检查权限是否开启
        if (!checkPermisson()) {
            Toast.makeText(mWXSDKInstance.getContext(), "请开启定位权限", Toast.LENGTH_LONG).show();
            try {
                // 打开APP详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
                intent.setData(uri);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Behaves like startScanLock, with the same permission gate, the same cache update and the
        // same reply format, under the ttlock_async_ naming used by the methods below.
        TTLockClient.getDefault().startScanLock(new ScanLockCallback() {
            @Override
            public void onScanLockSuccess(ExtendedBluetoothDevice scanedDevice) {
                if (!isContainDevice(scanedDevice.getAddress())) {
                    add(scanedDevice);
                }
                callback.invoke(createDeviceJson(scanedDevice));
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    /**
     * Initialises a lock found in an earlier scan. A permission failure and an unknown address
     * both end with a toast and a return, so in those cases the callback never fires. On success
     * JS receives the SDK's lockData string unchanged.
     */
    @UniJSMethod(uiThread = false)
    public void ttlock_async_initLockWithDict(String dic, UniJSCallback callback) {
        // 检查权限是否开启
        if (!checkPermisson()) {
            Toast.makeText(mWXSDKInstance.getContext(), "请开启定位权限", Toast.LENGTH_LONG).show();
            try {
                // 打开APP详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
                intent.setData(uri);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // json.get is cast to String, so a numeric address throws ClassCastException. A missing
        // key gives null, which getDevice never matches, so the not-found branch runs.
        JSONObject json = JSON.parseObject(dic);
        String  address = (String) json.get("address");
        ExtendedBluetoothDevice device = getDevice(address);
        if (device == null) {
            Toast.makeText(mWXSDKInstance.getContext(), "未找到该锁:" + address, Toast.LENGTH_LONG).show();
            return;
        }
        TTLockClient.getDefault().initLock(device, new InitLockCallback() {
            @Override
            public void onInitLockSuccess(String lockData) {
                callback.invoke(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }
    // 重置门锁
    @UniJSMethod(uiThread = false)
    public void ttlock_async_resetLockWithDict(String dic, UniJSCallback callback) {
        // Every lockData and lockMac in the methods below is read with getString, so a missing key
        // becomes null and is passed on to the SDK unchecked.
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        // Success has no payload, so JS receives the fixed getNullResponse string.
        TTLockClient.getDefault().resetLock(lockData, lockMac, new ResetLockCallback() {

            @Override
            public void onResetLockSuccess() {
                callback.invoke(getNullResponse());
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    // 控制门锁
    @UniJSMethod(uiThread = false)
    public void ttlock_async_controlLockWithDict(String dic, UniJSCallback callback) {
        Log.e("zhy", "ttlock_async_controlLockWithDict");

        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        // getInteger returns an Integer, and assigning it to int unboxes it, so a missing
        // controlAction throws NullPointerException before any Bluetooth work starts. The value
        // itself is passed to the SDK untouched.
        int controlAction = json.getInteger("controlAction");
        String lockMac = json.getString("lockMac");

        TTLockClient.getDefault().controlLock(controlAction, lockData, lockMac, new ControlLockCallback() {
            @Override
            public void onControlLockSuccess(ControlLockResult controlLockResult) {
                // The whole ControlLockResult is serialized, so JS sees every property fastjson
                // finds on it.
                callback.invoke(JSON.toJSONString(controlLockResult));
                Log.e("zhy", "onControlLockSuccess: onControlLockSuccess=" + JSON.toJSONString(controlLockResult));

            }

            @Override
            public void onFail(LockError error) {
                Log.e("zhy", "onControlLockSuccess: onFail=" + JSON.toJSONString(error));

                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    // 获取门锁操作日志
    @UniJSMethod(uiThread = false)
    public void ttlock_async_getOperationLogWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        // Same unboxing rule as controlAction: logType must be present.
        int logType = json.getInteger("logType");
        String lockMac = json.getString("lockMac");
        TTLockClient.getDefault().getOperationLog(logType, lockData, lockMac, new GetOperationLogCallback() {
            @Override
            public void onGetLogSuccess(String log) {
                // The log arrives from the SDK as a string and is forwarded as is, without
                // parsing.
                callback.invoke(log);
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    // 矫正锁时间
    @UniJSMethod(uiThread = false)
    public void ttlock_async_setLockTimeWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        // getLong unboxes to long, so timestamp must be present; no unit conversion happens here.
        long timestamp = json.getLong("timestamp");
        String lockMac = json.getString("lockMac");
        TTLockClient.getDefault().setLockTime(timestamp, lockData, lockMac, new SetLockTimeCallback() {
            @Override
            public void onSetTimeSuccess() {
                // Replies with getNullResponse, whereas setLockTime, which makes the same SDK
                // call, replies with true.
                callback.invoke(getNullResponse());
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }


    //修改密码
    @UniJSMethod(uiThread = false)
    public void ttlock_async_modifyPasscodeWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        // startDate and endDate are required long values. The two codes and the lock fields are
        // optional to this parser and reach the SDK as null when absent.
        long startDate = json.getLong("startDate");
        long endDate = json.getLong("endDate");
        String originalCode = json.getString("originalCode");
        String newCode = json.getString("newCode");
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        // The SDK argument order is old code, new code, dates, then lock data and MAC, not the
        // order the keys are read in.
        TTLockClient.getDefault().modifyPasscode(originalCode, newCode, startDate, endDate, lockData, lockMac, new ModifyPasscodeCallback() {
            @Override
            public void onModifyPasscodeSuccess() {
                callback.invoke(getNullResponse());
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    //创建自定义密码
    @UniJSMethod(uiThread = false)
    public void ttlock_async_createCustomPasscodeWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        long startDate = json.getLong("startDate");
        long endDate = json.getLong("endDate");
        String passcode = json.getString("passcode");
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        TTLockClient.getDefault().createCustomPasscode(passcode, startDate, endDate, lockData, lockMac, new CreateCustomPasscodeCallback() {
            @Override
            public void onCreateCustomPasscodeSuccess(String passcode) {
                // The passcode the SDK hands back on success is what JS receives, not the one that
                // was sent.
                callback.invoke(passcode);
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    //删除密码
    @UniJSMethod(uiThread = false)
    public void ttlock_async_deletePasscodeWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String passcode = json.getString("passcode");
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        TTLockClient.getDefault().deletePasscode(passcode, lockData, lockMac, new DeletePasscodeCallback() {
            @Override
            public void onDeletePasscodeSuccess() {
                callback.invoke(getNullResponse());
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });
    }

    //重置密码
    @UniJSMethod(uiThread = false)
    public void ttlock_async_resetPasscodeWithDict(String dic, UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        // Unlike the other passcode calls, success carries a fresh lockData string, and that
        // string replaces the fixed response as the reply.
        TTLockClient.getDefault().resetPasscode(lockData, lockMac, new ResetPasscodeCallback() {
            @Override
            public void onResetPasscodeSuccess(String lockData) {
                callback.invoke(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callback.invoke(JSON.toJSONString(error));
            }
        });

    }




    /**
     * Builds the same fixed one-key object for every payload-free success. Because it is identical
     * everywhere, JS knows which operation finished only from which callback fired.
     */
    private String getNullResponse() {
        JSONObject response = new JSONObject();
        response.put("code", 404);
        return response.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] premissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < premissions.length; i++) {
                String per = premissions[i];
                int result = grantResults[i];
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(per)) {

                }
            }
        }
        // The superclass is called for every request code, including REQUEST_CODE, after the loop.
        super.onRequestPermissionsResult(requestCode, premissions, grantResults);
    }

    /**
     * Answers true only when both fine and coarse location are granted, a stricter test than the
     * no-argument overload the scan and connect methods use. A null context gives false, and a
     * non-Activity context throws on the cast.
     */
    @UniJSMethod(uiThread = false)
    public void checkPermisson(UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            Activity activity = (Activity) context;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // 有权限:处理:开启权限之后的操作
                callback.invoke(true);
            } else {
                // 没有权限
                callback.invoke(false);
            }

        } else {
            callback.invoke(false);
        }
    }

    /**
     * Accepts either location permission. For example, with coarse granted and fine denied this
     * returns true, so scanning proceeds, while checkPermisson(callback) reports false for the
     * same state. Returns false when the context is null.
     */
    public boolean checkPermisson() {
        if (mWXSDKInstance.getContext() != null) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // 有权限:处理:开启权限之后的操作
                return true;
            }
        }
        // 没有权限
        return false;
    }

    /**
     * Linear search with case-sensitive equals; a null address matches nothing. The cost grows
     * with every device ever scanned, since no method here removes entries.
     */
    public boolean isContainDevice(String address) {
        for (ExtendedBluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking for duplicates; each scan callback calls isContainDevice first to
     * keep one entry per address.
     */
    public void add(ExtendedBluetoothDevice device) {
        this.devices.add(device);
    }

    /**
     * Returns the first cached device whose address equals the given one exactly, or null. The
     * match is case-sensitive, so "aa:bb" and "AA:BB" are different keys.
     */
    public ExtendedBluetoothDevice getDevice(String address) {
        for (ExtendedBluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * This method stops no scan, clears no cache and stops no Bluetooth service.
     */
    @Override
    public void destroy() {

    }


    @UniJSMethod(uiThread = false)
    public void initLock( UniJSCallback callback) {
    }



    /**
     * GatewayClient gets its own Bluetooth service setup, separate from TTLockClient's
     * prepareBTService, with the same Activity guard and application context.
     */
    @UniJSMethod(uiThread = false)
    public void GatewatPrepareBTService() {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            GatewayClient.getDefault().prepareBTService(mWXSDKInstance.getContext().getApplicationContext());
        }

    }

    @UniJSMethod(uiThread = false)
    public void GatewatIsBLEEnabled(UniJSCallback callback) {
        // Same check as isBLEEnabled but through GatewayClient, and run off the UI thread.
        callback.invoke(GatewayClient.getDefault().isBLEEnabled(mWXSDKInstance.getContext()));
    }

    @UniJSMethod(uiThread = false)
    public void GatewatRequestBleEnable() {

        // Casts without the instanceof guard used elsewhere, so a non-Activity context throws
        // ClassCastException; there is no callback to report the outcome.
        GatewayClient.getDefault().requestBleEnable((Activity) mWXSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public void startScanGateway( UniJSCallback callback) {
        // Gateway scans skip the permission gate but write into the same devices cache as lock
        // scans, which is what lets connectGatewayByAddressJson find a gateway later. Failures
        // arrive as a bare int error code, not a serialized error object.
        GatewayClient.getDefault().startScanGateway(new ScanGatewayCallback() {
            @Override
            public void onScanGatewaySuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
                if (!isContainDevice(extendedBluetoothDevice.getAddress())) {
                    add(extendedBluetoothDevice);
                }
                callback.invoke(JSON.toJSONString(createDeviceJson(extendedBluetoothDevice)));
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.invoke(errorCode);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void stopScanGateway() {
        // Ends the scan started by startScanGateway.
        GatewayClient.getDefault().stopScanGateway();
    }

    /**
     * Connects by MAC string, so unlike connectGatewayByAddressJson no earlier scan is needed. A
     * connect produces device JSON, and a disconnect produces an empty string through the same
     * callback.
     */
    @UniJSMethod(uiThread = false)
    public void connectGatewayByMac(String address ,UniJSCallback callback) {
        if (!checkPermisson()) {
            Toast.makeText(mWXSDKInstance.getContext(), "请开启定位权限", Toast.LENGTH_LONG).show();
            try {
                // 打开APP详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
                intent.setData(uri);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        GatewayClient.getDefault().connectGateway(address, new ConnectCallback() {
            @Override
            public void onConnectSuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
                callback.invoke(JSON.toJSONString(createDeviceJson(extendedBluetoothDevice)));
            }

            @Override
            public void onDisconnected() {
                callback.invoke("");
            }
        });
    }

    /**
     * Connects to a device object taken from the scan cache, so the gateway must have appeared in a
     * scan first.
     */
    @UniJSMethod(uiThread = false)
    public void connectGatewayByAddressJson(String dic,UniJSCallback callback) {
        if (!checkPermisson()) {
            Toast.makeText(mWXSDKInstance.getContext(), "请开启定位权限", Toast.LENGTH_LONG).show();
            try {
                // 打开APP详情页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
                intent.setData(uri);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        JSONObject json = JSON.parseObject(dic);
        String  address = (String) json.get("address");

        // Same cache lookup as ttlock_async_initLockWithDict: a missing or unseen address toasts
        // and returns with no reply.
        ExtendedBluetoothDevice device = getDevice(address);
        if (device == null) {
            Toast.makeText(mWXSDKInstance.getContext(), "未找到该锁:" + address, Toast.LENGTH_LONG).show();
            return;
        }
        // Passes the cached device object rather than its address, which is why this overload
        // needs a prior scan.
        GatewayClient.getDefault().connectGateway(device, new ConnectCallback() {
            @Override
            public void onConnectSuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
                callback.invoke(JSON.toJSONString(createDeviceJson(extendedBluetoothDevice)));
            }

            @Override
            public void onDisconnected() {
                callback.invoke("");
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void scanWiFiByGateway(String gatewayMac,UniJSCallback callback) {
        // Replies with the WiFi list serialized by fastjson. onScanWiFiByGatewaySuccess has an
        // empty body, so the list callback is the only success reply.
        GatewayClient.getDefault().scanWiFiByGateway(gatewayMac, new ScanWiFiByGatewayCallback() {
            @Override
            public void onScanWiFiByGateway(List<WiFi> list) {
                callback.invoke(JSON.toJSONString(list));
            }

            @Override
            public void onFail(GatewayError gatewayError) {
                callback.invoke(JSON.toJSONString(gatewayError));
            }

            @Override
            public void onScanWiFiByGatewaySuccess() {

            }
        });
    }



    @UniJSMethod(uiThread = false)
    public void initGateway(String dic,UniJSCallback callback) {
        // Builds ConfigureGatewayInfo from five keys. uid is unboxed from getInteger, so a missing
        // uid throws NullPointerException, while the four strings may be null.
        JSONObject json = JSON.parseObject(dic);

        ConfigureGatewayInfo configureGatewayInfo = new ConfigureGatewayInfo();
        configureGatewayInfo.uid=json.getInteger("uid");
        configureGatewayInfo.userPwd=json.getString("userPwd");
        configureGatewayInfo.ssid=json.getString("ssid");
        configureGatewayInfo.wifiPwd=json.getString("wifiPwd");
        configureGatewayInfo.plugName=json.getString("plugName");

        GatewayClient.getDefault().initGateway(configureGatewayInfo, new InitGatewayCallback() {
            @Override
            public void onInitGatewaySuccess(DeviceInfo deviceInfo) {

                Log.e("zhy", "initGateway: onInitGatewaySuccess=" +JSON.toJSONString(createDeviceInfoJson(deviceInfo)));
                // The reply holds only the three DeviceInfo fields picked by createDeviceInfoJson.
                callback.invoke(JSON.toJSONString(createDeviceInfoJson(deviceInfo)));
            }

            @Override
            public void onFail(GatewayError gatewayError) {
                Log.e("zhy", "initGateway: onFail=" +JSON.toJSONString(gatewayError));
                callback.invoke(JSON.toJSONString(gatewayError));
            }
        });
    }

    /**
     * Copies the firmware, hardware and model getters into a JSON string; no other DeviceInfo data
     * is sent.
     */
    private String createDeviceInfoJson(DeviceInfo deviceInfo) {
        JSONObject data = new JSONObject();
        data.put("firmwareRevision", deviceInfo.getFirmwareRevision());
        data.put("hardwareRevision", deviceInfo.getHardwareRevision());
        data.put("modelNum", deviceInfo.getModelNum());
        return data.toJSONString();
    }



    @UniJSMethod(uiThread = false)
    public void setRemoteUnlockSwitchState(String dic,UniJSCallback callback) {
        // enable comes from getBoolean and is unboxed, so it must be present. The success string
        // from the SDK is forwarded as is.
        JSONObject json = JSON.parseObject(dic);
        boolean enable=json.getBoolean("enable");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().setRemoteUnlockSwitchState(enable,lockData,lockMac,new SetRemoteUnlockSwitchCallback() {
            @Override
            public void onSetRemoteUnlockSwitchSuccess(String s) {

                Log.e("zhy", "setRemoteUnlockSwitchState: onSetRemoteUnlockSwitchSuccess="+s);
                callback.invoke(s);
            }

            @Override
            public void onFail(LockError lockError) {
                Log.e("zhy", "setRemoteUnlockSwitchState: lockError="+JSON.toJSONString(lockError));
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void getBatteryLevel(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        // Battery level is sent as the SDK's int, so this success reply is a number while a
        // failure is a JSON string.
        TTLockClient.getDefault().getBatteryLevel(lockData,lockMac,new GetBatteryLevelCallback() {
            @Override
            public void onGetBatteryLevelSuccess(int battery) {

                Log.e("zhy", "getBatteryLevel: onGetBatteryLevelSuccess="+battery);

                callback.invoke(battery);
            }

            @Override
            public void onFail(LockError lockError) {
                Log.e("zhy", "getBatteryLevel: onFail="+JSON.toJSONString(lockError));

                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }
    @UniJSMethod(uiThread = false)
    public void getRemoteUnlockSwitchState(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData = json.getString("lockData");
        String lockMac = json.getString("lockMac");
        // Replies with a bare boolean on success.
        TTLockClient.getDefault().getRemoteUnlockSwitchState(lockData,lockMac,new GetRemoteUnlockStateCallback() {
            @Override
            public void onGetRemoteUnlockSwitchStateSuccess(boolean enabled) {
                callback.invoke(enabled);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    /**
     * Same SDK call as ttlock_async_setLockTimeWithDict with the same keys; only the success reply
     * differs, true here instead of getNullResponse.
     */
    @UniJSMethod(uiThread = false)
    public void setLockTime(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        long timestamp=json.getLong("timestamp");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().setLockTime(timestamp,lockData,lockMac,new SetLockTimeCallback() {
            @Override
            public void onSetTimeSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    ////////////IC卡//////////////////
    @UniJSMethod(uiThread = false)
    public void addICCard(String dic,UniJSCallback callback) {
        // startDate and endDate are required longs. onEnterAddMode has an empty body, so JS gets
        // no signal when the lock starts waiting for a card; the only reply is the card number or
        // the error.
        JSONObject json = JSON.parseObject(dic);
        long startDate=json.getLong("startDate");
        long endDate=json.getLong("endDate");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().addICCard(startDate,endDate,lockData,lockMac,new AddICCardCallback() {
            @Override
            public void onAddICCardSuccess(long cardNum) {
                // The card number comes back as a long, while modifyICCardValidityPeriod and
                // deleteICCard read cardNum with getString.
                callback.invoke(cardNum);
            }

            @Override
            public void onEnterAddMode() {

            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void modifyICCardValidityPeriod(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        long startDate=json.getLong("startDate");
        long endDate=json.getLong("endDate");
        String cardNum=json.getString("cardNum");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().modifyICCardValidityPeriod(startDate,endDate,cardNum,lockData,lockMac,new ModifyICCardPeriodCallback() {
            @Override
            public void onModifyICCardPeriodSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void getAllValidICCards(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().getAllValidICCards(lockData,lockMac,new GetAllValidICCardCallback() {
            @Override
            public void onGetAllValidICCardSuccess(String cards) {
                // The card list is whatever string the SDK returns, forwarded unparsed.
                callback.invoke(cards);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void deleteICCard(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String cardNum=json.getString("cardNum");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().deleteICCard(cardNum,lockData,lockMac,new DeleteICCardCallback() {
            @Override
            public void onDeleteICCardSuccess() {
                // Replies with true on success, as every payload-free call from here to the end of
                // the class does.
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void clearAllICCard(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().clearAllICCard(lockData,lockMac,new ClearAllICCardCallback() {
            @Override
            public void onClearAllICCardSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    ////////////指纹//////////////////
    @UniJSMethod(uiThread = false)
    public void addFingerprint(String dic,UniJSCallback callback) {
        // The progress callbacks onEnterAddMode and onCollectFingerprint are ignored. JS therefore
        // gets no progress updates, only the fingerprint number from onAddFingerpintFinished or
        // the error from onFail.
        JSONObject json = JSON.parseObject(dic);
        long startDate=json.getLong("startDate");
        long endDate=json.getLong("endDate");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().addFingerprint(startDate,endDate,lockData,lockMac,new AddFingerprintCallback() {
            @Override
            public void onCollectFingerprint(int i) {

            }

            @Override
            public void onEnterAddMode(int i) {

            }

            @Override
            public void onAddFingerpintFinished(long fingerprintNum) {
                callback.invoke(fingerprintNum);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void getAllValidFingerprints(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().getAllValidFingerprints(lockData,lockMac,new GetAllValidFingerprintCallback() {
            @Override
            public void onGetAllFingerprintsSuccess(String fingerprints) {
                callback.invoke(fingerprints);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void deleteFingerprint(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        // fingerprintNum is read as a string, though addFingerprint replies with a long.
        String fingerprintNum=json.getString("fingerprintNum");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().deleteFingerprint(fingerprintNum,lockData,lockMac,new DeleteFingerprintCallback() {
            @Override
            public void onDeleteFingerprintSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void clearAllFingerprints(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().clearAllFingerprints(lockData,lockMac,new ClearAllFingerprintCallback() {
            @Override
            public void onClearAllFingerprintSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void modifyFingerprintValidityPeriod(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        long startDate=json.getLong("startDate");
        long endDate=json.getLong("endDate");
        String fingerprintNum=json.getString("fingerprintNum");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().modifyFingerprintValidityPeriod(startDate,endDate,fingerprintNum,lockData,lockMac,new ModifyFingerprintPeriodCallback() {
            @Override
            public void onModifyPeriodSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    /////////////////////////设置锁的通道模式////////////////////////////
    @UniJSMethod(uiThread = false)
    public void getPassageMode(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        TTLockClient.getDefault().getPassageMode(lockData,lockMac,new GetPassageModeCallback() {
            @Override
            public void onGetPassageModeSuccess(String passageModes) {
                // Passage modes come back as the SDK's string, unparsed.
                callback.invoke(passageModes);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void setPassageMode(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        // The dates are read as int here, unlike the long dates of passcodes, cards, fingerprints
        // and remotes. All four ints are required because of unboxing, while repeatWeekOrDays may
        // be null.
        int startDate=json.getInteger("startDate");
        int endDate=json.getInteger("endDate");
        int modeType=json.getInteger("modeType");
        int month=json.getInteger("month");
        String repeatWeekOrDays=json.getString("repeatWeekOrDays");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");

        PassageModeConfig passageModeConfig = new PassageModeConfig();
        passageModeConfig.setEndDate(endDate);
        // Any modeType other than 0 selects Monthly: 0 gives Weekly, while 1 or 2 both give
        // Monthly.
        passageModeConfig.setModeType((modeType == 0) ? PassageModeType.Weekly : PassageModeType.Monthly);
        passageModeConfig.setStartDate(startDate);
        passageModeConfig.setMonth(month);
        passageModeConfig.setRepeatWeekOrDays(repeatWeekOrDays);

        TTLockClient.getDefault().setPassageMode(passageModeConfig,lockData,lockMac,new SetPassageModeCallback() {
            @Override
            public void onSetPassageModeSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void deletePassageMode(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        // Builds the PassageModeConfig exactly as setPassageMode does, so the same keys are
        // required and the same modeType mapping applies.
        int startDate=json.getInteger("startDate");
        int endDate=json.getInteger("endDate");
        int modeType=json.getInteger("modeType");
        int month=json.getInteger("month");
        String repeatWeekOrDays=json.getString("repeatWeekOrDays");
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");

        PassageModeConfig passageModeConfig = new PassageModeConfig();
        passageModeConfig.setEndDate(endDate);
        passageModeConfig.setModeType((modeType == 0) ? PassageModeType.Weekly : PassageModeType.Monthly);
        passageModeConfig.setStartDate(startDate);
        passageModeConfig.setMonth(month);
        passageModeConfig.setRepeatWeekOrDays(repeatWeekOrDays);

        TTLockClient.getDefault().deletePassageMode(passageModeConfig,lockData,lockMac,new DeletePassageModeCallback() {
            @Override
            public void onDeletePassageModeSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void clearPassageMode(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String lockMac=json.getString("lockMac");
        // Takes no config object, only the two lock fields.
        TTLockClient.getDefault().clearPassageMode(lockData,lockMac,new ClearPassageModeCallback() {
            @Override
            public void onClearPassageModeSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    /////////////////////////设置锁连接wifi//////////////////////////
    @UniJSMethod(uiThread = false)
    public void scanWifi(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        // Unlike the earlier lock calls, the WiFi, server and IP methods send only lockData, with
        // no lockMac. The int passed to onScanWifi alongside the list is dropped.
        TTLockClient.getDefault().scanWifi(lockData,new ScanWifiCallback() {
            @Override
            public void onScanWifi(List<WiFi> list, int i) {
                callback.invoke(JSON.toJSONString(list));
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void configWifi(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String wifiName=json.getString("wifiName");
        String wifiPassword=json.getString("wifiPassword");
        String lockData=json.getString("lockData");
        TTLockClient.getDefault().configWifi(wifiName,wifiPassword,lockData,new ConfigWifiCallback() {
            @Override
            public void onConfigWifiSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void configServer(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String serverAddress=json.getString("serverAddress");
        // portNumber must be present; the int is passed to the SDK unchanged.
        int portNumber=json.getInteger("portNumber");
        String lockData=json.getString("lockData");
        TTLockClient.getDefault().configServer(serverAddress,portNumber,lockData,new ConfigServerCallback() {
            @Override
            public void onConfigServerSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    /**
     * 判断锁端的某些功能是否支持
     */
    @UniJSMethod(uiThread = false)
    public void isSupportFeature(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        // The feature checked is fixed at 58 whatever JS sends. Only lockData is read from the
        // dictionary, and the SDK result goes straight to the callback.
        callback.invoke(FeatureValueUtil.isSupportFeature(lockData,58));
    }

    @UniJSMethod(uiThread = false)
    public void configIp(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String alternateDns=json.getString("alternateDns");
        String ipAddress=json.getString("ipAddress");
        String preferredDns=json.getString("preferredDns");
        String router=json.getString("router");
        String subnetMask=json.getString("subnetMask");
        // type is unboxed and must be present; the five address strings may be null.
        int type=json.getInteger("type");

        String lockData=json.getString("lockData");

        IpSetting ipSetting = new IpSetting();
        ipSetting.setAlternateDns(alternateDns);
        ipSetting.setIpAddress(ipAddress);
        ipSetting.setPreferredDns(preferredDns);
        ipSetting.setRouter(router);
        ipSetting.setType(type);
        ipSetting.setSubnetMask(subnetMask);

        TTLockClient.getDefault().configIp(ipSetting,lockData,new ConfigIpCallback() {
            @Override
            public void onConfigIpSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    /////////////////////////门锁配置//////////////////////////
    @UniJSMethod(uiThread = false)
    public void setLockConfig(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        boolean switchOn=json.getBoolean("switchOn");
        String lockData=json.getString("lockData");
        // The int type is turned into a TTLockConfigType by getInstance before the call; switchOn
        // is unboxed and must be present.
        TTLockConfigType ttLockConfigType=TTLockConfigType.getInstance(json.getInteger("type"));
        TTLockClient.getDefault().setLockConfig(ttLockConfigType,switchOn,lockData,new SetLockConfigCallback() {
            @Override
            public void onSetLockConfigSuccess(TTLockConfigType ttLockConfigType) {
                JSONObject json=new JSONObject();
                // The reply echoes only the item of the config type the SDK passes back, wrapped
                // as an object with the single key item.
                json.put("item",ttLockConfigType.getItem());
                callback.invoke(json.toJSONString());
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    /////////////////////////添加删除遥控//////////////////////////
    @UniJSMethod(uiThread = false)
    public void addRemote(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String remoteMac=json.getString("remoteMac");
        String lockData=json.getString("lockData");
        long endDate=json.getLong("endDate");
        long startDate=json.getLong("startDate");
        int modeType=json.getInteger("modeType");
        // cyclicConfigs must be present: getJSONArray gives null for a missing key, and the loop's
        // size() call then throws. An empty array yields an empty schedule list.
        JSONArray cyclicConfigs=json.getJSONArray("cyclicConfigs");
        List<CyclicConfig> cyclicConfigList=new ArrayList<>();
        // Each element becomes one CyclicConfig, in the same order. With two elements,
        // cyclicConfigList ends with two entries, index 0 from the first. Every element needs
        // startTime, endTime and weekDay, all unboxed ints.
        for(int i=0;i<cyclicConfigs.size();i++){
            JSONObject cyclic = cyclicConfigs.getJSONObject(i);
            int startTime=cyclic.getInteger("startTime");
            int endTime=cyclic.getInteger("endTime");
            int weekDay=cyclic.getInteger("weekDay");

            CyclicConfig cyclicConfig =new CyclicConfig();
            cyclicConfig.setStartTime(startTime);
            cyclicConfig.setEndTime(endTime);
            cyclicConfig.setWeekDay(weekDay);
            cyclicConfigList.add(cyclicConfig);
        }

        // ValidityInfo bundles the dates, modeType and the schedule; modeType goes in as the raw
        // int, with no mapping like the passage mode one.
        final ValidityInfo validityInfo = new ValidityInfo();
        validityInfo.setEndDate(endDate);
        validityInfo.setModeType(modeType);
        validityInfo.setStartDate(startDate);
        validityInfo.setCyclicConfigs(cyclicConfigList);

        TTLockClient.getDefault().addRemote(remoteMac,validityInfo,lockData, new AddRemoteCallback() {
            @Override
            public void onAddSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });

    }

    @UniJSMethod(uiThread = false)
    public void modifyRemoteValidityPeriod(String dic,UniJSCallback callback) {
        // Parses the dictionary exactly like addRemote, so the same keys are required, and sends
        // the result to modifyRemoteValidityPeriod.
        JSONObject json = JSON.parseObject(dic);
        String remoteMac=json.getString("remoteMac");
        String lockData=json.getString("lockData");
        long endDate=json.getLong("endDate");
        long startDate=json.getLong("startDate");
        int modeType=json.getInteger("modeType");
        JSONArray cyclicConfigs=json.getJSONArray("cyclicConfigs");
        List<CyclicConfig> cyclicConfigList=new ArrayList<>();
        for(int i=0;i<cyclicConfigs.size();i++){
            JSONObject cyclic = cyclicConfigs.getJSONObject(i);
            int startTime=cyclic.getInteger("startTime");
            int endTime=cyclic.getInteger("endTime");
            int weekDay=cyclic.getInteger("weekDay");

            CyclicConfig cyclicConfig =new CyclicConfig();
            cyclicConfig.setStartTime(startTime);
            cyclicConfig.setEndTime(endTime);
            cyclicConfig.setWeekDay(weekDay);
            cyclicConfigList.add(cyclicConfig);
        }

        final ValidityInfo validityInfo = new ValidityInfo();
        validityInfo.setEndDate(endDate);
        validityInfo.setModeType(modeType);
        validityInfo.setStartDate(startDate);
        validityInfo.setCyclicConfigs(cyclicConfigList);

        TTLockClient.getDefault().modifyRemoteValidityPeriod(remoteMac,validityInfo,lockData, new ModifyRemoteValidityPeriodCallback() {
            @Override
            public void onModifySuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void deleteRemote(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String remoteMac=json.getString("remoteMac");
        String lockData=json.getString("lockData");
        // Needs only the remote MAC and lockData; no validity data is sent.
        TTLockClient.getDefault().deleteRemote(remoteMac,lockData, new DeleteRemoteCallback() {
            @Override
            public void onDeleteSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void clearRemote(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        // Takes only lockData; no remote MAC is needed.
        TTLockClient.getDefault().clearRemote(lockData, new ClearRemoteCallback() {
            @Override
            public void onClearSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }


    /////////////////////////设置酒店卡扇区//////////////////////////
    @UniJSMethod(uiThread = false)
    public void setHotelCardSector(String dic,UniJSCallback callback) {
        JSONObject json = JSON.parseObject(dic);
        String lockData=json.getString("lockData");
        String sectorStr=json.getString("sectorStr");
        // sectorStr is passed to the SDK as the raw string, with no parsing or validation here.
        TTLockClient.getDefault().setHotelCardSector(sectorStr,lockData, new SetHotelCardSectorCallback() {
            @Override
            public void onSetHotelCardSectorSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFail(LockError lockError) {
                callback.invoke(JSON.toJSONString(lockError));
            }
        });
    }
}
