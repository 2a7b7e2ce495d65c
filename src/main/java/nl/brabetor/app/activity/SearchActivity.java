/*
 * Runs a search screen whose edit field requests suggestions from SearchRequestManager as the user
 * types and shows them in a RecyclerView, which otherwise holds the search history from
 * RealmDataService. A query can be submitted by the keyboard search action, by speech, or by
 * tapping a list item. Each submission is recorded through RealmDataService and opens
 * SearchResultsActivity with request code 1010. That screen's reply either puts a title back in
 * the field or closes this screen too. Continue-request events from the view model repeat the
 * suggestion request for the last typed text held in searchItem.
 */
package nl.brabetor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.SearchStoresAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.OntdekEnum;
import nl.brabetor.app.dataModel.modelSearchResult.SearchResult;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.SearchRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SearchActivity extends BaseActivity implements SearchStoresAdapter.EventListener {

    /**
     * Passed as a string to saveSearchItem with every recorded query.
     */
    private String MAX_SEARCHES_TO_SAVE = "25";

    SearchStoresAdapter adapter;
    private ImageView mic, deleteText, back;
    /**
     * onActivityResult uses this code to route the recognizer's reply, so it must differ from the
     * 1010 used for the results screen.
     */
    private static final int SPEECH_REQUEST_CODE = 3;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView rv;
    private EditText editTextSearch;
    private TranslationResponseModel translate;
    private NetworkRequestViewModel viewModel;
    private final String TAG = SearchActivity.class.getName();
    /**
     * Last non-empty text typed into the field, which the view model observer reads to repeat a
     * suggestion request; it is not reset when the field is emptied.
     */
    String searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stoers);
        // May be null, in which case getTextByKey returns the raw key as the hint.
        translate = App.getInstance().getTranslationModel();

        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        mic = (ImageView) findViewById(R.id.microphone);
        deleteText = (ImageView) findViewById(R.id.close);
        back = (ImageView) findViewById(R.id.imageViewBack);

        editTextSearch.setHint(getTextByKey(OntdekEnum.WINKEL_AND_MORE.getValue(), translate));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view model must exist before setupViewModelRequest, which observes its LiveData with
        // this activity as lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        rv = (RecyclerView) findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this);
        adapter = new SearchStoresAdapter(SearchActivity.this, this);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);

        // The list starts with stored history; typing later replaces it with suggestions.
        adapter.update(RealmDataService.getInstance().getSearchHistoryItems());
        setupEditTextSearch();

    }

    private void setupViewModelRequest(){
        // Only an event equal to the search-suggestions request name triggers a retry, and only
        // once some text has been typed; all other events are ignored.
        viewModel.getContinueRequestLiveData().observe(SearchActivity.this,event -> {
            if ( event != null){
                if (event.equals(RequestNameEnum.SEARCH_REQUEST_MANAGER__GET_SEARCH_SUGGESTIONS.getValue())) {
                    if (searchItem != null && !searchItem.isEmpty()) {
                        searchStores(searchItem);
                        Log.i(TAG, "::: - > searchStores");
                    }
                }
            }
        });
    }

    @Override
    protected void connectedToNetwork() {
        // The stored network_state flag is removed before recreate(), so a later call finds no
        // flag and does nothing.
        if (context != null) {
            String isNetworkAvailable = SharedPreferencesHelper
                    .getString(context, "network_state");
            if (isNetworkAvailable != null && isNetworkAvailable.equals("no_network")) {
                SharedPreferencesHelper.removeData(context, "network_state");
                recreate();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Places the cursor after any existing text, such as a title returned from the results
        // screen.
        editTextSearch.setSelection(editTextSearch.getText().length());
    }

    private void setupEditTextSearch() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mic.setVisibility(View.GONE);
                    deleteText.setVisibility(View.VISIBLE);

                    // Each non-empty change fires a request and clears the list at once, and the
                    // callback fills it later; typing "ab" one character at a time sends two
                    // requests, for "a" and then "ab".
                    searchStores(charSequence.toString());
                    searchItem = charSequence.toString();
                    adapter.update(new ArrayList<>());
                    rv.setAdapter(adapter);
                } else {
                    // An empty field only swaps the icons back and leaves the list alone; the
                    // delete button and the results reply are what reload history.
                    mic.setVisibility(View.VISIBLE);
                    deleteText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySpeechRecognizer();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the TextWatcher's empty branch, which restores the mic
                // icon, and then history is loaded.
                editTextSearch.setText("");
                adapter.update(RealmDataService.getInstance().getSearchHistoryItems());
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text goes to onClickSearch, so an empty field still opens the
                    // results screen with an empty query.
                    String query = "" + editTextSearch.getText().toString().trim();
                    onClickSearch(query);
                    return true;
                }
                return false;
            }
        });
    }

    public void searchStores(String searchItem) {
        // Only onSuccess acts; on failure or an invalid response the list stays as it was, which
        // is empty after a keystroke.
        BaseCallback callback = new BaseCallback<SearchResult>() {
            @Override
            public void onSuccess(final SearchResult result, int code) {
                SearchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread puts the adapter update on the main thread, whatever
                        // thread the callback runs on.
                        adapter.update(result.getItems());
                    }
                });

            }

            @Override
            public void onFailure(Object error, String errorMessage, int code) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        SearchRequestManager.getInstance().getSearchSuggestions(SearchActivity.this, callback, searchItem);
    }

    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        PackageManager pm = getPackageManager();
        // The recognizer is launched only when the package manager reports at least one activity
        // for the intent; otherwise the mic tap does nothing.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        try {
            if (activities.size() > 0) {
                startActivityForResult(intent, SPEECH_REQUEST_CODE);
            }
        } catch (ActivityNotFoundException ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010: result from SearchResultsActivity
        if (requestCode == 1010 && resultCode == RESULT_OK) {

            // isTitle is checked first; the title and close buttons of SearchResultsActivity set
            // it, and its back button sets goBack.
            boolean isTitle = data.getBooleanExtra("isTitle", false);
            boolean goBack = data.getBooleanExtra("goBack", false);
            if (isTitle) {
                // Setting the returned title fires the TextWatcher, which requests suggestions for
                // it; an empty title from the close button shows history instead.
                editTextSearch.setText(data.getStringExtra("title"));
                if (editTextSearch.getText().toString().isEmpty()) {
                    adapter.update(RealmDataService.getInstance().getSearchHistoryItems());
                }
            } else if (goBack) {
                finish();
            }
        }
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // The first entry of the recognizer's result list is both shown in the field and
            // submitted as the query.
            String spokenText = results.get(0);
            editTextSearch.setText(spokenText);
            onClickSearch(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onClickClose() {
        finish();
    }

    public void onClickSearch(String query) {
        // Logs a search page view, saves the query to history, then opens the results screen,
        // which reads the query from the SearchSuggestionModel extra.
        Api.pageView("search", "", Collections.singletonMap("query", query));
        Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
        intent.putExtra("SearchSuggestionModel", query);
        RealmDataService.getInstance().saveSearchItem(query, MAX_SEARCHES_TO_SAVE);
        startActivityForResult(intent, 1010);
    }

    @Override
    public void onItemClick(int position, String query) {
        Api.pageView("search", "", Collections.singletonMap("query", query));
        Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
        intent.putExtra("SearchSuggestionModel", query);
        RealmDataService.getInstance().saveSearchItem(query, MAX_SEARCHES_TO_SAVE);
        startActivityForResult(intent, 1010);
    }


    /**
     * Only the WINKEL_AND_MORE key has a lookup; any other key, a null model or a null translation
     * gives back the key itself.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        String translation = null;
        if (translate != null) {
            if (OntdekEnum.WINKEL_AND_MORE.getValue().equals(key)) {
                translation = translate.getMap().getDISCOVERSEARCHPLACEHOLDER();
            }

            if (translation != null) return translation;
        }
        return key;
    }


}
