/*
 * Shows a portrait-only FAQ list. onCreate creates the adapter and layout manager, binds the
 * views, then sets the back icon and a translated title. It then asks FAQRequestManager for the
 * content, and the callback passes the result to the adapter. The adapter calls back through
 * autoScrollEndItem to scroll the list, and the back arrow closes the screen. Each creation
 * reports the "faq" page view.
 */
package nl.brabetor.app.activityV2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.FAQAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FaqEnum;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.FAQRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class FAQActivity extends AppCompatActivity implements View.OnClickListener, FAQAdapter.EventListener {
    private ImageView back;
    private TextView title;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FAQAdapter adapter;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(@Nullable Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_faq);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initObjects must run first because the title and RecyclerView setup below read
        // translate, adapter and layoutManager. initViews must run before the icon is set, because
        // back stays null until it is found.
        initObjects();
        initViews();
        back.setImageDrawable(getResources().getDrawable(R.drawable.icn_back));
        // getTextByKey returns the key itself when there is no translation model or no translated
        // value, so the title is never null.
        title.setText(getTextByKey(FaqEnum.FAQ_NAVIGATION_TITLE.getValue(), translate));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The request is asynchronous, so the list stays empty until onSuccess. Failures and
        // invalid responses leave it empty and show no message.
        getContentPage();
        Api.pageView("faq");
    }

    private void initViews() {
        back = findViewById(R.id.imageViewLeft);
        title = findViewById(R.id.textViewTitle);
        recyclerView = findViewById(R.id.rvFaq);
        back.setOnClickListener(this);
    }

    private void initObjects() {
        translate = App.getInstance().getTranslationModel();
        adapter = new FAQAdapter(this);
        layoutManager = new LinearLayoutManager(this);
    }

    private void getContentPage() {
        BaseCallback<ModelFaq> content = new BaseCallback<ModelFaq>() {
            @Override
            public void onFailure(Object object, String message, int responseCode) {

            }

            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onSuccess(ModelFaq object, int statuscode) {
               // The parsed model goes to the adapter together with this activity.
               adapter.setData(object, FAQActivity.this);
            }
        };
        FAQRequestManager.getInstance()
                .getFAQContent(this, content);
    }

    /**
     * Only FAQ_NAVIGATION_TITLE is recognised. A null model, any other key, or a null translated
     * value returns the key unchanged. For example, with data == null the call returns
     * FaqEnum.FAQ_NAVIGATION_TITLE.getValue() as the title.
     */
    private String getTextByKey(String key, TranslationResponseModel data) {
        String result = null;
        if(data == null) {
            return key;
        }
        if(FaqEnum.FAQ_NAVIGATION_TITLE.getValue().equals(key)) {
            result = data.getMap().getFAQNAVIGATIONTITLE();
        }
        return result == null ? key : result;
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is wired to this listener, and it just closes the screen.
        switch (view.getId()) {
            case R.id.imageViewLeft:
                this.finish();
                break;
        }
    }

    @Override
    public void autoScrollEndItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }
}
