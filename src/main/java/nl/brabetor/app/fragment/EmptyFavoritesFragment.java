/*
 * Shows the screen for a user with no favorites: translated title, message and button text, plus a
 * two-column grid of popular stores loaded from StoreRequestManager. The stores are fetched once
 * when the view is built. They are fetched again whenever the activity-scoped
 * NetworkRequestViewModel emits the popular-stores request name. A progress overlay is shown
 * before each fetch and hidden when the callback reports success, failure or an invalid response.
 * Taps on the add button, or on a store's add action, go to the parent FavoriteTabFragment when
 * there is one, and otherwise to the hosting FavoriteActivity.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.FavoriteActivity;
import nl.brabetor.app.adapter.PopularStoresLikeAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteEnum;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.decoration.FavoriteEmptyDecoration;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.FavoriteTabFragment;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class EmptyFavoritesFragment extends HostAwareFragment implements PopularStoresLikeAdapter.EventListener, View.OnClickListener {
    /**
     * Two columns, created in onCreateView with the activity as context.
     */
    private GridLayoutManager mLayoutManager;

    private PopularStoresLikeAdapter adapter;

    private RecyclerView rv;
    private TextView textViewContentTitle;
    private TextView textViewContent;
    private TextView textViewPopulair;
    /**
     * Captured in onAttach; used as the FavoriteActivity host when there is no parent fragment.
     */
    private Activity activity;
    private FrameLayout layoutProgress;
    private Button settingsButton;
    /**
     * May be null, in which case every label shows its raw enum key.
     */
    private TranslationResponseModel translate;
    private NetworkRequestViewModel viewModel;

    public EmptyFavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; everything the fragment needs is read when its view is created.
     */
    public static EmptyFavoritesFragment newInstance() {
        EmptyFavoritesFragment fragment = new EmptyFavoritesFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_favorites, container, false);
        // Read again on each view creation, so a recreated view picks up whatever model the App
        // holds at that moment.
        translate = App.getInstance().getTranslationModel();

        settingsButton = view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);
        textViewContentTitle = view.findViewById(R.id.textViewTitle);
        textViewPopulair = view.findViewById(R.id.textViewPopulair);

        textViewContent = view.findViewById(R.id.textViewContent);

        // Each label resolves through getTextByKey; with no translation model, the button shows
        // the ADD_FAVORITE_VIEW_BUTTON value itself.
        settingsButton.setText(getTextByKey(FavoriteEnum.ADD_FAVORITE_VIEW_BUTTON.getValue(), translate));
        textViewContentTitle.setText(getTextByKey(FavoriteEnum.ADD_FAVORITE_VIEw_TITLE.getValue(), translate));
        textViewContent.setText(getTextByKey(FavoriteEnum.ADD_FAVORITE_VIEW_MESSAGE.getValue(), translate));
        textViewPopulair.setText(getTextByKey(FavoriteEnum.AANBEVOLEN_WINKELS.getValue(), translate));

        layoutProgress = view.findViewById(R.id.progressBarLayout);
        // Stays visible until the fetch started below reaches one of its callbacks.
        layoutProgress.setVisibility(View.VISIBLE);

        rv = view.findViewById(R.id.recycler_view);

        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        adapter = new PopularStoresLikeAdapter(getContext(), this);

        rv.addItemDecoration(new FavoriteEmptyDecoration(getContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
        getPopularStores();
        // Scoped to the activity, so this observer shares the LiveData with anything else in that
        // activity that uses the same ViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        return view;
    }

    private void setupViewModelRequest() {
        // Bound to the view lifecycle, so the observer is removed with the view and each new view
        // registers exactly one. LiveData delivers its current value when the observer becomes
        // active, so a matching name already stored triggers a fetch right after the one above.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            // Null events and names of other requests are ignored.
            if (event != null && event.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_POPULAR_STORES.getValue())){
                Log.i("myTag", "::: - > getPopularStores");
                getPopularStores();
            }
        });
    }

    /**
     * Maps an enum key to its translation getter; returns the key itself when the model is null,
     * the key matches no branch, or the getter returns null.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponse) {
        String returnValue = null;
        if (translationResponse != null) {
            if (FavoriteEnum.ER_ZIJN_NOG.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getFAVORITESNOCONTENTTITLE();
            } else if (FavoriteEnum.MAAK_EEN.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getFAVORITESNOCONTENTMESSAGE();
            } else if (FavoriteEnum.AANBEVOLEN_WINKELS.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getFAVORITESRECOMMENDEDSHOPS();
            } else if (FavoriteEnum.ADD_FAVORITE_VIEW_BUTTON.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getaDDFAVORITEVIEWBUTTON();
            } else if (FavoriteEnum.ADD_FAVORITE_VIEW_MESSAGE.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getaDDFAVORITEVIEWMASSAGE();
            } else if (FavoriteEnum.ADD_FAVORITE_VIEw_TITLE.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getaDDFAVORITEVIEWTITLE();
            }
        }

        return returnValue != null ? returnValue : key;
    }

    /**
     * The models must be non-null; only their item list goes to the adapter.
     */
    public void update(ModelStores models) {
        adapter.update(models.getItems());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, int id) {
    }

    @Override
    public void onItemAddClick(int position, int id, String title) {
        // A parent fragment is cast to FavoriteTabFragment without a type check; with no parent,
        // the captured activity must be a FavoriteActivity.
        if (getParentFragment() != null) {
            ((FavoriteTabFragment) getParentFragment()).onAddStoreFromEmptyFragment(id, title);
        } else {
            ((FavoriteActivity)activity).onAddStoreFromEmptyFragment(id, title);
        }
    }

    /**
     * Public so other code can ask for a refresh; it shows the progress overlay first.
     */
    public void getPopularStores() {
        layoutProgress.setVisibility(View.VISIBLE);
        BaseCallback<ModelStores> callback = new BaseCallback<ModelStores>() {

            @Override
            public void onFailure(Object error, String message, int statusCode) {
                // A failure only hides the progress overlay; the grid keeps whatever it showed
                // before.
                layoutProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ModelStores response, int code) {
                getPopularStoresResponseReceived(true, response);
            }

            @Override
            public void onInvalidResponse() {
                // An invalid response hides the progress overlay through the same path as success,
                // but leaves the grid unchanged.
                getPopularStoresResponseReceived(false, null);
            }
        };
        // The host activity is cast to AppCompatActivity, so it must be one.
        StoreRequestManager.getInstance().getPopularStores((AppCompatActivity) getActivity(), 0, 10000, callback);
    }

    private void getPopularStoresResponseReceived(boolean isValid, ModelStores response) {
        // A response that arrives after the fragment has left its activity is dropped.
        if(getActivity() == null){
            return;
        }
        layoutProgress.setVisibility(View.GONE);
        // The adapter update is posted through the activity, so it runs on the UI thread whichever
        // thread delivers the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.GONE);
                if (isValid) {
                    update(response);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is wired to this listener, but the id is still checked.
        if (v.getId() == R.id.settingsButton) {
            // Unlike onItemAddClick, the parent's type is checked here, and any other parent falls
            // through to the activity cast.
            if (getParentFragment() instanceof FavoriteTabFragment) {
                ((FavoriteTabFragment) getParentFragment()).clickAddStore();
            } else {
                ((FavoriteActivity) activity).clickAddStore();
            }
        }
    }
}
