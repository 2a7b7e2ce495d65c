package nl.brabetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreProvider;

import apiserver.ApiServer;

import com.auth0.android.jwt.JWT;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.notification.NotificationService;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the tests that run the app against the API server stand-in: one server per JVM on a free
 * loopback port, and the app pointed at it through the api.base.url property.
 */
public abstract class ServerTest {
    /**
     * One server serves the whole JVM, so data such as registered users stays across tests.
     */
    public static final ApiServer SERVER = ApiServer.start();

    static {
        // Set once the server is up and before any test starts the app.
        System.setProperty("api.base.url", SERVER.baseUrl());
        // Retrofit hands its callbacks to Android's main thread when it finds Android's VM by name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The app's singletons keep the first context they were given; each test has a new one. The
     * manifest's content providers are started, the device's keystore installed, and the push token
     * handed to the app's messaging service, as the platform and Firebase do at the app's start.
     */
    @Before
    public void resetSingletons() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        AndroidKeyStoreProvider.install();
        Robolectric.buildService(NotificationService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)).create().startCommand(0, 1);
        // Each of these classes must keep its singleton in a static field named mInstance.
        // Clearing it makes the next getInstance build one with this test's context.
        for (Class<?> c : new Class<?>[]{User.class, Settings.class, SettingsLocation.class, RealmDataService.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Lets the calls a test started finish here, while the test's activities are alive: their
     * answers would otherwise reach the main looper of the next test.
     */
    @After
    public void settle() throws InterruptedException {
        // seen starts at -1 so the first round never counts as quiet.
        int seen = -1;
        // Stops after 5 rounds in a row with no new request (about 250 ms of quiet) or after 100
        // rounds (about 5 s), whichever comes first.
        for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now = SERVER.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    /**
     * Registers a new user on the server (POST users/register, as RegPage3 does) and stores its
     * tokens as the app does after a sign-in; returns the e-mail.
     */
    public static String signIn() {
        // nanoTime keeps each e-mail new, since registered users stay on the server for the whole
        // JVM.
        String email = "user" + System.nanoTime() + "@example.nl";
        JsonObject info = call("POST", "users/register", null, "{\"first_name\":\"Test\",\"last_name\":\"User\",\"email\":\""
                + email + "\",\"password\":\"secret123\"}");
        // The register answer is stored as the app stores a sign-in's ModelUserInfo, tokens
        // included.
        User.getInstance(App.getAppContext()).updateUserInfo(new Gson().fromJson(info, ModelUserInfo.class));
        return email;
    }

    /** GETs a path under the API root with the app's current token and parses the JSON answer. */
    public static JsonObject getJson(String path) {
        return call("GET", path, User.getInstance(App.getAppContext()).getToken(), null);
    }

    /** Calls the API server as another client would; returns the JSON answer, if any. */
    public static JsonObject call(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A 204 has no body and gives null, which callers must not parse.
            if (c.getResponseCode() == 204) return null;
            // For a status of 400 or more, getInputStream throws and this ends in an
            // AssertionError, so such an answer fails the test.
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in user's id on the server, the subject of the app's token. */
    public static int userId() {
        // Throws if the token's subject is not a whole number.
        return Integer.parseInt(new JWT(User.getInstance(App.getAppContext()).getToken()).getSubject());
    }

    /** Starts the launcher screen and returns the screen it opens next. */
    public static Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Assigned inside the condition so the intent found is the one returned.
        runUntil(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 15 s of real time). */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any looper work, so one that already holds gets only the
        // final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // idleFor moves the looper's clock on 100 ms so delayed posts run, and the sleep gives
            // network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, and empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
