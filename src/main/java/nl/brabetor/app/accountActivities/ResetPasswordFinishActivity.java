/*
 * Confirmation screen shown after a password reset request. It displays translated title, message
 * and button texts and has no other state. The close tab, the done button and the system back
 * button all call the same method, which only finishes the activity, so the user returns to
 * whatever screen lies below it.
 */
package nl.brabetor.app.accountActivities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class ResetPasswordFinishActivity extends BaseActivity{

    Button buttonNext;
    RelativeLayout close;
    private TextView title, massage;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resset_password_finish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        buttonNext= findViewById(R.id.buttonLogin);
        close =  findViewById(R.id.backTab);

        // Each text falls back to its enum key string when the translation model is null or lacks
        // the entry.
        title.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));
        massage.setText(getTextByKey(LoginEnum.ER_IS_EEN.getValue(), translate));
        buttonNext.setText(getTextByKey(LoginEnum.KLAAR.getValue(), translate));

        close.setOnClickListener(view->{
            onClickNextButton();
        });

        // Clearing the button's transformation method shows the translated label exactly as given.
        buttonNext.setTransformationMethod(null);
        buttonNext.setOnClickListener(view->{
            onClickNextButton();
        });

    }

    @Override
    protected void connectedToNetwork() {
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null && state.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    /**
     * Checks the key against three known values and returns the key itself when the model or the
     * matched translation is null.
     */
    private String getTextByKey(String getKey, TranslationResponseModel model) {
        String foundValue = null;
        if (model != null) {
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.ER_IS_EEN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINEMAILSENTMESSAGE();
            } else if (LoginEnum.KLAAR.getValue().equals(getKey)) {
                foundValue = model.getMap().getOK();
            }

            if (foundValue != null) {
                return foundValue;
            }else {
                return getKey;
            }
        }else {
            return getKey;
        }
    }

    private void onClickNextButton(){
        finish();
    }

    /**
     * Back is routed through onClickNextButton so that every way of leaving this screen ends in
     * the same plain finish.
     */
    @Override
    public void onBackPressed(){
        onClickNextButton();
    }
}
