/*
 * Decides when to ask the user for an app rating and shows the rating dialog. onCreate must run
 * first: it stores the callback and loads the opt-out flag and last-ask date from the "AppRate"
 * preferences into static fields, seeding the date with the current time on first launch.
 * shouldShowRateDialog reads those fields, and showDialog builds the dialog from the translation
 * model. Declining, or rating 3 or lower, restarts the seven-day wait, while a rating above 3
 * opens the app page through AppUtils and can later opt the user out for good.
 */
package nl.brabetor.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.RoundedTransformation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RateDialog {

    //SharedPreferences file name
    private static final String PREF_NAME = "AppRate";

    //'Opt out' boolean
    private static final String KEY_OPT_OUT = "rta_opt_out";

    //'Remind me later' Date
    private static final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    /**
     * Static state shared by all calls; it stays null until onCreate runs, and
     * shouldShowRateDialog dereferences it, so onCreate must come first.
     */
    private static Date mAskLaterDate;
    private static boolean mOptOut;
    private static Callback sCallback;

    public static void onCreate(Context context, Callback callback) {
        sCallback = callback;
        final SharedPreferences prefs = prefs(context);
        // A stored 0 means no date was ever saved, so the first launch records now and the dialog
        // stays hidden for the next seven days.
        if (prefs.getLong(KEY_ASK_LATER_DATE, 0) == 0) {
            storeAskLaterDate(context);
        } else {
            mAskLaterDate = new Date(prefs.getLong(KEY_ASK_LATER_DATE, 0));
        }
        mOptOut = prefs.getBoolean(KEY_OPT_OUT, false);
    }

    //Check if the user has not opted out and at least seven days have passed since the last ask
    public static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            // Example: a date stored 8 days ago gives 691,200,000 ms, at least the 604,800,000 ms
            // of seven days, so the dialog is due.
            long msFromLastAsk = (new Date().getTime()) - mAskLaterDate.getTime();
            if (msFromLastAsk >= TimeUnit.DAYS.toMillis(7)) {
                return true;
            }
        }
        return false;
    }

    //Set the 'Remind me later' date
    private static void storeAskLaterDate(Context context) {
        long now = System.currentTimeMillis();
        mAskLaterDate = new Date(now);
        // The static field is set before the asynchronous apply(), so the in-memory check sees the
        // new date at once.
        prefs(context).edit().putLong(KEY_ASK_LATER_DATE, now).apply();
    }

    //Set the 'Opt out' flag
    private static void setOptOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
        mOptOut = true;
    }

    //Local storage
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getTitle(TranslationResponseModel model) {
        return model.getMap().getRateAppTitle();
    }

    private static String getMessage(TranslationResponseModel model) {
        return model.getMap().getRateAppDescription();
    }

    private static String getOKButtonText(TranslationResponseModel model) {
        return model.getMap().getSELECT();
    }

    private static String getCancelButtonText(TranslationResponseModel model) {
        return model.getMap().getRateNotNow();
    }

    // show the rating dialog
    public static void showDialog(final AppCompatActivity activity) {
        TranslationResponseModel model = App.getInstance().getTranslationModel();
        if (model == null) {
            return;
        }

        // Not cancelable, so a back press cannot close it; only the buttons dismiss it.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        // A Handler built without a looper binds to the calling thread's looper, so showDialog
        // must run on a thread that has one, normally the main thread.
        final Handler handler = new Handler();

        dialog.setContentView(R.layout.user_rating);
        ImageView img_appicon = dialog.findViewById(R.id.app_icon);
        TextView txt_title = dialog.findViewById(R.id.rate_title);
        TextView txt_description = dialog.findViewById(R.id.rate_msg);

        Button btn_negative = dialog.findViewById(R.id.buttonNegative);
        Button btn_positive = dialog.findViewById(R.id.buttonPositive);

        Picasso.get().load(R.mipmap.app_icon).transform(new RoundedTransformation(ViewUtil.dpToPx(activity, 10.0f), 0)).into(img_appicon);
        txt_title.setText(getTitle(model));
        txt_description.setText(getMessage(model));

        final RatingBar ratebar = dialog.findViewById(R.id.rate_stars);
        // The positive button starts disabled unless the bar already holds a rating, and the
        // listener below enables it once a star is chosen.
        btn_positive.setEnabled(ratebar.getRating() > 0);

        btn_positive.setText(getOKButtonText(model));

        ratebar.setOnRatingBarChangeListener((ratingBar, rating, fromUser)
                -> btn_positive.setEnabled(rating > 0));

        btn_negative.setText(getCancelButtonText(model));
        btn_negative.setOnClickListener(view -> {
            RateDialog.negative(dialog);
            if (sCallback != null) sCallback.onNoClicked();
        });

        btn_positive.setOnClickListener(view -> {

            // Ratings of 4 or 5 send the user to the app page; 3 or lower are handled like "not
            // now" and restart the wait.
            if (ratebar.getRating() > 3) {
                AppUtils.openAppPage(activity);
                handler.postDelayed(() -> {
                    // After 4 seconds the user counts as having left for the app page only if the
                    // activity is no longer resumed; only then is the dialog closed and the
                    // opt-out stored, otherwise it stays open.
                    if (activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                        RateDialog.positive(dialog);
                    }
                }, 4000);
            } else {
                RateDialog.negative(dialog);
            }
            // Fires at once for every rating, before the delayed check has run.
            if (sCallback != null) sCallback.onYesClicked((int) ratebar.getRating());
        });
        dialog.show();
    }

    private static void negative(Dialog dialog) {
        dialog.dismiss();
        // Restarts the seven-day wait from the moment of dismissal.
        storeAskLaterDate(dialog.getContext().getApplicationContext());
    }

    private static void positive(Dialog dialog) {
        // The dismiss may run 4 seconds after the click, so it is guarded by isShowing and any
        // failure is reported to Crashlytics instead of thrown; the opt-out is stored either way.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        setOptOut(dialog.getContext().getApplicationContext());
    }

    /**
     * Reports which button was pressed; onYesClicked receives the star rating cast to int,
     * dropping any half star.
     */
    public interface Callback {
        void onNoClicked();

        void onYesClicked(int rating);
    }

}
