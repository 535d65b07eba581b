/*
 * Stands in for the Unity game that embeds the SDK (Unity is not rebuilt here). Run under
 * Robolectric as a JUnit class:
 *   mvn -B test -Dtest=UnityHost -Dunity.calls=stubs/unity/session.txt
 * It serves the stand-ins of the SDK's servers (config and debug configs, events, ad feed, live
 * requests, sign-in) from one HTTPS host on 127.0.0.1, which the host setting names and whose
 * certificate the run trusts, gives the device a clock that has run since its boot and moves on as
 * the game runs (alarms fire when due), gives what the game's merged manifest and its player give
 * (the game's Facebook app id and client token, its launcher activity, the notification permission
 * granted), initializes the game's Firebase project as the game's own provider does, starts the
 * manifest's providers (the SDK's, WorkManager's) and the host activity as Android does, sets a
 * SayKitBridgeCallback that prints each callback as a line, then plays the game's side: it reads the file that the
 * system property unity.calls names, one bridge call a line (the function's name, then its
 * arguments separated by spaces: text with spaces in double quotes, "" for empty, JSON as it is;
 * blank lines and lines starting with # are skipped), calls the SayKitBridge function of that name
 * and argument count by reflection, as Unity's CallStatic does, and prints what it returns. The
 * activity and the callback objects that a function takes are handed in, as Unity does. An unknown
 * function or a failing call prints an error line and the run goes on. A page that an SDK screen's
 * web view loads is fetched as the web view would and printed. At the end it prints the
 * notifications posted and the events that reached the events server.
 */

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import by.pellevan.SayKitActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.sessions.SessionLifecycleService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import pellevan.saykit.R;
import pellevan.saykit.core.ServerHost;
import pellevan.saykit.core.ServiceLocator;
import pellevan.saykit.feature.ad.AdSettings;
import pellevan.stubs.ConfigServer;
import pellevan.stubs.EventsServer;
import pellevan.stubs.LiveServer;
import pellevan.stubs.LoginServer;
import stubs.adfeed.AdFeedServer;

@RunWith(RobolectricTestRunner.class)
// The SDK's notifications read the device's clock, on which their alarms fire, as on a phone
@Config(instrumentedPackages = "pellevan.saykit.core.NotificationCenter")
public class UnityHost {
    private static final String BRIDGE = "pellevan.bridge.unity.SayKitBridge";

    /** Counts the callbacks, so that a call is over once no callback has come for a while. */
    private final AtomicInteger callbacks = new AtomicInteger();
    private boolean awaitInit;
    private Class<?> bridge;
    private Activity activity;
    private String page;

