/*
 * Stands in for the uni-app runtime under Robolectric so the plugin module can be called directly.
 * start builds an Activity and the registered module; call turns one text line into reflective
 * calls of the module's annotated methods; answerSystem then answers toasts, started activities
 * and permission requests as a consenting user would. The toast, intent and reply records live in
 * fields that JiYModuleTest reads. start must run before call, which looks methods up on the
 * module that start creates.
 */
package com.dalvabex.jiyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the uni-app runtime's part under Robolectric, and no more. It builds an Activity,
 * creates the module that the app's assets/dcloud_uniplugins.json registers, hands it the instance
 * and plays the calls file that the system property "calls" names, one JavaScript call a line:
 * {@code method} or {@code method <argument>}, where {@code $name} stands for method name's last
 * reply as a JSON string literal. It prints each reply, toast and started activity, and answers the
 * system as a user who allows. Run it with {@code mvn test -Dtest=UniHost -Dcalls=example/calls.txt}.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHost {
    public Activity activity;
    public UniDestroyableModule module;
    /**
     * Filled by answerSystem, growing by one entry for each toast that Robolectric has counted.
     */
    public final List<String> toasts = new ArrayList<>();
    /**
     * Every activity intent the module started, in order, moved here from the shadow activity's
     * queue.
     */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Last callback data for each method name, used for $name substitution; a repeating callback
     * such as a scan leaves only its latest data here.
     */
    private final Map<String, Object> lastReplies = new HashMap<>();
    /**
     * The shadow keeps returning the last request, so without this mark the same request would be
     * granted and forwarded again on every call.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    @Test
    public void play() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                call(line);
            }
        }
    }

    public UniHost start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream registration = new ByteArrayOutputStream();
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            in.transferTo(registration);
        }
        // Only entries of type module are instantiated, each through its public no-argument
        // constructor; if several are listed, the last one is kept.
        JSONArray hosts = JSON.parseObject(registration.toString(StandardCharsets.UTF_8.name())).getJSONArray("nativePlugins");
        for (int i = 0; i < hosts.size(); i++) {
            for (Object entry : hosts.getJSONObject(i).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) entry;
                if ("module".equals(plugin.getString("type"))) {
                    module = (UniDestroyableModule) Class.forName(plugin.getString("class")).getConstructor().newInstance();
                    module.mWXSDKInstance = new UniSDKInstance(activity);
                }
            }
        }
        return this;
    }

    /** Plays one line, lets the main looper run for a moment, and returns the line's replies. */
    public List<Object> call(String line) throws Exception {
        // Each $name becomes that method's last reply as a quoted JSON string, or the string null
        // if the method has not replied yet; quoteReplacement keeps backslashes and dollar signs
        // in the reply from being read as replacement syntax.
        Matcher last = Pattern.compile("\\$(\\w+)").matcher(line);
        StringBuffer expanded = new StringBuffer();
        while (last.find()) {
            String reply = JSON.toJSONString(String.valueOf(lastReplies.get(last.group(1))));
            last.appendReplacement(expanded, Matcher.quoteReplacement(reply));
        }
        // Splits at the first space only, so the argument keeps any spaces it contains.
        String[] words = last.appendTail(expanded).toString().split(" ", 2);
        String name = words[0];
        List<Object> replies = new ArrayList<>();
        // Every public annotated method with this name is invoked, overloads included; an unknown
        // name invokes nothing and returns an empty list.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object[] args = new Object[method.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    // Each callback parameter gets a recorder that stays live, so replies arriving
                    // after call returns still land in the returned list; every other parameter
                    // gets the whole argument text, or null when the line has none.
                    args[i] = method.getParameterTypes()[i] == UniJSCallback.class ? (UniJSCallback) data -> {
                        System.out.println(name + " -> " + data);
                        replies.add(data);
                        lastReplies.put(name, data);
                    } : words.length > 1 ? words[1] : null;
                }
                method.invoke(module, args);
            }
        }
        // Answered before the looper runs, so anything raised while idling is answered on the next
        // call.
        answerSystem();
        // Being over one second, the idle lets a once-a-second repeat fire at least once per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return replies;
    }

    private void answerSystem() {
        while (ShadowToast.shownToastCount() > toasts.size()) {
            toasts.add(ShadowToast.getTextOfLatestToast());
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; started.add(intent)) {
            System.out.println("started: " + intent);
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            answeredRequest = request;
            // Granting in the shadow application makes later permission checks pass; then the
            // module is told, under the request's own code, that every permission was granted.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("granted: " + Arrays.toString(request.requestedPermissions));
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }
}
