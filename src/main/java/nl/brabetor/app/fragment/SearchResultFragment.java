/*
 * Shows one tab of search results, where the tab index 0, 1 or 2 picks an all, flyer or store
 * search. The query text and index come from the fragment arguments, and the flyer name comes from
 * the host activity's intent. Each tab asks SearchRequestManager for results 0 to 150 and passes
 * them to the adapter behind a "header" marker. The search parameters are kept in fields so a
 * continue-request event from the view model can repeat the same search.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.SearchResultItemsAdapter;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.modelSearchResult.ModelSearchResults;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.SearchRequestManager;
import nl.brabetor.app.service.BaseCallback;

public class SearchResultFragment extends Fragment implements SearchResultItemsAdapter.EventListener {

    RecyclerView rv;
    int page;
    int searchOffset;
    int searchLimit;
    String searchCharacter = "";
    String searchTAG = "";
    String flyerName = "";

    SearchResultItemsAdapter adapter;
    LinearLayoutManager mLayoutManager;
    String character;
    ArrayList<Object> data = new ArrayList<>();
    ModelSearchResults searchResults;
    private NetworkRequestViewModel viewModel;

    /**
     * Stores the query under "item" and the tab index under "page", the keys onCreate reads back.
     * A fragment created without these arguments fails in onCreate, because getArguments() then
     * returns null.
     */
    public SearchResultFragment newInstance(int page, String item) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("item", item);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFlyerItemClick(int id) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        character = getArguments().getString("item");
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_result, null);
        rv = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new SearchResultItemsAdapter(getContext(), this);
        rv.setLayoutManager(mLayoutManager);
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        // The flyer name is read from the host's intent and sent with every search request,
        // replays included.
        flyerName = getActivity().getIntent().getStringExtra("SearchSuggestionModel");

        // data is a field and outlives the view, so it is emptied before a new search fills it.
        data.clear();
        // Any index other than 0, 1 or 2 starts no search and leaves the replay fields at their
        // defaults.
        switch (page) {
            case 0:
                // The same arguments are stored below so the observer can repeat this exact
                // request.
                search(character, 0, 150, Tag.SEARCH_TYPE_ALL);
                searchCharacter = character;
                searchOffset = 0;
                searchLimit = 150;
                searchTAG = Tag.SEARCH_TYPE_ALL;
                break;
            case 1:
                search(character, 0, 150, Tag.SEARCH_TYPE_FLYER);
                searchCharacter = character;
                searchOffset = 0;
                searchLimit = 150;
                searchTAG = Tag.SEARCH_TYPE_FLYER;
                break;
            case 2:
                search(character, 0, 150, Tag.SEARCH_TYPE_STORE);
                searchCharacter = character;
                searchOffset = 0;
                searchLimit = 150;
                searchTAG = Tag.SEARCH_TYPE_STORE;
                break;
        }
        return view;
    }


    private void setupViewModelRequest() {

        // Only the search-result request name triggers a replay, and it uses the stored arguments.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            if (event != null && event.equals(RequestNameEnum.SEARCH_REQUEST_MANAGER__GET_SEARCH_RESULT.getValue())) {

                Log.i("myTag", "::: - > search");
                search(searchCharacter, searchOffset, searchLimit, searchTAG);
            }
        });
    }

    @Override
    public void onSortItemClick() {

    }

    public void search(String item, int offset, int limit, String tag) {
        BaseCallback callback = new BaseCallback<ModelSearchResults>() {
            @Override
            public void onSuccess(ModelSearchResults response, int offset) {

                // Each success appends a "header" marker and then the response items to data, and
                // the whole list goes to the adapter.
                data.add("header");
                data.addAll(response.getItems());

                // When the fragment has detached, the results stay in data but the adapter is not
                // updated.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.update(data);
                        }
                    });
            }

            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onFailure(Object error, String tag, int errorResId) {

            }
        };
        SearchRequestManager.getInstance().getSearchResult((AppCompatActivity) getActivity(), item, offset, limit, tag, callback, flyerName);
    }
}
