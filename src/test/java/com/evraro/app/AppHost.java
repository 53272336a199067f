/*
 * Drives AppActivity inside Robolectric, playing both the script engine and the device. launch
 * builds the activity. Each run line either answers a pending permission request or activity
 * result, adds a store product, lets time pass, or reflects into a class@method target, and
 * numeric heads are first looked up in the onBridge table. After every step afterLine drains
 * AsyncIo, idles the main looper and collects what the app started, so pendingResult holds the
 * latest start-for-result. The start test and the other tests use the same methods.
 */
package com.evraro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.evraro.lib.asyncio.AsyncIo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * The start: runs AppActivity under Robolectric and plays the engine's and the device's part from
 * the calls file named by -Dcalls (see README). Tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * The AppActivity built by the last launch; answers and permission checks act on it.
     */
    public AppActivity activity;
    /**
     * Controllers of this app's own activities started during a run, kept until they finish.
     */
    final List<ActivityController<?>> launched = new ArrayList<>();
    /**
     * The last activity started for result; answerResult replies to it and reads its EXTRA_OUTPUT,
     * so a data-carrying result line before any such start fails on null.
     */
    ShadowActivity.IntentForResult pendingResult;
    ShadowActivity.PermissionsRequest seenPermission;
    /**
     * The id-to-target map, parsed from onBridge at the first numeric call and reused after that.
     */
    JsonObject bridge;
    /**
     * Intents aimed outside this app, kept in the order they are collected so tests can inspect
     * them.
     */
    public final List<Intent> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Blank lines and lines starting with # are comments in the calls file.
            if (!line.isBlank() && !line.trim().startsWith("#")) lines.add(line);
        }
        JsonArray first = lines.isEmpty() ? null : JsonParser.parseString(lines.get(0)).getAsJsonArray();
        // A first line such as ["launch", uri] gives the data URI for the launch and is not run as
        // a call.
        boolean launch = first != null && first.size() > 0 && "launch".equals(str(first.get(0)));
        launch(launch ? first.get(1).getAsString() : null);
        for (String line : lines.subList(launch ? 1 : 0, lines.size())) {
            System.out.println("> " + line);
            run(line);
        }
    }

    /** Starts AppActivity, with that data URI when uri is not null. */
    public AppHost launch(String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // FileProvider keeps each authority's roots statically; this run's files folder is new.
        ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        if (uri != null) intent.setData(Uri.parse(uri));
        // The device's own id, as a device makes one on first boot.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // setup takes the activity from create through resume, so it is ready before the first
        // line runs.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        afterLine();
        return this;
    }

    /** Runs one line of the calls file and returns what the called entry returned. */
    public Object run(String line) throws Exception {
        // ${files} and ${sdcard} are replaced before parsing, so these paths must sit inside JSON
        // strings.
        JsonArray call = JsonParser.parseString(subst(line)).getAsJsonArray();
        String head = str(call.get(0));
        Object ret = null;
        switch (head) {
            case "grant":
            case "deny":
                answerPermission("grant".equals(head));
                break;
            case "result":
                answerResult(call.get(1).getAsInt(), call.size() > 2 ? call.get(2) : null);
                break;
            case "store":
                BillingClient.addProduct(str(call.get(1)), str(call.get(2)), str(call.get(3)), str(call.get(4)));
                break;
            case "wait":
                // Pumps the main looper every 10 ms until the given milliseconds have passed, so
                // posted and delayed work runs; a wait of 0 still idles once, because the do-while
                // body always runs first.
                long end = System.currentTimeMillis() + call.get(1).getAsLong();
                do {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                } while (System.currentTimeMillis() < end);
                break;
            default:
                String target = head;
                // A number head such as 300 is a bridge id; a string head is used directly as a
                // class@method target.
                if (call.get(0).getAsJsonPrimitive().isNumber()) {
                    if (bridge == null) bridge = JsonParser.parseString(AppActivity.onBridge()).getAsJsonObject();
                    target = bridge.get(head).getAsString();
                }
                ret = invoke(target, call);
                System.out.println(head + " => " + ret);
        }
        afterLine();
        return ret;
    }

    Object invoke(String target, JsonArray call) throws Exception {
        String[] parts = target.split("@");
        for (Method m : Class.forName(parts[0]).getDeclaredMethods()) {
            // Overloads are told apart only by argument count; the first declared method whose
            // name and count match wins.
            if (!m.getName().equals(parts[1]) || m.getParameterCount() != call.size() - 1) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                JsonElement a = call.get(i + 1);
                Class<?> t = types[i];
                // Parameters of any other type, String included, get their text through str, so
                // JSON objects and arrays arrive as their JSON source.
                args[i] = t == int.class ? a.getAsInt() : t == float.class ? a.getAsFloat()
                        : t == double.class ? a.getAsDouble() : t == boolean.class ? a.getAsBoolean()
                        : t == long.class ? a.getAsLong() : str(a);
            }
            // Needed for non-public entries; invoking with a null receiver works only because the
            // targets are static.
            m.setAccessible(true);
            return m.invoke(null, args);
        }
        throw new NoSuchMethodException(target + " with " + (call.size() - 1) + " arguments");
    }

    void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Every permission of the last request gets the same answer: 0 is PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED.
        int[] results = new int[req.requestedPermissions.length];
        // Granting in the shadow application as well lets later permission checks see the
        // permission as held.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(req.requestedPermissions);
        java.util.Arrays.fill(results, grant ? 0 : -1);
        // Android clears this when it delivers the answer; a later request may then ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    void answerResult(int resultCode, JsonElement data) throws Exception {
        Intent answer = null;
        // A JSON object becomes String extras; any other value is parsed as a URI and set as the
        // answer's data.
        if (data != null && data.isJsonObject()) {
            answer = new Intent();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                answer.putExtra(e.getKey(), str(e.getValue()));
            }
        } else if (data != null) {
            answer = new Intent().setData(Uri.parse(str(data)));
            // When the request named an EXTRA_OUTPUT, the chosen content is copied into that
            // output URI, the way a camera app writes its picture.
            Uri output = pendingResult.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(answer.getData());
                     OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                    in.transferTo(out);
                }
            }
        }
        // onActivityResult is protected on Activity, so it is called through reflection with the
        // pending request's code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ClassParameter.from(int.class, pendingResult.requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, answer));
    }

    /** Idles the main looper, launches this app's started activities and prints the others. */
    void afterLine() throws Exception {
        // File operations answer in call order from AsyncIo's queue: let it drain first.
        ReflectionHelpers.<ExecutorService>getStaticField(AsyncIo.class, "executor").submit(() -> { }).get();
        // Idling after the drain runs the callbacks that the finished IO tasks posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) pendingResult = forResult;
        while (shadow.getNextStartedActivityForResult() != null) ;
        List<Intent> started = new ArrayList<>();
        // Each popped intent is inserted at the front, reversing the order in which
        // getNextStartedActivity hands them out.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) started.add(0, i);
        for (Intent i : started) {
            // Intents whose component is in this package are built and set up as real activities;
            // implicit or foreign ones are only recorded and printed.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                launched.add(Robolectric.buildActivity(classOf(i), i).setup());
                System.out.println("launched " + i.getComponent().getClassName());
            } else {
                this.started.add(i);
                System.out.println("started " + describe(i));
            }
        }
        // Iterates over a copy because finished controllers are removed from launched inside the
        // loop.
        for (ActivityController<?> c : new ArrayList<>(launched)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                launched.remove(c);
                System.out.println("finished " + c.get().getClass().getName());
            }
        }
        ShadowActivity.PermissionsRequest req = shadow.getLastRequestedPermission();
        // A reference comparison: the same request object stays the last one until a new request
        // is made, so each request is printed once.
        if (req != null && req != seenPermission) {
            seenPermission = req;
            System.out.println("permission request " + req.requestCode + " " + String.join(",", req.requestedPermissions));
        }
        // A second idle runs anything the new launches or teardowns posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String describe(Intent i) {
        StringBuilder sb = new StringBuilder("intent action=" + i.getAction() + " type=" + i.getType() + " data=" + i.getData());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                // Nested Intent extras, such as a chooser's target, are described recursively in
                // brackets; String arrays are joined with commas.
                sb.append(" ").append(key).append("=").append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
                        : v instanceof String[] ? String.join(",", (String[]) v) : v);
            }
        }
        if (i.getPackage() != null) sb.append(" package=").append(i.getPackage());
        return sb.toString();
    }

    String subst(String line) {
        return line.replace("${files}", activity.getFilesDir().getAbsolutePath())
                .replace("${sdcard}", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    static String str(JsonElement e) {
        // Primitives give their plain value without quotes; objects, arrays and JsonNull give
        // their JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