    @Test
    public void playSession() throws Exception {
        File calls = new File(System.getProperty("unity.calls", "stubs/unity/session.txt"));
        File document = new File("stubs/data/remote-config.json");
        File debugConfigs = Files.createTempDirectory("debug-configs").toFile();
        Files.copy(document.toPath(), new File(debugConfigs, "1.0.json").toPath());
        // One HTTPS host for every server the SDK calls; the ad feed's server holds the certificate
        try (AdFeedServer host = AdFeedServer.host(Paths.get("stubs/ad-feed/ads.json"), new URL(new AdSettings().getConfigUrl()).getPath())) {
            new ConfigServer(document, host.server()).withLocalizations(new File("stubs/data/localizations.json")).withDebugConfigs(debugConfigs);
            new LiveServer(host.server());
            new LoginServer(host.server());
            EventsServer events = new EventsServer(host.server());
            // The run trusts the host's certificate (the SDK's OkHttp clients through the default
            // trust store, AdConfigTransport through HttpsURLConnection)
            System.setProperty("javax.net.ssl.trustStore", host.trustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "ad-feed");
            HttpsURLConnection.setDefaultSSLSocketFactory(host.trust().getSocketFactory());
            System.setProperty(ServerHost.PROPERTY, host.url());
            ServiceLocator.eventsHost = host.url();
            // The phone has been on for a while before the game starts; its alarms fire when due
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
            ShadowAlarmManager.setAutoSchedule(true);
            Application app = RuntimeEnvironment.getApplication();
            // What the game's merged manifest and its player give: the game's Facebook app id and
            // client token, its launcher activity (which a tapped notification opens), the
            // notification permission granted
            Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
            metaData.putString("com.facebook.sdk.ApplicationId", "100");
            metaData.putString("com.facebook.sdk.ClientToken", "game-client-token");
            ComponentName launcher = new ComponentName(app, SayKitActivity.class);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // The game runs in the process named after its package, where WorkManager runs its work
            ShadowApplication.setProcessName(app.getPackageName());
            app.getApplicationInfo().processName = app.getPackageName();
            // The game's Firebase configuration, which its google-services file gives on a device.
            // Firebase's session service is not in this build's manifest: Android refuses to bind it
            // (Robolectric would hand a null binder)
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, SessionLifecycleService.class));
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build());
            // Android starts each provider of the manifest: the SDK's, WorkManager's (androidx.startup)
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
            activity = Robolectric.buildActivity(SayKitActivity.class).setup().get();
            bridge = Class.forName(BRIDGE);
            Class<?> callbackType = Class.forName("pellevan.bridge.unity.SayKitBridgeCallback");
            call(find("setCallback", 0), new Object[] {printing(callbackType, "callback ")});
            for (String line : Files.readAllLines(calls.toPath())) {
                if (line.isBlank() || line.trim().startsWith("#")) continue;
                play(line.trim());
            }
            awaitEvents(events);
            for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                print("notification posted " + shadowOf(posted).getContentTitle() + ": " + shadowOf(posted).getContentText());
            }
            for (JsonObject event : events.events()) {
                print("events server " + event);
            }
        }
    }

    /** One line of the file: the call, its answer, and what it set going. */
    private void play(String line) {
        List<String> tokens = tokens(line);
        String name = tokens.remove(0);
        print("> " + line);
        if (name.equals("stall")) {
            // The game's main thread hangs that many milliseconds (a frame that doesn't end)
            sleep(Long.parseLong(tokens.get(0)));
            settle();
            return;
        }
        Method method = find(name, tokens.size());
        if (method == null) {
            print("! " + BRIDGE + " has no function " + name + " taking " + tokens.size() + " arguments");
            return;
        }
        try {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (Activity.class.isAssignableFrom(types[i])) args[i] = activity;
                else if (types[i].isInterface()) args[i] = printing(types[i], "answer " + types[i].getSimpleName() + ".");
                else args[i] = value(types[i], tokens.get(next++));
            }
            Object result = call(method, args);
            if (method.getReturnType() != void.class) print("= " + result);
            awaitInit = name.equals("initIfNeeded");
        } catch (InvocationTargetException e) {
            print("! " + name + " failed: " + e.getCause());
        } catch (Exception e) {
            print("! " + name + ": " + e);
        }
        settle();
        printPage();
    }

    /** The page that a web view of the SDK's screen over the game has loaded, as the host serves it. */
    private void printPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.sk_web_view);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || url.equals(page)) return;
        page = url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            print("page " + url + " " + status + (status == 200 ? " " + new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : ""));
        } catch (IOException e) {
            print("page " + url + " " + e);
        }
    }

    private Object call(Method method, Object[] args) throws Exception {
        Object target = Modifier.isStatic(method.getModifiers()) ? null : bridge.getField("INSTANCE").get(null);
        return method.invoke(target, args);
    }

    /** The bridge's public function [name] whose arguments from the file number [count]. */
    private Method find(String name, int count) {
        for (Method method : bridge.getMethods()) {
            if (!method.getName().equals(name) || method.getDeclaringClass() != bridge) continue;
            int values = 0;
            for (Class<?> type : method.getParameterTypes()) {
                if (!Activity.class.isAssignableFrom(type) && !type.isInterface()) values++;
            }
            if (values == count) return method;
        }
        return null;
    }

    private static Object value(Class<?> type, String token) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(token);
        if (type == long.class || type == Long.class) return Long.parseLong(token);
        if (type == float.class || type == Float.class) return Float.parseFloat(token);
        if (type == double.class || type == Double.class) return Double.parseDouble(token);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(token);
        return token;
    }

    /** An object of [type] that prints each call made on it, as the game's C# side would receive it. */
    private Object printing(Class<?> type, String prefix) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : prefix;
            }
            StringBuilder text = new StringBuilder(prefix).append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                if (i > 0) text.append(", ");
                text.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
            }
            print(text.append(')').toString());
            if (method.getName().equals("onRemoteConfigUpdated")) {
                // The game reads its settings from the stored config that the path names.
                String config = new String(Files.readAllBytes(Paths.get((String) args[0])), StandardCharsets.UTF_8);
                print("game reads game_settings " + JsonParser.parseString(config).getAsJsonObject().get("game_settings"));
            }
            callbacks.incrementAndGet();
            Class<?> answer = method.getReturnType();
            return answer == boolean.class ? Boolean.FALSE : answer.isPrimitive() && answer != void.class ? 0 : null;
        });
    }

    /**
     * Lets what a call set going run, as the game's frames go by: the main looper's tasks, with the
     * device clock moving on, and the SDK's threads, until no
     * callback has come for half a second (and, after the game's init call, until init is done, as a
     * game waits for it), for 20 seconds at most.
     */
    private void settle() {
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        int seen = callbacks.get();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
            if (callbacks.get() != seen) {
                seen = callbacks.get();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 500 && initDone()) {
                break;
            }
        }
        awaitInit = false;
    }

    private boolean initDone() {
        try {
            return !awaitInit || (Boolean) call(find("isInitialized", 0), new Object[0]);
        } catch (Exception e) {
            return true;
        }
    }

    /** Waits until the events server has taken no new event for the SDK's batch timer (5 s). */
    private void awaitEvents(EventsServer events) {
        long end = System.currentTimeMillis() + 30_000;
        int count = -1;
        while (System.currentTimeMillis() < end && count != events.events().size()) {
            count = events.events().size();
            for (int i = 0; i < 120; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                sleep(50);
            }
        }
    }

    /** The name and arguments of one line. */
    static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder token = new StringBuilder();
            if (c == '"') {
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    token.append(line.charAt(i));
                }
                i++;
            } else if (c == '{' || c == '[') {
                int depth = 0;
                boolean inString = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    token.append(d);
                    if (inString) {
                        if (d == '\\') token.append(line.charAt(++i));
                        else if (d == '"') inString = false;
                    } else if (d == '"') inString = true;
                    else if (d == '{' || d == '[') depth++;
                    else if ((d == '}' || d == ']') && --depth == 0) break;
                }
                i++;
            } else {
                for (; i < line.length() && !Character.isWhitespace(line.charAt(i)); i++) token.append(line.charAt(i));
            }
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static synchronized void print(String line) {
        System.out.println(line);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
