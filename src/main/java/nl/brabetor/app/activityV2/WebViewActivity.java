/*
 * Shows store text passed in through intent extras: "webInfo" as the title and "webData" as the
 * body. A button opens the store website in WebSiteActivity, passing the store id, name and URL it
 * was given. The button label comes from the translation model, so without that model the button
 * is hidden and has no click action. connectedToNetwork recreates the screen once a stored
 * "no_network" flag shows that the connection has come back.
 */
package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class WebViewActivity extends BaseActivity {

    private TextView title, content;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        back = (ImageView) findViewById(R.id.imageViewLeft);
        back.setImageDrawable(getResources().getDrawable(R.drawable.icn_back));
        back.setOnClickListener(view -> finish());

        title = (TextView) findViewById(R.id.textViewTitle);
        content = (TextView) findViewById(R.id.webContent);

        String webData = getIntent().getStringExtra("webData");
        String webInfo = getIntent().getStringExtra("webInfo");
        String webUrl = getIntent().getStringExtra("webUrl");
        // A missing "storeId" extra defaults to 0 and is still forwarded under the "modelFlyer"
        // key.
        final int storeId = getIntent().getIntExtra("storeId", 0);

        title.setText(webInfo);
        content.setText(webData);

        Button goWeb = (Button) findViewById(R.id.goto_web);

        TranslationResponseModel tmodel = App.getInstance().getTranslationModel();
        if (tmodel != null) {
            goWeb.setText(tmodel.getMap().getSTOREPAGEWEBSITE());

            // The lambda captures webInfo and webUrl as read here. A null URL is forwarded as it
            // is.
            goWeb.setOnClickListener(view -> {
                Intent intent = new Intent(WebViewActivity.this, WebSiteActivity.class);
                intent.putExtra("modelFlyer", storeId);
                intent.putExtra("Name", webInfo);
                intent.putExtra("URL", webUrl);
                startActivity(intent);
            });
        } else {
            goWeb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void connectedToNetwork() {
        String network_type = SharedPreferencesHelper.getString(this, "network_state");
        // The flag is removed before recreate() so the next reconnect does not recreate the screen
        // again.
        if (network_type != null && network_type.equals("no_network")) {
            //recreate activity when network return
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }
}
