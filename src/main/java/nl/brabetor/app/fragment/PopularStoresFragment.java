/*
 * Shows a grid of popular stores loaded from the server and lets the user mark or unmark a store
 * as a favorite. On each resume it requests stores with the arguments 0 and 10_000, and the
 * callback hops to the UI thread to hide the progress layout, show the translated title and pass
 * the stores to the adapter. Tapping a store's add control saves its id, name and icon view in
 * fields. It then opens the welcome screen for guest users or asks the favorites helper to change
 * the store's state. The activity result, the view-model continue-request events and the icon
 * refresh all read those same fields.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.adapter.PopularStoresAdapter;
import nl.brabetor.app.adapter.SpacesItemDecoration;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

public class PopularStoresFragment extends Fragment implements PopularStoresAdapter.EventListener {

    private BaseCallback callback;
    private RelativeLayout layoutAddFavorite;
    private Activity activity;
    private Context context;
    private GridLayoutManager mLayoutManager;
    private RecyclerView rv;
    private PopularStoresAdapter adapter;
    private FrameLayout layoutProgress;

    private TextView titleView;
    private ModelStores modelStores;
    /**
     * Package-private list pointing at the latest response's items; onAddStoreFragment indexes it
     * by adapter position, so it must match the order of the adapter's list.
     */
    List<ModelStore> data;
    private ImageView imageViewFavorite;
    private ModelStore mStore;
    private FavoritesActionHelper favoritesActionHelper = new FavoritesActionHelper();
    private NetworkRequestViewModel viewModel;
    private ImageView imageView;
    /**
     * Id of the store most recently tapped or returned by the welcome screen; view-model events,
     * onActivityResult and updateUI all act on this one value.
     */
    private int storeId;
    private String storeName;
    private ImageView deleteImage;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the network callbacks can post to the UI thread; each such path checks it for
        // null first.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular_stores, container, false);
        titleView = view.findViewById(R.id.popular_title);
        context = getContext();
        modelStores = new ModelStores();
        data = new ArrayList<>();
        layoutProgress = view.findViewById(R.id.progressBarLayout);

        rv = view.findViewById(R.id.recycler_view);
        imageViewFavorite = view.findViewById(R.id.imageViewStoreFavorite);
        layoutAddFavorite = view.findViewById(R.id.layoutAddFavorite);
        // The column count comes from a resource integer, so the span sizes below depend on that
        // value per device configuration.
        mLayoutManager = new GridLayoutManager(getActivity(), context.getResources().getInteger(R.integer.span_count));
        rv.addItemDecoration(new SpacesItemDecoration(getContext()));

        // Setup ViewModel
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();


        // View types 1000 and 1002 take two columns and 1001 takes one; with a span count of 2,
        // two 1001 items share a row while a 1000 item fills a row alone. Any other type gets 0.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field, which is assigned a few lines below; the lookup only
                // runs during layout, after that assignment.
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

        adapter = new PopularStoresAdapter(getContext(), this);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
        return view;
    }

    private void setupViewModelRequest() {
        // Events are matched by the string value of each request name. The add and delete branches
        // make the same call: a state change with the true flag for the current storeId and
        // storeName fields.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {

            if (event != null && event.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_POPULAR_STORES.getValue())) {
                Log.i("myTag","::: - > getPopularStores");
                getPopularStores();
            }
            else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                Log.i("myTag","::: - >addFavorite");
                favoritesActionHelper.changeStoreState(true,getActivity(),storeId,storeName,(storeId, isFavorite) -> updateUI(storeId, isFavorite));

            }
            else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                Log.i("myTag","::: - >deleteFavorite");
                favoritesActionHelper.changeStoreState(true,getActivity(),storeId,storeName,(storeId, isFavorite) -> updateUI(storeId, isFavorite));

            }
        });
    }

    /**
     * Copies the items into an Object list for the adapter, while data keeps the original list for
     * position lookups.
     */
    public void update(ModelStores modelStores) {
        this.modelStores = modelStores;
        data = modelStores.getItems();
        final ArrayList<Object> list = new ArrayList<>();

        for (int i = 0; i < modelStores.getItems().size(); i++) {
            list.add(modelStores.getItems().get(i));
        }
        adapter.update(list);
    }


    public void getPopularStores() {
        BaseCallback<ModelStores> storesCallback = new BaseCallback<ModelStores>() {
            @Override
            public void onSuccess(ModelStores response, int responseCode) {
                getPopularStoresResponseReceived(true, response);

            }

            @Override
            public void onInvalidResponse() {
                getPopularStoresResponseReceived(false, null);
            }

            // A failure leaves the progress layout and the list as they were.
            @Override
            public void onFailure(Object sender, String message, int responseCode) {

            }
        };


        // The cast requires the host activity to be an AppCompatActivity.
        StoreRequestManager.getInstance().getPopularStores((AppCompatActivity) getActivity(), 0, 10_000, storesCallback);
    }

    private void getPopularStoresResponseReceived(final boolean isResponseValid, final ModelStores response) {

        // If the fragment has not been attached, the response is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutProgress.setVisibility(View.GONE);
                    // An invalid response only hides the progress layout; the previous title and
                    // list stay.
                    if (isResponseValid) {
                        titleView.setText(App.getInstance().getTranslationModel().getMap().getSHOPSSEGMENTEDCONTROLPOPULAR());
                        titleView.setVisibility(View.VISIBLE);
                        update(response);
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the welcome screen.
        getPopularStores();
    }


    /**
     * The selected state mirrors the Realm favorite flag. notifyDataSetChanged then rebinds every
     * row so they show the stored state.
     */
    private void setupFavoriteIcon(final int storeId, ImageView btnFavorite) {
        if (RealmDataService.isStoreFavorite(storeId)) {
            btnFavorite.setSelected(true);
        } else {
            btnFavorite.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * rowId is the store id and id is the list position into data. The helper's removing flag is
     * set from the current favorite state before any change, so the same tap adds or removes.
     */
    public void onAddStoreFragment(int rowId, int id, String name) {

        if (getActivity() != null && !getActivity().isFinishing()) {

            storeId = rowId;

            favoritesActionHelper.setActionIsRemoving(RealmDataService.isStoreFavorite(rowId));

            mStore = data.get(id);
            final int storeId = rowId;


            // Guest users are sent to the welcome screen with the store id and name, and request
            // code 111 brings them back to onActivityResult. Other users change the state right
            // away.
            if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {
                Intent welcomeIntent = new Intent(getContext(), WelcomeActivity.class);
                welcomeIntent.putExtra("storeId", storeId);
                welcomeIntent.putExtra("storeName",mStore.getName());

                startActivityForResult(welcomeIntent, 111);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
            } else {


                favoritesActionHelper.changeStoreState(getActivity(),storeId,name,(storeId1, isFavorite) -> updateUI(storeId1, isFavorite));
            }
        }
    }
    /**
     * Ignores both arguments and refreshes the icon for the storeId and imageView fields from the
     * last tap or result.
     */
    private void updateUI(List<Integer> id, boolean isFavorite) {
        setupFavoriteIcon(storeId, imageView);
    }


    @Override
    public void onItemAddClick(int position, int rowId, ImageView imageView, String name) {
        // Saved before delegating because the later state-change callbacks read storeName and
        // imageView from these fields.
        storeName = name;
        this.imageView = imageView;
        onAddStoreFragment(rowId, position,  name);
    }

    @Override
    public void onItemClick(int itemId, int rowId) {

    }

    public void showProgress() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutProgress.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideProgress() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        remove();
        super.onDestroy();
    }


    private void remove() {
        callback = null;
    }

    /**
     * The data parameter shadows the field of the same name here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            storeName = data.getStringExtra("storeName");
            // Falls back to -1 when the welcome screen returns no id.
            storeId = data.getIntExtra("storeId", -1);
            // Only the welcome screen's request code triggers the favorite change with the
            // returned id and name.
            if (requestCode == 111) {
                favoritesActionHelper.changeStoreState(getActivity(),storeId,storeName,(storeId, isFavorite) -> updateUI(storeId, isFavorite));

            }

        }
    }

}
