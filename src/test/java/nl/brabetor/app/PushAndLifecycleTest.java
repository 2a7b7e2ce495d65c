/*
 * Robolectric tests of the app's work outside its screens: registering the push token, handling
 * messaging-service intents, reloading data after a long absence, retrying offline requests,
 * recording flyer views, and the rate dialog. deliver starts NotificationService with an intent in
 * the way the platform would. launch runs LaunchActivity until it finishes, and start does this
 * twice, destroying the onboarding run first, so that MainActivity opens as it would on a later
 * start. Tests that need a server session use ServerTest.launch and signIn, and read what the
 * server recorded through SERVER.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RatingBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.helper.RateDialog;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.service.notification.NotificationService;
import nl.brabetor.app.tabs.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushAndLifecycleTest extends ServerTest {

    /** The messaging platform starting the app's service, as the manifest declares it. */
    static void deliver(Intent intent) {
        // The service is created with the intent and then handed one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    /** A run of the launch screen until it finishes. */
    static ActivityController<LaunchActivity> launch(Intent intent) {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        // LaunchActivity finishes itself when its work is done, so the helper polls isFinishing
        // instead of returning straight after setup.
        runUntil(launch.get()::isFinishing);
        return launch;
    }

    /** The app's second start (the first one onboards), up to its main screen. */
    static ActivityController<MainActivity> start() {
        // The first launch ends in onboarding. Its activity is torn down fully so that the second
        // launch starts MainActivity instead.
        launch(null).pause().stop().destroy();
        ActivityController<LaunchActivity> launch = launch(null);
        // MainActivity is built from the intent the second launch started, then the launch
        // activity is destroyed, as it would be after handing over.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch.get()).getNextStartedActivity()).setup();
        launch.pause().stop().destroy();
        return main;
    }

    @Test
    public void tokenFromBeforeTheSessionIsRegisteredWithItAndANewOneAtOnce() {
        // The host's start has handed the token to the messaging service (ServerTest).
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is stored under push_id_key before any session exists.
        assertEquals(token, SharedPreferencesHelper.getString(App.getAppContext(), "push_id_key"));

        ServerTest.launch();
        int guest = userId();
        // Once the guest session exists, the stored token is registered under the guest's user id.
        runUntil(() -> SERVER.pushIds(guest).contains(token));

        signIn();
        int user = userId();
        // Signing in changes the user id. The new-token intent makes the service register the
        // token again, this time under the signed-in user.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN));
        runUntil(() -> SERVER.pushIds(user).contains(token));
    }

    @Test
    public void dataMessagePostsNotificationAndBadgeAndTapOpensLaunch() throws Exception {
        // A launcher that shows badges, as the device's home screen would be.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.home";
        launcher.activityInfo.name = "launcher.home.BadgeReceiver";
        // The resolve info is bound to the badge action, so a package-manager query for receivers
        // of BADGE_COUNT_UPDATE finds one.
        shadowOf(App.getAppContext().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        // The badge arrives as the string "3" and must come back as the integer extra badge_count
        // of 3 in the broadcast.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Nieuwe folder")
                .putExtra("description", "Bekijk de aanbiedingen").putExtra("badge", "3"));

        // Exactly one notification is posted, on CHANNEL_1_ID, with the message's title and
        // description as its title and text.
        List<Notification> posted = shadowOf((NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(App.CHANNEL_1_ID, n.getChannelId());
        assertEquals("Nieuwe folder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bekijk de aanbiedingen", n.extras.getString(Notification.EXTRA_TEXT));
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(3, badge.getIntExtra("badge_count", 0));

        // Sending the notification's PendingIntent starts LaunchActivity, and the start is
        // recorded on the application.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tenMinutesAwaySendTheNextScreenThroughLaunchAndMainIsInvalidated() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        while (shadow.getNextStartedActivityForResult() != null) ;
        while (shadow.getNextStartedActivity() != null) ;

        // A short stay away changes nothing.
        controller.pause().stop().restart().resume();
        assertNull(shadow.getNextStartedActivityForResult());

        controller.pause().stop();
        // The app's timer, due in 10 minutes, reaching them.
        Field field = App.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        TimerTask task = (TimerTask) field.get(App.getInstance());
        assertEquals(TimeUnit.MINUTES.toMillis(10), task.scheduledExecutionTime() - System.currentTimeMillis(), 2000);
        // The task is run directly rather than waiting out the delay, so the restart that follows
        // behaves as if 10 minutes had passed.
        task.run();
        controller.restart().resume();

        // On resume, MainActivity sends the user through LaunchActivity for a result with
        // DATA_UPDATE_CODE, and the started intent carries hasParent=true.
        ShadowActivity.IntentForResult reload = shadow.getNextStartedActivityForResult();
        assertEquals(LaunchActivity.class.getName(), reload.intent.getComponent().getClassName());
        assertEquals(App.DATA_UPDATE_CODE, reload.requestCode);
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra("hasParent", false));
        // When started with that intent, LaunchActivity finishes with RESULT_OK and starts no
        // further screen.
        LaunchActivity launch = launch(reload.intent).get();
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
        assertNull(shadowOf(launch).getNextStartedActivity());

        // An OK result for the reload marks the main screen's data as invalidated. Finishing it
        // then returns _invalidate=true in its result intent.
        shadow.receiveResult(reload.intent, Activity.RESULT_OK, null);
        assertTrue(main.didAppDataInvalidated());
        main.finish();
        assertTrue(shadow.getResultIntent().getBooleanExtra("_invalidate", false));
    }

    @Test
    public void requestMadeOfflineIsSentAgainAfterTheDialogsOk() {
        ServerTest.launch();
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The online network info is saved so it can be restored. With no active network, opening
        // the store shows a dialog and no successful stores/2 request is logged.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoreItemActivity store = Robolectric.buildActivity(StoreItemActivity.class, new Intent().putExtra(Tag.STORE_ID, 2)).setup().get();
        runUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Request log entries end with the status code, so the pattern matches only a completed
        // 200 response for store 2.
        assertFalse(SERVER.requests().stream().anyMatch(r -> r.matches("GET \\S*/stores/2 200")));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before the positive button is tapped, so the repeated request
        // succeeds, the dialog closes and the store's name appears.
        dialog.findViewById(R.id.buttonPositive).performClick();
        runUntil(() -> SERVER.requests().stream().anyMatch(r -> r.matches("GET \\S*/stores/2 200")));
        assertFalse(dialog.isShowing());
        runUntil(() -> visibleTexts(store).contains("SuperSpaar"));
    }

    @Test
    public void openingAFlyerRecordsAPageViewAnImpressionLaterAndAnalytics() {
        ServerTest.launch();
        signIn();
        // Both counts are taken before the flyer opens, so recorded() and the analytics sublist
        // look only at what this flyer produced.
        int user = userId(), before = SERVER.events().size();
        int logged = FirebaseAnalytics.getInstance(null).getLoggedEvents().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUtils.openFlier(main, new ModelFlyerRefDto(1, 1));
        Intent flyer = shadowOf(main).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        Robolectric.buildActivity(FlyerActivity.class, flyer).setup();

        // The page view arrives first. The impression list is still empty at that point and fills
        // later, so the two checks must run in this order.
        runUntil(() -> recorded(before, "page-views", user).stream().anyMatch(e -> "flyer".equals(e.get("page")) && "1".equals(e.get("id"))));
        assertTrue(recorded(before, "flyer-impressions", user).isEmpty());
        runUntil(() -> !recorded(before, "flyer-impressions", user).isEmpty());
        // The flyer id comes back from the event as the number 1.0.
        assertEquals(List.of(1.0), recorded(before, "flyer-impressions", user).get(0).get("flyer_ids"));
        // The flyer also logs a folder_page analytics event whose page_number is "0".
        assertTrue(FirebaseAnalytics.getInstance(null).getLoggedEvents().subList(logged, FirebaseAnalytics.getInstance(null).getLoggedEvents().size())
                .stream().anyMatch(e -> "folder_page".equals(e.first) && "0".equals(e.second.getString("page_number"))));
    }

    static List<Map<String, Object>> recorded(int from, String kind, int user) {
        List<Map<String, Object>> events = SERVER.events();
        // Events before index from are dropped, then any event whose kind or user differs is
        // removed, leaving this user's events of one kind in arrival order.
        events = events.subList(from, events.size());
        events.removeIf(e -> !kind.equals(e.get("kind")) || !Integer.valueOf(user).equals(e.get("user")));
        return events;
    }

    @Test
    public void rateDialogAfterSevenDaysOnReturnFromAFlyer() {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // Right after start, coming back from a flyer shows no dialog.
        assertNull(returnFromFlyer(controller));

        Dialog dialog = sevenDaysLater(controller);
        ((RatingBar) dialog.findViewById(R.id.rate_stars)).setRating(3);
        dialog.findViewById(R.id.buttonPositive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RateDialog.shouldShowRateDialog());
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // sevenDaysLater seeds the ask-later date again, so the dialog appears once more. A 5-star
        // rating then opens the store listing through a market: link.
        Dialog again = sevenDaysLater(controller);
        ((RatingBar) again.findViewById(R.id.rate_stars)).setRating(5);
        again.findViewById(R.id.buttonPositive).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=nl.brabetor.app", store.getDataString());
        // The dialog closes only after the activity pauses, which is why the test polls after the
        // pause.
        controller.pause();
        runUntil(() -> !again.isShowing());
        assertFalse(RateDialog.shouldShowRateDialog());
    }

    /** Opens a flyer from the main screen and comes back; returns the dialog then shown, if any. */
    static Dialog returnFromFlyer(ActivityController<MainActivity> controller) {
        // The latest dialog is captured first. A dialog counts as shown by the return only if a
        // different one is now showing, so a dialog left over from earlier is not mistaken for a
        // new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        AppUtils.openFlier(controller.get(), new ModelFlyerRefDto(1, 1));
        controller.pause().resume();
        Dialog now = ShadowDialog.getLatestDialog();
        return now != shown && now != null && now.isShowing() ? now : null;
    }

    static Dialog sevenDaysLater(ActivityController<MainActivity> controller) {
        // The ask-later date is set 8 days in the past, beyond the 7-day wait. commit writes it
        // synchronously, so RateDialog.onCreate reads the new value when it runs next.
        App.getAppContext().getSharedPreferences("AppRate", Context.MODE_PRIVATE).edit()
                .putLong("rta_ask_later_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        RateDialog.onCreate(App.getInstance(), null);
        Dialog dialog = returnFromFlyer(controller);
        // A dialog must appear on this return, otherwise the test fails here.
        assertNotNull(dialog);
        return dialog;
    }
}
