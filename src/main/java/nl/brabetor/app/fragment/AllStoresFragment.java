/*
 * Shows every store grouped under letter headers in a grid, with a side letter index that scrolls
 * the grid, and lets the user add or remove a store from favorites. Store groups are read from the
 * single ModelStoresGroupRealmList in Realm and flattened into data, whose positions match the
 * grid adapter's. A Realm change listener rebuilds both lists once the held list stops being
 * valid. Favorite changes go through UserBookmarksRequestManager, and guests are first sent to
 * WelcomeActivity, with the toggle then run from onActivityResult. A shared view model can ask the
 * fragment to replay its last add or delete.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmUpgradeMigration;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.adapter.StoreItemsAdapter;
import nl.brabetor.app.adapter.StoresGroupedAdapter;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.decoration.AllStoresDecoration;
import nl.brabetor.app.brabetor_analytics.AnalyticsConstants;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.utils.Utility;

public class AllStoresFragment extends HostAwareFragment implements StoreItemsAdapter.EventListener {
    private Context context;
    private ImageView imageView;
    /**
     * These four fields and name keep the arguments of the latest addFavorite and deleteFavorite
     * calls, so a continue event from the view model can repeat that request.
     */
    private boolean myParentIsEmptyFrag;
    private int myStoreId;
    private boolean myDelParentIsEmptyFrag;
    private int myDelStoreId;
    private String name;

    StoresGroupedAdapter adapter;
    RecyclerView rv;
    Realm realm;
    GridLayoutManager mLayoutManager;
    ListView lvMain;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Flat list of group header strings, each followed by that group's ModelStoreRealm entries.
     * Indexes here are the grid adapter positions, which the letter index and onAddStoreFragment
     * rely on.
     */
    ArrayList<Object> data;
    private NetworkRequestViewModel viewModel;
    private ModelStoreRealm model;
    private Vibrator vibrator;








    /**
     * Live Realm list taken from the stored group list. It becomes invalid once its owning object
     * is removed, which the change listener checks.
     */
    @RealmUpgradeMigration.MigratedList(listType = ModelStoresGroupRealm.class)
    RealmList<ModelStoresGroupRealm> items;



    private RealmChangeListener<Realm> realmChangeListener = new RealmChangeListener<Realm>() {

        @Override
        public void onChange(@NonNull Realm realm) {
            // Rebuilds only after the held list has become invalid. Both adapters are cleared
            // first because updateData appends letters to arrayAdapter, which would otherwise list
            // each letter twice.
            if (items != null && !items.isValid()) {
                adapter.clear();
                arrayAdapter.clear();
                ModelStoresGroupRealmList realmList = realm.where(ModelStoresGroupRealmList.class).findFirst();
                if (realmList != null && !Utility.isEmpty(realmList.getItems())){
                    updateData();
                }
            }
        }


    };


    private int storeId;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_stores, container, false);

        viewModel = ViewModelProviders.of(requireActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        context=getContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent = getActivity().getIntent();
        // Holds -1 when the launching intent carries no store id.
        storeId = intent.getIntExtra(Tag.STORE_ID, -1);


        rv = rootView.findViewById(R.id.recycler_view);

        realm = Realm.getDefaultInstance();


        mLayoutManager = new GridLayoutManager(getActivity(), context.getResources().getInteger(R.integer.span_count));
        // View types 1000 and 1002 fill a whole row and 1001 fills one column, so with a span
        // count of 3, three type-1001 items share a row. Any other type gets a span of 0. The
        // lookup only reads adapter when layout runs, after adapter has been assigned below.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1002) {
                    return context.getResources().getInteger(R.integer.span_count);
                } else if (viewType == 1001) {
                    return 1;
                } else if (viewType == 1000) {
                    return context.getResources().getInteger(R.integer.span_count);
                }
                return 0;
            }
        });
        adapter = new StoresGroupedAdapter(getContext(), this, false);


        rv.addItemDecoration(new AllStoresDecoration(getContext()));
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        lvMain= rootView.findViewById(R.id.lvMain);
        arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.list_alphabet_item);
        lvMain.setAdapter(arrayAdapter);

        // Gives a 50 ms vibration before jumping. It uses VibrationEffect on API 26 and above and
        // the older vibrate call below that.
        lvMain.setOnItemClickListener((parent, itemView, position, id) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
            }else{
                vibrator.vibrate(50);
            }
            // Row 0 of the side index scrolls to the top. Other rows match the index row's own
            // letter against header strings in data ("#" stands for the "0-9" header).
            if (position == 0){
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            }else {
                String letter = arrayAdapter.getItem(position);
                String header = "#".equals(letter) ? "0-9" : letter;
                // The loop does not stop at a match, so if a header occurs twice the last one wins
                // and each match logs a page view. Index rows exist only after updateData has
                // filled data.
                for (int i = 0; i < data.size(); i++) {
                    if (header.equals(data.get(i))) {
                        int pos = i;
                        Api.pageView("stores", "", Collections.singletonMap("letter", letter));
                        mLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });
        return rootView;

    }

    /**
     * For example, groups 0-9 with stores s1 and s2, and A with s3, give data [0-9, s1, s2, A, s3]
     * and index letters [#, A]. Tapping A then finds header A at index 3. Does nothing if no group
     * list is stored yet.
     */
    private void updateData(){
        ModelStoresGroupRealmList realmList = realm.where(ModelStoresGroupRealmList.class).findFirst();
        if (realmList != null) {
            items = realmList.getItems();
            List<String> names = new ArrayList<>();
            data = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                data.add(items.get(i).getHeader());
                if ("0-9".equals(items.get(i).getHeader())) {
                    names.add("#");
                } else {
                    names.add(items.get(i).getHeader());
                }
                for (int j = 0; j < items.get(i).getStores().size(); j++) {
                    data.add(items.get(i).getStores().get(j));
                }

            }

            String[] alphabet = names.toArray(new String[0]);

            adapter.update(data);
            // addAll appends to the index, so callers must clear it before a rebuild.
            arrayAdapter.addAll(alphabet);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the grid is empty, which keeps repeated resumes from adding the letters
        // again.
        if(adapter.getItemCount() == 0) {
            updateData();
        }


    }

    /**
     * Replays the last favorite add or delete, using the stored arguments, when the shared view
     * model posts the matching request name. Other events and null events are ignored.
     */
    private void setupViewModelRequest () {
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            if (event!= null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                Log.i("myTag", ":::All stores - > addFavorite");
                addFavorite(myStoreId, myParentIsEmptyFrag, name);
            } else if (event!= null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                Log.i("myTag", ":::All stores - >deleteStores");
                deleteFavorite(myDelStoreId, myDelParentIsEmptyFrag);
            }
        });

    }

    @Override
    public void onItemClick(int position, int storeId) {
        // When hostCallback is null the click does nothing.
        if(hostCallback != null){
            hostCallback.onStoreClick(null,storeId);
        }
    }

    @Override
    public void onItemAddClick(int position, int storeId, ImageView imageView) {
        // The icon is kept so the favorite callbacks can update its selected state after the
        // request returns.
        this.imageView = imageView;
        onAddStoreFragment(storeId, position);
    }

    /**
     * Callers pass a store id as position, and isStoreFavorite checks that id.
     * notifyDataSetChanged then redraws every grid row.
     */
    private void setupFavoriteIcon(int position, ImageView imageView){
        if(RealmDataService.isStoreFavorite(position)) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one store id to the bookmarks endpoint. On success it stores the returned ids as
     * favorites in Realm, refreshes the icon when parentIsEmptyFrag is true, and logs
     * favorites_add with the store name. Failures and invalid responses change nothing.
     */
    public void addFavorite(int storeId, boolean parentIsEmptyFrag, String name) {
        this.name = name;
        myStoreId = storeId;
        myParentIsEmptyFrag = parentIsEmptyFrag;

        HashSet<Integer> storesIds = new HashSet<>();
        storesIds.add(storeId);

        BaseCallback<List<Integer>> storesDataServiceCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> idList, int totalPages) {
                RealmDataService.getInstance().addAllFavoriteStores(idList);
                if (parentIsEmptyFrag) {
                    setupFavoriteIcon(storeId, imageView);
                }
                Map<String, String> favoritesMap = new HashMap<>();
                favoritesMap.put(AnalyticsConstants.NAME, name);
                // A fresh analytics object needs setContext and initAnalytics before the event is
                // sent.
                BrabetorAnalytics.getInstance().setContext(context).initAnalytics().handleAnalyticsEvent(AnalyticsConstants.EVENT_FAVORITES_ADD, favoritesMap);

            }

            @Override
            public void onFailure(Object object, String message, int code) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().addStoresToFavorites((AppCompatActivity) getActivity(), storesIds, storesDataServiceCallback);

    }

    /**
     * Follows the same flow as addFavorite, without analytics. The request is asynchronous, so the
     * returned value is just parentIsEmptyFrag and not the outcome.
     */
    public boolean deleteFavorite(int storeId, boolean parentIsEmptyFrag) {
        myDelStoreId = storeId;
        myDelParentIsEmptyFrag = parentIsEmptyFrag;
        HashSet<Integer> storesIds = new HashSet<>();
        storesIds.add(storeId);

        BaseCallback<List<Integer>> storesDataServiceCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> idList, int totalPages) {
                RealmDataService.getInstance().deleteFavoriteStores(idList);
                if (parentIsEmptyFrag) {
                    setupFavoriteIcon(storeId, imageView);
                }
            }

            @Override
            public void onFailure(Object object, String message, int code) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().deleteStoresFromFavorites((AppCompatActivity) getActivity(), storesIds, storesDataServiceCallback);

        return parentIsEmptyFrag;
    }

    /**
     * position must point at a store entry in data, not a header string, or the cast fails. Guests
     * go to WelcomeActivity with request code 111 and the store id and name, and the result is
     * handled in onActivityResult. Other users toggle the favorite directly.
     */
    private void onAddStoreFragment(int storeId, int position) {

        model = (ModelStoreRealm) data.get(position);

        boolean isGuestUser = User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser();

        if (isGuestUser) {
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("storeName", model.getName());
            startActivityForResult(intent, 111);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            if (RealmDataService.isStoreFavorite(storeId)) {
                deleteFavorite(storeId, true);

            } else {
                addFavorite(storeId, true, model.getName());

            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here because realm is opened in onCreateView, and removed again in
        // onDestroyView.
        if (realm != null)
            realm.addChangeListener(realmChangeListener);

    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the Realm is closed, since a closed Realm can no longer
        // be used.
        realm.removeChangeListener(realmChangeListener);
        remove();

        super.onDestroyView();

    }

    /**
     * Closes the instance opened by getDefaultInstance in onCreateView, so each view creation is
     * balanced by one close.
     */
    private void remove() {
        realm.close();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 111 acts. It toggles the favorite for the
        // returned store id, which defaults to 0 when missing.
        if (resultCode == Activity.RESULT_OK) {
            storeId = data.getIntExtra("storeId", 0);
            name = data.getStringExtra("storeName");
            String storeName = data.getStringExtra("storeName");


            if (requestCode == 111) {
                if (!RealmDataService.isStoreFavorite(storeId)) {
                    addFavorite(storeId, true, storeName);
                } else {
                    deleteFavorite(storeId, true);
                }

            }
        }
    }
}
