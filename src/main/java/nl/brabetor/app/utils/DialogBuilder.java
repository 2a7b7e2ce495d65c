/*
 * Builds a modal "no connection" alert from the dialog_internet layout, filling its title, message
 * and two button labels from the app's translation model, or from DialogsEnum defaults when no
 * model is loaded. create() inflates the view, wires the buttons and stores "opened" under the
 * "internet_pop_app" preference. Either button dismisses the dialog, stores "closed" and sends a
 * local "dialog_internet_clicked" broadcast whose "clickName" extra is "Ok" or "Annuleer". The
 * static cancel flag is shared by every instance, so after one cancel, later dialogs show the
 * repeat message.
 */
package nl.brabetor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DialogBuilder {

    private Activity context;
    private AlertDialog dialog;
    private Button negative, positive;
    private TextView message, title;
    private String dialogType;
    private TranslationResponseModel translate;
    /**
     * Static, private and only ever set to true here, so once any dialog's negative button is
     * pressed, every dialog built afterwards in the same process uses the "again" message.
     */
    private static boolean isAnnuleerClicked;

    public DialogBuilder(Activity activity) {
        context = activity;
        // Read once here, so a translation model loaded after construction is not seen by this
        // instance.
        translate = App.getInstance().getTranslationModel();
    }

    public AlertDialog create() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_internet, null);

        alertDialogBuilder.setView(view);

        dialog = alertDialogBuilder.create();
        // With both cancel paths turned off, back presses and outside touches do nothing. Only the
        // two buttons close the dialog, so closing always sends the broadcast and stores "closed".
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Must run before the listeners and setText calls below, which use the fields it fills.
        initInternetDialogViews(view);
        internetViewOnClicked();

        SharedPreferencesHelper.putString(context, "internet_pop_app", "opened");

        title.setText(getTextByKey(DialogsEnum.TITLE));
        negative.setText(getTextByKey(DialogsEnum.NEGATIVE));
        positive.setText(getTextByKey(DialogsEnum.POSITIVE));
        message.setText(getTextByKey(DialogsEnum.MESSAGE));

        return dialog;
    }

    private String getTextByKey(DialogsEnum dialogsEnum) {
        if (translate != null) {
            switch (dialogsEnum) {
                case TITLE:
                    return translate.getMap().getNOCONNECTIONALERTTITLE();
                case MESSAGE:
                    return isAnnuleerClicked ?
                            translate.getMap().getNOCONNECTIONALERTAGAINMESSAGE() :
                            translate.getMap().getNOCONNECTIONALERTMESSAGE();
                case POSITIVE:
                    return translate.getMap().getACCEPT();
                case NEGATIVE:
                    return translate.getMap().getCANCEL();
            }
        }
        // Reached when no translation model is loaded or the constant has no case above, so the
        // enum's own value is the fallback text.
        return dialogsEnum.getValue();
    }

    private void initInternetDialogViews(View view) {
        negative = view.findViewById(R.id.buttonNegative);
        positive = view.findViewById(R.id.buttonPositive);
        message = view.findViewById(R.id.message);
        title = view.findViewById(R.id.title);
    }

    private void internetViewOnClicked() {

        // Clearing the transformation method stops the button from rewriting its text, such as the
        // default all-caps, so labels show exactly as translated.
        negative.setTransformationMethod(null);
        positive.setTransformationMethod(null);

        positive.setOnClickListener(view -> {
            dialog.dismiss();
            sendBroadCast("Ok");
            SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
        });

        negative.setOnClickListener(view -> {
            dialog.dismiss();
            sendBroadCast("Annuleer");
            SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
            // Set after dismissal, so it changes only the message of dialogs created later, not
            // this one.
            isAnnuleerClicked = true;
        });
    }

    private void sendBroadCast(String name) {
        Intent intent = new Intent("dialog_internet_clicked");
        intent.putExtra("clickName", name);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
