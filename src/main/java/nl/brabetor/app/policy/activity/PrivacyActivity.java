/*
 * Shows either the terms and conditions or the privacy policy text, chosen by an integer "flag"
 * intent extra, on the app's base screen with a bottom toolbar. onCreate picks the request, which
 * fetches the text through PrivacyRequestManager and, on success, fills the title and body views;
 * a progress overlay covers the screen while a request is pending. The title comes from the
 * translation model when it has a matching entry, otherwise from the enum key itself. A recorded
 * offline state makes the activity recreate itself once the network returns.
 */
package nl.brabetor.app.policy.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.conditions.controller.ChangeTextManager;
import nl.brabetor.app.conditions.model.GetConditionsResponseModel;
import nl.brabetor.app.constants.enums.PrivacyEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.PrivacyRequestManager;
import nl.brabetor.app.policy.model.GetPolicyResponseModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class PrivacyActivity extends BaseActivity {

    private ImageView back;
    private View layoutProgress;


    private ChangeTextManager changeTextManager;
    private TextView title;
    private TextView body;
    
    /**
     * Read once in onCreate and may be null; getTextByKey falls back to the raw key in that case.
     */
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        translate = App.getInstance().getTranslationModel();
        changeTextManager = new ChangeTextManager(this);
        // The tab index defaults to 4 when the intent has no TAB_SELECTED_INDEX extra.
        setupBottomToolbar(this, getIntent().getIntExtra(TAB_SELECTED_INDEX, 4), translate);

        initViews();
        back.setImageDrawable(getResources().getDrawable(R.drawable.icn_back));
        back.setOnClickListener(view -> finish());

        // A value of 1 selects the conditions; any other value takes the policy branch, and 0,
        // which is also the default, additionally calls finish().
        int flag = this.getIntent().getIntExtra("flag", 0);

        if (flag == 0) {
            finish();
        }
        if (flag == 1) {
            initConditionsRequest();

            //analytics pageview
            Api.pageView("terms-and-conditions");
        } else {
            initPolicyRequest();

            //analytics pageview
            Api.pageView("privacy");
        }
    }

    @Override
    protected void connectedToNetwork() {
        // Only a stored "no_network" value triggers a reload; removing it before recreate() gives
        // one recreation per recorded offline state.
        final String network_state = SharedPreferencesHelper.getString(this, "network_state");
        if (network_state != null) {
            if (network_state.equals("no_network")) {
                SharedPreferencesHelper.removeData(this, "network_state");
                recreate();
            }
        }
    }

    /**
     * On failure or an invalid response the progress overlay is hidden without showing content.
     */
    private void initConditionsRequest() {
        showProgress();
        BaseCallback baseCallback = new BaseCallback<GetConditionsResponseModel>() {
            @Override
            public void onSuccess(GetConditionsResponseModel result, int code) {
                // A null result skips the hide, so the overlay stays up. The body is first set as
                // plain text and then replaced by hyperlink() with a clickable version.
                if (result != null) {
                    String body = result.getBody();
                    result.getTitle();

                    handleTextViewData(body, "conditions");

                    hyperlink(PrivacyActivity.this.body, result);
                    hideProgress();
                }

            }

            @Override
            public void onFailure(Object errorBody, String errorMessage, int code) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }
        };
        PrivacyRequestManager.getInstance().getConditions(this, baseCallback);
    }

    /**
     * As with conditions, a non-null success, a failure or an invalid response hides the progress
     * overlay.
     */
    private void initPolicyRequest() {
        showProgress();
        BaseCallback baseCallback = new BaseCallback<GetPolicyResponseModel>() {
            @Override
            public void onSuccess(GetPolicyResponseModel result, int code) {
                if (result != null) {
                    String body = result.getBody();

                    handleTextViewData(body, "policy");
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Object errorBody, String errorMessage, int code) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }
        };
        PrivacyRequestManager.getInstance().getPrivacy(this, baseCallback);
    }

    /**
     * type selects the branch: conditions text is shown as is, while policy text goes through
     * ChangeTextManager.policyTextBuilder to become a SpannableString; any other type only hides
     * the overlay.
     */
    private void handleTextViewData(String text, String type) {
        if (type.equals("conditions")) {
            title.setText(getTextByKey(PrivacyEnum.ALGEMENE_VOORVAARDEN.getValue(), translate));
            body.setText(text);
        } else if (type.equals("policy")) {
            SpannableString privacyTextBuilder = changeTextManager.policyTextBuilder(text);
            title.setText(getTextByKey(PrivacyEnum.PRIVACY_BELEID.getValue(), translate));
            body.setText(privacyTextBuilder);
        }

        hideProgress();
    }

    private void initViews() {
        layoutProgress = findViewById(R.id.layout_progress);
        title = findViewById(R.id.textViewTitle);
        back = findViewById(R.id.imageViewLeft);
        body = findViewById(R.id.textPrivacy);
    }

    /**
     * Maps the two known keys to their translated titles. The key itself comes back when translate
     * is null, when the key matches neither enum value, or when the translation entry is null;
     * with no translation model loaded, the policy title shows
     * PrivacyEnum.PRIVACY_BELEID.getValue().
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        if (translate != null) {
            String text = null;
            if (PrivacyEnum.ALGEMENE_VOORVAARDEN.getValue().equals(key)) {
                text = translate.getMap().getLICENSENAVIGATIONTITLE();
            } else if (PrivacyEnum.PRIVACY_BELEID.getValue().equals(key)) {
                text = translate.getMap().getSETTINGSPRIVACYPOLICY();
            }
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    /**
     * Turns the last 20 characters of the conditions body into a link that opens a fixed web
     * address through an ACTION_VIEW intent; for a 100-character body the span covers 80 to 100. A
     * body shorter than 20 characters gives a negative start, and setSpan throws
     * IndexOutOfBoundsException. LinkMovementMethod is what passes taps on to the ClickableSpan.
     */
    private void hyperlink(TextView textView, GetConditionsResponseModel result) {
        SpannableString spannableString = new SpannableString(result.getBody());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")));
            }
        };
        spannableString.setSpan(clickableSpan1, spannableString.length() - 20, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showProgress() {
        // runOnUiThread lets request callbacks call this from any thread; on the UI thread it runs
        // at once, otherwise it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of calling the superclass handler.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes "internet_pop_app" as closed to shared preferences each time the activity stops.
        SharedPreferencesHelper.putString(PrivacyActivity.this, "internet_pop_app", "closed");
    }
}
