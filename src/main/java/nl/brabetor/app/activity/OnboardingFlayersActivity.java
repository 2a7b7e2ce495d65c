/*
 * Shows a one-column grid of stores that the user can pick as first favorites, and then moves on
 * to the main screen. The activity builds its views and a presenter, and it attaches the adapter
 * before it tells the presenter the view is ready. The presenter sends store data back through
 * setData. Taps on grid items pass through onClickAddStore to the presenter, and the presenter's
 * selected set decides what OK does. With picks, OK first opens the welcome screen for a result
 * and then has the presenter add the stores; with none, it goes straight on. soccedProcess and the
 * progress methods are how the presenter drives the screen.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.adapter.FirstFavoriteItemsAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.OnboardingEnam;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.presenter.OnboardingFlayersPresenter;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.VerticalSpaceItemFirstFavorite;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class OnboardingFlayersActivity extends AppCompatActivity implements View.OnClickListener, OnboardingFlayersPresenter.Listener,
        FirstFavoriteItemsAdapter.EventListener {

    private TextView title;
    private TextView massage;
    private TextView reject;
    private TextView tabtitle;
    /**for list and recycler view*/
    private  RecyclerView rv;
    private FirstFavoriteItemsAdapter adapter;
    private GridLayoutManager layoutManager;
    private Button ok;
    private OnboardingFlayersPresenter presenter;
    private View progressLayout;
    private TranslationResponseModel translate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_favorite);
        // The screen is locked to portrait only when ViewUtil reports the device as portrait-only;
        // otherwise rotation stays free.
        if(ViewUtil.isPortraitOnly(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initViews must run before setTextViews and before rv is configured, because both use the
        // views it looks up. initObjects supplies the translation model and the layout manager
        // that are read next.
        initViews();
        initObjects();
        setTextViews();
        // The adapter is built after the presenter but before viewIsReady, so data that the
        // presenter delivers through setData has an adapter to land in.
        adapter = new FirstFavoriteItemsAdapter(this, this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new VerticalSpaceItemFirstFavorite(4));
        // These layout flags let content draw behind the status bar. On Lollipop and later the bar
        // itself is also made transparent, since setStatusBarColor exists only from that level.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ok.setPadding(86,0,86,0);
        // OK starts disabled and is enabled again only from onClickAddStore, once the adapter
        // reports a selection.
        ok.setEnabled(false);
        presenter.viewIsReady();
        presenter.attachView(this);

    }

    private void initViews() {
        title = findViewById(R.id.titleTextView);
        massage = findViewById(R.id.contentTextView);
        reject = findViewById(R.id.rejectTextView);
        tabtitle = findViewById(R.id.tabSkip);
        rv = findViewById(R.id.rvPopularsFlayers);
        ok = findViewById(R.id.okButton);
        progressLayout = findViewById(R.id.layout_progress);
        title.setOnClickListener(this);
        massage.setOnClickListener(this);
        reject.setOnClickListener(this);
        tabtitle.setOnClickListener(this);
        ok.setOnClickListener(this);
        tabtitle.setAlpha(1);
    }

    private void initObjects() {
        translate = App.getInstance().getTranslationModel();
        layoutManager = new GridLayoutManager(this, 1);
        presenter = new OnboardingFlayersPresenter(this);
    }

    private void setTextViews(){
        // Texts are replaced only when both the model and its map exist; otherwise the layout's
        // own texts stay.
        if (translate != null && translate.getMap() != null) {
            title.setText(translate.getMap().getSelectYourFavorites());
            massage.setText(getTextByKey(OnboardingEnam.ONBOARDING_FAVORITES_MESSAGE.getValue(), translate));
            reject.setText(getTextByKey(OnboardingEnam.CANCEL.getValue(), translate));
            tabtitle.setText(getTextByKey(OnboardingEnam.SKIP.getValue(), translate));
            ok.setText(getTextByKey(OnboardingEnam.OKAY.getValue(), translate));
        }
    }

    /**
     * Maps an onboarding key to its translated text. The result starts as the key itself and is
     * returned unchanged when no branch matches or the getter returns null. With no translation
     * for SKIP, for example, the skip tab shows the SKIP key value.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
        String result = key;
        if (translationResponseModel != null) {
            if (OnboardingEnam.ONBOARDING_FAVORITES_TITLE.getValue().equals(key)) {
                result = translationResponseModel.getMap().getONBOARDINGFAVORITESTITLE();
            } else if (OnboardingEnam.ONBOARDING_FAVORITES_MESSAGE.getValue().equals(key)) {
                result = translationResponseModel.getMap().getONBOARDINGFAVORITESMESSAGE();
            }else if (OnboardingEnam.SKIP.getValue().equals(key)) {
                result = translationResponseModel.getMap().getoNBOARDINGLOCATIONSKIPBUTTON();
            }else if (OnboardingEnam.CANCEL.getValue().equals(key)) {
                result = translationResponseModel.getMap().getoNBOARDINGLOCATIONCANCELBUTTON();

            }else if (OnboardingEnam.OKAY.getValue().equals(key)) {
                result = translationResponseModel.getMap().getOK();
            }
        }
        return result != null ? result : key;
    }

    private void sendResultActivity() {
        Intent myIntent = new Intent(OnboardingFlayersActivity.this, WelcomeActivity.class);
        // Request code 112 is matched in onActivityResult, and the slide-up animation replaces the
        // default transition.
        startActivityForResult(myIntent,112);
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    private void goToNextActivity(){
        startActivity(new Intent(OnboardingFlayersActivity.this, MainActivity.class));
        // finish removes this screen, so pressing back on the main screen does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabSkip:
            case R.id.rejectTextView:
                goToNextActivity();
                break;
            case  R.id.okButton:
                // The presenter's selected set decides the route, not the button's enabled state.
                // Picks go through the welcome screen first; no picks go straight to the main
                // screen.
                if (presenter.selected.size() != 0) {
                    sendResultActivity();
                } else {
                    goToNextActivity();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Stores are added on return from the welcome screen whatever the result code, because
            // resultCode is not checked.
            case (112) :
                presenter.addStores();
                break;
        }
    }

    @Override
    public void onClickAddStore(ModelStore store, HashSet<Integer> selected) {
        // The presenter records the tapped store, and then the adapter reports whether anything is
        // still selected. Deselecting the last store therefore disables OK again.
        presenter.onStoreAdded(store, selected);
        ok.setEnabled(adapter.hasSelected());
    }

    @Override
    public void setData(ArrayList<Object> data) {
            adapter.setData(data);
    }



    @Override
    public void soccedProcess() {
        // Waits 500 ms and then leaves for the main screen, which also finishes this activity.
        new Handler().postDelayed(() -> {
            goToNextActivity();
        }, 500);
    }

    @Override
    public void showProgress() {
        // These calls are wrapped in runOnUiThread so the presenter may call them from a
        // background thread.
        runOnUiThread(() -> progressLayout.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> progressLayout.setVisibility(View.GONE));
    }

}
