/*
 * Shows a portrait two-column grid of stores that the user can add or remove, with an alphabet
 * index list beside it that scrolls the grid to header rows. An AddStoresPresenter is created with
 * this activity, attached as its view and then told the view is ready. From then on it drives the
 * screen through the ContractView callbacks: setData, updateData, the progress overlay and
 * finishActivity. Add and delete taps from StoresLikeGroupedAdapter are forwarded to the
 * presenter. The Ready tab and a restored network connection both call presenter.clickSetChange,
 * while Cancel simply closes the screen.
 */
package nl.brabetor.app.activityV2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.adapter.StoresLikeGroupedAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteEnum;
import nl.brabetor.app.decoration.AllStoresDecoration;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.presenter.AddStoresPresenter;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class AddStoresActivity extends BaseActivity implements StoresLikeGroupedAdapter.EventListener,
        AddStoresPresenter.ContractView {

    RecyclerView rv;
    TextView tabCancel;
    TextView tabReady;
    TextView title;
    StoresLikeGroupedAdapter adapter;
    View progressLayout;
    GridLayoutManager mLayoutManager;
    ListView lvMain;
    AddStoresPresenter presenter;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Flat list from the last setData call. It is read only by the index click handler, which
     * matches its String header entries against index letters. It stays null until the presenter
     * first calls setData, so index taps before then do nothing.
     */
    ArrayList<Object> data;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // onStop writes the same value to this key, so it reads "closed" both while this screen
        // starts and after it leaves view.
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");

        translate = App.getInstance().getTranslationModel();

        // Must run after translate is loaded, because the toolbar labels are resolved from it.
        setupTopToolbar();

        progressLayout = findViewById(R.id.layout_progress);
        // Swallow touches so the content underneath can't be used while loading
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new GridLayoutManager(this, 2);
        // The grid has two columns. View types 1000 and 1002 take the full row (2 spans), and 1001
        // takes one cell, so two 1001 items sit side by side. The lookup reads the adapter field,
        // which is assigned below. That works because spans are only requested during layout,
        // after setAdapter.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1002) {
                    return 2;
                } else if (viewType == 1001) {
                    return 1;
                } else if (viewType == 1000) {
                    return 2;
                } else {
                    return 0;
                }
            }
        });
        adapter = new StoresLikeGroupedAdapter(this, this, false);
        rv.addItemDecoration(new AllStoresDecoration(this));
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        lvMain = (ListView) findViewById(R.id.lvMain);

        // attachView comes before viewIsReady, so any callback the presenter makes while loading
        // (setData, showProgress) already has a view to call.
        presenter = new AddStoresPresenter(this);
        presenter.attachView(this);
        presenter.viewIsReady();
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data == null) return;
                // Entry 0 of the index jumps to the top. Other entries find the index row's own
                // letter as a header string in data ("#" stands for the "0-9" header).
                if (position == 0) {
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    // The text of the tapped index row, for example "B", which is then searched
                    // for as a header entry in data.
                    String letter = arrayAdapter.getItem(position);
                    String header = "#".equals(letter) ? "0-9" : letter;
                    for (int i = 0; i < data.size(); i++) {
                        if (header.equals(data.get(i))) {
                            // The loop does not break, so when the letter occurs more than once
                            // the last match wins. The header is placed at the top of the list.
                            mLayoutManager.scrollToPositionWithOffset(i, 0);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void connectedToNetwork() {
        // Acts only when the stored state is "no_network". It removes the key so a later reconnect
        // does nothing until the flag is set again, then repeats the Ready action. The null check
        // covers a call before onCreate has created the presenter.
        String noNetwork = SharedPreferencesHelper.getString(this, "network_state");
        if (noNetwork != null && noNetwork.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            if (presenter != null) {
                presenter.clickSetChange();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
    }

    /**
     * Plain item taps do nothing here. Adding and deleting arrive through onClickAddStore and
     * onClickDeleteStore.
     */
    @Override
    public void onItemClick(int position, int groupPosition) {

    }

    private void setupTopToolbar() {
        tabCancel = (TextView) findViewById(R.id.tabCancel);
        tabReady = (TextView) findViewById(R.id.tabReady);
        title = (TextView) findViewById(R.id.title);

        tabReady.setText(getTextByKey(FavoriteEnum.GEREED.getValue(), translate));
        tabCancel.setText(getTextByKey(FavoriteEnum.ANNULEER.getValue(), translate));
        title.setText(getTextByKey(FavoriteEnum.TOEVOEGEN.getValue(), translate));

        tabCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickSetChange();
            }
        });
    }

    /**
     * Maps each of the three FavoriteEnum keys to its translated string. It returns the key itself
     * when the model is null, the key matches none of the three, or the translated value is null.
     * For example, GEREED with a null getREADY() yields GEREED's own value.
     */
    private String getTextByKey(String keyResource, TranslationResponseModel model) {
        if (model != null) {
            String value = null;
            if (FavoriteEnum.GEREED.getValue().equals(keyResource)) {
                value = model.getMap().getREADY();
            } else if (FavoriteEnum.ANNULEER.getValue().equals(keyResource)) {
                value = model.getMap().getFAVORITESCANCEL();
            } else if (FavoriteEnum.TOEVOEGEN.getValue().equals(keyResource)) {
                value = model.getMap().getAPPEND();
            }
            if (value != null) {
                return value;
            }
        }
        return keyResource;
    }

    @Override
    public void onClickAddStore(int position, ModelStoreRealm modelStoreRealm) {
        presenter.onStoreAdded(position, modelStoreRealm);
    }

    @Override
    public void onClickDeleteStore(int position, int groupPosition) {
        // The presenter takes the group position first, the reverse of this callback's parameter
        // order.
        presenter.onStoreDelete(groupPosition, position);
    }

    @Override
    public void showProgress() {
        // Posted to the UI thread so the presenter can call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void finishActivity() {
        // Reports RESULT_OK to the starting activity. The Cancel tab finishes without setting a
        // result, which leaves the default RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setData(ArrayList<Object> data, String[] alphabet, HashSet<Integer> stores, HashSet<Integer> newStores) {
        // Each call replaces the kept list and builds a new index adapter from the given letters.
        this.data = data;
        arrayAdapter = new ArrayAdapter<>(this, R.layout.list_alphabet_item, alphabet);
        lvMain.setAdapter(arrayAdapter);
        adapter.setData(data, stores, newStores);
    }

    @Override
    public void updateData(ArrayList<Object> data, int position, HashSet<Integer> stores, HashSet<Integer> newStores) {
        // Only the grid adapter is refreshed. this.data keeps the list from the last setData call,
        // and the index searches that list.
        adapter.updateData(data, position, stores, newStores);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity's own teardown.
        presenter.finish();
        super.onDestroy();
    }
}
