/*
 * Static helpers shared by the tab screens. They open a flyer in one of three ways, as an in-app
 * web page, in the system browser or in the flyer viewer, and keep the last opened flyer in one
 * JSON file in the app's files folder, reading and writing it on a background executor. They also
 * batch flyer impression ids, which a main-looper handler sends in one API call after a fixed
 * delay. The other helpers open web and store pages, load a profile photo, start the store screen
 * for a result, confirm removing a favorite with translated texts, build the discover category
 * intent, start speech input and reverse-geocode coordinates. The only mutable state the helpers
 * share is pendingIds, which the handler reads and clears.
 */
package nl.brabetor.app.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import bolts.Task;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.DiscoverItemActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.BaseEnum;
import nl.brabetor.app.constants.enums.FavoriteDialogEnum;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.helper.RateDialog;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.PicassoCircleTransform;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class AppUtils {
    /**
     * Request code used when the flyer viewer is started for a result, so the calling activity can
     * recognise that result.
     */
    public static final int FLY_OPEN_CODE = 2021;

    /**
     * Length of one impression batch window: 10 * 1000 ms is 10 seconds.
     */
    private static final long DELAY_MS = 10 * 1000;
    /**
     * Ids wait here until the next batch call. A flyer that becomes ready twice is listed twice.
     * The list is cleared after each send.
     */
    private static ArrayList<Integer> pendingIds = new ArrayList<>();
    /**
     * Runs on the main looper. It acts only on messages whose what is 0.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The empty check drops a flush that finds nothing queued. For example, the delayed
            // message still fires after runPendingFlierImpressions has already sent the list.
            if (msg.what == 0 && !pendingIds.isEmpty()) {
                Api.flierImpression(pendingIds);
                pendingIds.clear();
            }
        }
    };

    /**
     * Sends a page view for the flyer at once, but its impression only joins the pending batch.
     */
    public static void onFlierReady(final ResponseModelFlyer flier) {
        if (flier != null) {// there can be null
            Log.d("track_test", "id = " + flier.getId());
            Api.pageView("flyer", flier.getId());
            markFlierImpression(flier.getId());
        }
    }

    /**
     * Flushes immediately instead of waiting for the window. A delayed message already queued is
     * not removed; when it fires later it only sends ids added after this flush.
     */
    public static void runPendingFlierImpressions() {
        mainHandler.sendEmptyMessage(0);
    }

    /**
     * Only the first id of a window schedules the send. Later ids are appended without restarting
     * the timer. For example, id 5 at t=0 schedules a send at t=10 s; id 7 added at t=4 s goes out
     * in that same call.
     */
    private static void markFlierImpression(int id) {
        pendingIds.add(id);
        if (!mainHandler.hasMessages(0)) {
            mainHandler.sendEmptyMessageDelayed(0, DELAY_MS);
        }
    }

    /**
     * Opens the flyer, can arm a one-time rate prompt for when the user comes back, and can
     * remember the flyer as the last opened one.
     */
    public static void openFlier(AppCompatActivity activity, final ModelFlyerRefDto ref, int pageNumber, boolean bookmarkFlier) {
        openFylerInternal(activity, ref, pageNumber);
        if (RateDialog.shouldShowRateDialog()) {
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                // Set by the first ON_PAUSE after the observer is added. Until then an ON_RESUME
                // is ignored, so the prompt needs the activity to have left and returned.
                boolean paused;

                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // The observer removes itself after showing, so each call shows the dialog at
                    // most once.
                    if (paused && event == Lifecycle.Event.ON_RESUME) {
                        RateDialog.showDialog(activity);
                        activity.getLifecycle().removeObserver(this);
                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        paused = true;
                    }
                }
            });
        }
        if (bookmarkFlier) {
            rememberFlier(ref);
        }
    }

    /**
     * -1 means no page number extra. The flyer is bookmarked only when isIn_webview is false.
     */
    public static void openFlier(AppCompatActivity activity, final ModelFlyerRefDto ref) {
        // don't add opened flier to bookmarks unless it was opened externally(NOT in app)
        openFlier(activity, ref, -1, !ref.isIn_webview());
    }

    public static Task<ModelFlyerRefDto> getCachedFlier() {
        // Same file name as in rememberFlier and dropLastRememberedFlier, so the three share a
        // single slot.
        final File file = new File(App.getAppContext().getFilesDir(), "last_opened_page.json");
        return Task.call(() -> (ModelFlyerRefDto) FileUtils.readFromFile(ModelFlyerRefDto.class, file), Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Writes over the previous file, so only one remembered flyer exists at a time.
     */
    public static void rememberFlier(final ModelFlyerRefDto flier) {
        Task.call(() -> {
            FileUtils.writeToFile(ModelFlyerRefDto.class, flier, new File(App.getAppContext().getFilesDir(), "last_opened_page.json"));
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    public static void dropLastRememberedFlier() {
        Task.call(() -> {
            // The result of delete is not checked.
            new File(App.getAppContext().getFilesDir(), "last_opened_page.json").delete();
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Picks the target from two flags: in-webview only opens the in-app web page, in-webview plus
     * external opens a browser, and anything else opens the flyer viewer.
     */
    private static void openFylerInternal(final Activity currentActivity, ModelFlyerRefDto model, int numberPage) {
        final PackageManager pm = currentActivity.getPackageManager();
        String url = model.getWebview_url();
        if (model.isIn_webview() && !model.isExt_webview()) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;

            Intent inDetails = new Intent(currentActivity, WebSiteActivity.class);
            inDetails.putExtra("modelFlyer", model.getStore_id());
            inDetails.putExtra("Name", model.getName());
            inDetails.putExtra("URL", url);
            currentActivity.startActivity(inDetails);
        } else if (model.isIn_webview() && model.isExt_webview()) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;

            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The browser is started only if some activity resolves the intent. Otherwise the call
            // does nothing.
            if (browser.resolveActivity(pm) != null)
                currentActivity.startActivity(browser);
        } else {
            // The external flag is not checked here. Whenever isIn_webview is false, the native
            // viewer opens.
            Intent intent = new Intent(currentActivity, FlyerActivity.class);
            intent.putExtra(Tag.STORE_ID, model.getStore_id());
            intent.putExtra(Tag.FLYER_ID, model.getId());
            intent.putExtra(Tag.FLYER_NAME, model.getStore_name());
            // When there is no period, an empty date is passed.
            intent.putExtra(Tag.FLYER_DATE_FOR_VIEW, model.getPeriod() != null ? model.getPeriod().getDateForPage() : "");
            // With the -1 sentinel the page extra is left out, so the viewer falls back to its own
            // start page.
            if (numberPage != -1)
                intent.putExtra(Tag.FLYER_NUMBER_PAGE, numberPage);

            currentActivity.startActivityForResult(intent, FLY_OPEN_CODE);
            currentActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        }
    }

    /**
     * Null or empty URLs are ignored. The app context is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed. A missing handler is swallowed.
     */
    public static void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Tries the store app's details URI first. If no activity handles it, it tries the web details
     * page, and if that also fails it gives up silently.
     */
    public static void openAppPage(Activity act) {
        try {
            act.startActivity(openAppPageIntentForUrl(act, "market://details"));
        } catch (ActivityNotFoundException e) {
            try {
                act.startActivity(openAppPageIntentForUrl(act, "https://play.google.com/store/apps/details"));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private static Intent openAppPageIntentForUrl(Activity act, String scheme) {
        // Builds "<scheme>?id=<package name>" for this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", scheme, act.getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    public static void handleFBProfilePhoto(ImageView profileMainImageView) {
        String facebookId = Settings.getInstance(App.getAppContext()).getFacebookId();
        // The literal text "null" counts as no id, the same as null or empty.
        if (!TextUtils.isEmpty(facebookId) && !"null".equals(facebookId)) {
            String url = "https://graph.facebook.com/" + facebookId + "/picture?type=large&w\u200c\u200bidth=720&height=720";
            // 100 dp in pixels is the square size the photo is cropped to before the circle
            // transform.
            int sizePx = ViewUtil.dpToPx(App.getAppContext(), 100.0F);
            Picasso.get().load(url)
                    .centerCrop()
                    .resize(sizePx, sizePx)
                    .transform(new PicassoCircleTransform())
                    .placeholder(R.drawable.ic_profile_empty)
                    .into(profileMainImageView);
        } else {
            // Without an id, only the empty-profile drawable is shown.
            Picasso.get().load(R.drawable.ic_profile_empty)
                    .into(profileMainImageView);
        }
    }

    /**
     * Starts the store screen for a result from an activity, so the result comes back to that
     * activity.
     */
    public static void storeChangeOpenWelcomeActivity(ModelFlyerRefDto model, Activity activity, int favoriteFlyerDeleteRequestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
        intent.putExtra("storeId", model.getStore_id());
        intent.putExtra("storeName", model.getName());
        activity.startActivityForResult(intent, favoriteFlyerDeleteRequestCode);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    /**
     * Fragment variant: the result goes to the fragment. The fragment must be attached, because
     * both getContext and getActivity are used.
     */
    public static void storeChangeOpenWelcomeActivity(ModelFlyerRefDto model, Fragment fragment, int favoriteFlyerDeleteRequestCode) {
        Intent intent = new Intent(fragment.getContext(), WelcomeActivity.class);
        intent.putExtra("storeId", model.getStore_id());
        intent.putExtra("storeName", model.getName());
        fragment.startActivityForResult(intent, favoriteFlyerDeleteRequestCode);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    //подтверждение для удаления Favorite скжана
    public static void showRemoveFromFavoriteDialog(Activity context, String storeName,
                                                    Runnable doThisOnAgree,
                                                    Runnable doThisOnDisagree) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        // Not cancelable, so only the two buttons close the dialog and one callback always runs.
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        Button buttonNegative = dialog.findViewById(R.id.buttonNegative);
        Button buttonPositive = dialog.findViewById(R.id.buttonPositive);

        // "%@" in the translated message is replaced by the store name, or by an empty string when
        // the name is null.
        message.setText(getTextByKey(FavoriteDialogEnum.WEET_JE_ZEKER).replace("%@",
                storeName != null ? storeName : ""));
        title.setText(getTextByKey(FavoriteDialogEnum.VERWIJDEREN_FAVORITE));
        buttonNegative.setText(getTextByKey(FavoriteDialogEnum.ANNULEER));
        buttonPositive.setText(getTextByKey(FavoriteDialogEnum.VERWIJDER));

        buttonNegative.setOnClickListener(view -> {
            // Cancel dismisses before running its callback. Confirm does it the other way round,
            // running the callback while the dialog is still shown.
            dialog.dismiss();
            if (doThisOnDisagree != null) doThisOnDisagree.run();
        });
        buttonPositive.setOnClickListener(view -> {
            if (doThisOnAgree != null) doThisOnAgree.run();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Maps six known keys to translated strings. It returns the key's own value when there is no
     * translation model, the key is not mapped, or the translation is null.
     */
    public static String getTextByKey(BaseEnum key) {
        TranslationResponseModel translateModel = App.getInstance().getTranslationModel();
        if (translateModel != null) {
            String translateText = null;
            // FavoriteDialogEnum
            if (FavoriteDialogEnum.VERWIJDEREN_FAVORITE == key)
                translateText = translateModel.getMap().getFAVORITESDELETEALERTTITLE();
            else if (FavoriteDialogEnum.WEET_JE_ZEKER == key)
                translateText = translateModel.getMap().getFAVORITESDELETEALERTMESSAGE();
            else if (FavoriteDialogEnum.ANNULEER == key)
                translateText = translateModel.getMap().getCANCEL();
            else if (FavoriteDialogEnum.VERWIJDER == key)
                translateText = translateModel.getMap().getDELETE();
                // FlyerEnum
            else if (FlyerEnum.VERVIJDER_favoriet == key)
                translateText = translateModel.getMap().getFLYERDELETEFAVORITEMESSAGE();
            else if (FlyerEnum.ALS_FAVORIET == key)
                translateText = translateModel.getMap().getFLYERADDFVORITEMESSAGE();
            if (translateText != null) return translateText;
            else return key.getValue();
        }
        return key.getValue();
    }

    public static int parseCategoryId(ModelDiscoverFeedDto item) {
        // Uses the last colon-separated part as the id. For example, "x:y:12" gives 12; "x" gives
        // -1 because there are fewer than two parts; "x:abc" gives -1 because parsing fails.
        String[] parts = item.getDiscover_alias().split(":");
        if (parts.length >= 2) {
            try {
                return Integer.parseInt(parts[parts.length - 1]);
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    /**
     * Sends the category page view of a feed's "show all" and gives the intent of its full list.
     */
    public static Intent showAllIntent(Activity activity, ModelDiscoverFeedDto data) {
        int discoverId = parseCategoryId(data);
        if (discoverId >= 0) {
            // A category id of -1 or less sends the page view without an id.
            Api.pageView("category", discoverId);
        } else {
            Api.pageView("category");
        }

        Intent intent = new Intent(activity, DiscoverItemActivity.class);
        intent.putExtra(Tag.DISCOVER_ALIAS, data.getDiscover_alias());
        intent.putExtra(Tag.DISCOVER_NAME, data.getTitle());
        return intent;
    }

    public static void displaySpeechRecognizer(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Without a speech recognizer on the device, nothing happens and no result arrives.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    public static String getCountryCode(Activity activity, double lat, double lon) {
        // English locale, and only the first match is used. The method returns null when there is
        // no match or the geocoder throws IOException.
        Geocoder geo = new Geocoder(activity, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = geo.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty())
                return addresses.get(0).getCountryCode();
        } catch (IOException ignored) {
        }
        return null;
    }

    public static String getCityName(Activity activity, double lat, double lon) {
        // Same lookup as getCountryCode, but returns the locality.
        Geocoder geo = new Geocoder(activity, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = geo.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty())
                return addresses.get(0).getLocality();
        } catch (IOException ignored) {
        }
        return null;
    }
}
