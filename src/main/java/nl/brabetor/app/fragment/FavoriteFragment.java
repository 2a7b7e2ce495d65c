/*
 * Lists the user's favorite stores under a header row that shows the current sort strategy, and
 * lets the user delete a store after confirming in a dialog or pick another sort order. Favorites
 * are fetched from UserBookmarksRequestManager in three cases: when the view is created inside a
 * FavoriteActivity with nothing pending, when a broadcast with the registered action arrives, and
 * when SortActivity returns a sort field. A flag blocks overlapping fetches. Each successful
 * result replaces the Realm copy and rebuilds two parallel lists, names and aliases, which the
 * adapter receives together. Models passed to update before a view exists are parked and applied
 * in onViewCreated.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.FavoriteActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.adapter.StoresFavoriteAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteDialogEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.decoration.FavoriteStoresDecoration;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.FavoriteTabFragment;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class FavoriteFragment extends HostAwareFragment implements StoresFavoriteAdapter.EventListener {

    /**
     * Request code for SortActivity, matched in onActivityResult.
     */
    private static final int SORT_CODE = 11;
    private StoresFavoriteAdapter adapter;
    private Context context;
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private Activity activity;
    /**
     * Holds the last models given to update while no view existed; consumed and cleared in
     * onViewCreated.
     */
    private ModelStores pendingData;
    private TranslationResponseModel translate;
    /**
     * dataName and dataAlias run in parallel: index 0 holds the sort strategy's name or alias, and
     * the following indices hold the same store items in both lists.
     */
    private ArrayList<Object> dataName = new ArrayList<Object>();
    private ArrayList<Object> dataAlias = new ArrayList<Object>();
    /**
     * Given to the adapter at creation; later edit-mode changes go through update(boolean).
     */
    private boolean isEditable = false;
    /**
     * Created anew in each onViewCreated and unregistered in onDestroyView, giving one
     * registration per view.
     */
    BroadcastReceiver receiver;

    private boolean fetchingFavorites;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();

        // Set only on this path; after the system recreates the fragment through the empty
        // constructor, it is reloaded in onViewCreated or update.
        fragment.translate = App.getInstance().getTranslationModel();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The dialog and the decorations need this context; update does nothing while it is still
        // null.
        context = getContext();
        rv = view.findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(context);
        adapter = new StoresFavoriteAdapter(context, this, isEditable);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (translate == null) {
            translate = App.getInstance().getTranslationModel();
        }

        // Pending data wins over a fetch. When the host is not a FavoriteActivity and nothing is
        // pending, the list stays empty until update is called.
        if (pendingData != null) {
            update(pendingData);
            pendingData = null;
        } else if (activity instanceof FavoriteActivity) {
            getFavoriteStores(getSortMode().getAlias());
        }

        // A broadcast that arrives while a fetch is running is dropped by the fetchingFavorites
        // guard.
        registerReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void registerReceiver() {
        // Any broadcast with this action refetches favorites using the stored sort alias.
        IntentFilter filter = new IntentFilter("com.yourcompany.testIntent");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getFavoriteStores(getSortMode().getAlias());
            }
        };
        if(getActivity() != null) {
            // Registered on the activity rather than the fragment, so onDestroyView unregisters it
            // from the same object.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Read from Settings on every call, so it reflects the strategy stored at that moment; the
     * translation model is passed through to Settings.
     */
    private ModelSort getSortMode() {
        return Settings.getInstance(getActivity()).getStoreSortStrategy(translate);
    }

    private void getFavoriteStores(String sortField) {
        // Guards against overlapping requests from the receiver, onViewCreated and sort results.
        // Every callback path clears the flag so later fetches can run.
        if (fetchingFavorites) {
            // If favorites are already fetching, ignore repeated calls
            return;
        }

        fetchingFavorites = true;

        BaseCallback<ModelStores> callback = new BaseCallback<ModelStores>() {

            @Override
            public void onFailure(Object error, String message, int statusCode) {
                fetchingFavorites = false;
            }

            @Override
            public void onSuccess(ModelStores response, int code) {
                fetchingFavorites = false;
                // The local store is replaced even for an empty list, and the UI is updated to
                // match it.
                RealmDataService.deleteAndAddAllFavoriteStores(response);

                // With a null item list, Realm is still rewritten but the list on screen is left
                // unchanged.
                if(response.getItems() != null){
                    update(response);
                }
            }

            @Override
            public void onInvalidResponse() {
                fetchingFavorites = false;
            }
        };

        // The host activity is cast to AppCompatActivity, so it must be one.
        UserBookmarksRequestManager.getInstance().getFavoriteStores((AppCompatActivity) getActivity(), sortField, callback);
    }

    public void update(ModelStores models) {
        if (translate == null) {
            translate = App.getInstance().getTranslationModel();
        }

        // With no view, the latest models replace any earlier pending ones and are applied in
        // onViewCreated.
        if (getView() == null) {
            pendingData = models;
            return;
        }

        // Both lists are emptied before the rebuild so entries from the last result don't pile up.
        if (dataName != null && dataName.size() > 0) {
            dataName.clear();
            dataAlias.clear();
        }

        // Without the RecyclerView or context from onCreateView, there is nothing to draw into.
        if (dataName == null || rv == null || context == null) {
            return;
        }

        // Example: three stores give dataName a size of 4, the sort name followed by the three
        // items, and dataAlias the sort alias followed by the same three items.
        dataName.add(Settings.getInstance(App.getAppContext()).getStoreSortStrategy(translate).getName());
        dataName.addAll(models.getItems());
        // The decoration receives the list size including the header row.
        rv.addItemDecoration(new FavoriteStoresDecoration(dataName.size(), context));

        dataAlias.add(Settings.getInstance(App.getAppContext()).getStoreSortStrategy(translate).getAlias());
        dataAlias.addAll(models.getItems());

        adapter.update(dataName, dataAlias);
    }

    /**
     * Switches edit mode in the adapter without fetching or rebuilding the data.
     */
    public void update(boolean isEdit) {
        adapter.update(isEdit);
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
    public void onItemDelete(String storeName, int position, final int storeId) {
        // Built on the context saved in onCreateView, so the view must already exist.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        Button buttonNegative = (Button) dialog.findViewById(R.id.buttonNegative);
        Button buttonPositive = (Button) dialog.findViewById(R.id.buttonPositive);

        TextView message = (TextView) dialog.findViewById(R.id.message);
        // The message's "%@" placeholder becomes the store name; with no translation, the replace
        // runs on the raw key.
        message.setText(getTextByKey(FavoriteDialogEnum.WEET_JE_ZEKER.getValue(), translate).replace("%@", storeName));

        TextView title = dialog.findViewById(R.id.title);
        title.setText(getTextByKey(FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue(), translate));
        buttonNegative.setText(getTextByKey(FavoriteDialogEnum.ANNULEER.getValue(), translate));
        buttonPositive.setText(getTextByKey(FavoriteDialogEnum.VERWIJDER.getValue(), translate));
        buttonNegative.setOnClickListener(v -> {
            dialog.dismiss();
        });

        buttonPositive.setOnClickListener(v -> {
            // If the fragment has lost its activity by the time of the tap, nothing happens and
            // the dialog stays open.
            if(getActivity() == null){
                return;
            }
            // The delete itself is left to the host; this fragment does not change its own list
            // here.
            if (getParentFragment() instanceof FavoriteTabFragment) {
                ((FavoriteTabFragment) getParentFragment()).deleteStoresFromFavorites(storeId);
            } else {
                ((FavoriteActivity) getActivity()).deleteStoresFromFavorites(storeId);
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Same fallback as elsewhere: the key itself is returned when the model is null, the key is
     * unknown, or the getter returns null.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponse) {
        String returnValue = null;
        if (translationResponse != null) {
            if (FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getFAVORITESDELETEALERTTITLE();
            } else if (FavoriteDialogEnum.WEET_JE_ZEKER.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getFAVORITESDELETEALERTMESSAGE();
            } else if (FavoriteDialogEnum.ANNULEER.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getCANCEL();
            } else if (FavoriteDialogEnum.VERWIJDER.getValue().equals(key)) {
                returnValue = translationResponse.getMap().getDELETE();
            }
        }

        return returnValue != null ? returnValue : key;
    }

    @Override
    public void onItemClick(int position, int id) {
        // hostCallback comes from HostAwareFragment; when it is set, it receives the parent
        // fragment along with the store id.
        if (hostCallback != null) {
            hostCallback.onStoreClick(getParentFragment(), id);
        } else if (getActivity() != null) {
            ((FavoriteActivity) getActivity()).onStoreClick(id);
        }
    }

    @Override
    public void onItemFlyerClick(ModelFlyerRefDto item, int position) {
        if (hostCallback != null) {
            hostCallback.flyerClick(item);
        } else if (getActivity() != null) {
            AppUtils.openFlier(((FavoriteActivity)getActivity()), item);
        }
    }

    @Override
    public void onSortItemClick(String alias) {
        // Only when nested in FavoriteTabFragment does this fragment start SortActivity itself, so
        // the result comes back to onActivityResult here.
        if (getParentFragment() instanceof FavoriteTabFragment) {
            Intent intent = new Intent(getActivity(), SortActivity.class);
            intent.putExtra("SORT_ACTIVITY", "FROM_FAVORITE");
            // A null or empty alias falls back to the sort alias stored in Settings.
            intent.putExtra("ALIAS", TextUtils.isEmpty(alias) ? getSortMode().getAlias() : alias);
            startActivityForResult(intent, SORT_CODE);
        } else if (getActivity() != null) {
            ((FavoriteActivity) getActivity()).onSortItemClick(alias);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == SORT_CODE)) {
            // Cleared before the refetch; if data is null, or a fetch is already running, the list
            // stays empty until the next update.
            adapter.clear();

            if (data != null) {
                String sortField = data.getStringExtra("SORT_STRATEGY");
                getFavoriteStores(sortField);
            }
        }
    }
}
