/*
 * Shows the user's saved flyer pages in a list. On each resume it loads them from the bookmarks
 * service, mirrors their ids into the Realm store, and switches between the list and an empty
 * state that offers a login button to guest users. Single deletes come from adapter item clicks
 * and bulk deletes from leaving edit mode in isClicked; both update the local store, the adapter
 * and the parent host. An activity-scoped NetworkRequestViewModel can signal that a bookmark
 * request should continue. The fragment then reruns the load or the delete, using the position,
 * page id or id set it stored when the request was first made.
 */
package nl.brabetor.app.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.adapter.PageItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelPage;
import nl.brabetor.app.listener.EditFlyerButtonClickListener;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SavedPagesFragment2 extends BaseTabFragment implements PageItemAdapter.EventListener, EditFlyerButtonClickListener {

    LinearLayoutManager mLayoutManager;
    Button sort;
    /**
     * Edit mode flag. It is passed to the adapter on each update and reset to false when the last
     * page is deleted.
     */
    boolean isEditable = false;
    PageItemAdapter adapter;
    private RecyclerView rv;
    /**
     * Replaced by the item list from each non-empty load.
     */
    List<ModelPage> mPages = new ArrayList<>();
    private View progress;
    /**
     * deletePos and deletePageId keep the last single delete, so a continue event can resend it.
     */
    private int deletePos;
    private int deletePageId;
    private SavedFragmentHostCallback listener;
    /**
     * Ids awaiting a bulk delete. It is set to null once that request succeeds or fails, so a
     * continue event only resends a bulk delete that is still unfinished.
     */
    private HashSet<Integer> deleteIds;
    private NetworkRequestViewModel viewModel;
    private Button login;
    private NestedScrollView scrollView;
    private TextView textViewDescription;
    private TextView textTitle;
    private RelativeLayout layoutEmpty;
    private TranslationResponseModel translate;

    public SavedPagesFragment2() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callbacks call listener with no null check, so this fragment expects a parent
        // fragment that implements SavedFragmentHostCallback.
        if (getParentFragment() instanceof SavedFragmentHostCallback) {
            listener = (SavedFragmentHostCallback) getParentFragment();
            ((SavedFragmentHostCallback) getParentFragment()).onChildFragmentAttached(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_pages, container, false);
        translate = App.getInstance().getTranslationModel();
        // The activity scope shares one NetworkRequestViewModel with the other fragments of the
        // same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        initViews(view);
        rv.setNestedScrollingEnabled(true);
        // The adapter gets the edit flag as it is at creation; later changes reach it through
        // update(boolean).
        adapter = new PageItemAdapter(getContext(), this, isEditable, null);
        mLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        login.setText(getTextByKey(SavedEnum.INLOGGEN.getValue(), translate));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                intent.putExtra(Tag.VISIBLE_CHECK, true);
                // The intent is started from the host activity, so the result with request code
                // 555 goes to the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 555);
            }
        });


        return view;
    }

    /**
     * Only stores the flag; the adapter sees it on the next update(isEditable) call, such as after
     * a load.
     */
    public void setEditable(boolean value) {
        isEditable = value;
    }

    private void setupViewModelRequest() {
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is added again with the next view.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), _event -> {
            // Each continue event name maps to one rerun: the single delete, the reload, or the
            // bulk delete.
            if (_event != null && _event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGE.getValue())) {
                Log.i("myTag", "::: - > deletePage");
                // Reuses the stored position and id. The fixed list size of 10 means the last-item
                // empty-state branch in deletePage is not taken on this path.
                deletePage(deletePos, deletePageId, 10);
            } else if (_event != null && _event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue())) {
                Log.i("myTag", "::: - >  getSavedPages()");
                getSavedPages();
            } else if (_event != null && _event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGES.getValue())) {
                // Resends only while a bulk delete is still pending.
                if (deleteIds != null && !deleteIds.isEmpty()) {
                    deletePages(deleteIds);
                }
            }
        });
    }

    private void initViews(View view) {
        textViewDescription = view.findViewById(R.id.textViewSaveDescription);
        scrollView = view.findViewById(R.id.isPageFull);
         login = view.findViewById(R.id.buttonInloggen);
         textTitle = view.findViewById(R.id.textViewText);
         layoutEmpty = view.findViewById(R.id.layoutEmpty);
        progress = view.findViewById(R.id.layout_progress);
        rv = (RecyclerView) view.findViewById(R.id.rvSave);
        rv.setItemAnimator(null);

    }


    /**
     * Both of these methods need the adapter that onCreateView builds, so they must not be called
     * before it.
     */
    public void updateFragment(List<ModelPage> page) {
        adapter.update(page);
    }

    public void update(boolean isEditable) {
        adapter.update(isEditable);
    }
    /**
     * Logged-in path: it hides the empty layout, sets the description and title for a possible
     * empty result, then loads and reapplies the edit mode.
     */
    private void handleLoggedInUser() {
        hideEmptyLayout();
        scrollView.setVisibility(View.VISIBLE);
        textViewDescription.setText(getTextByKey(SavedEnum.ALS_JE_DRUKKEN.getValue(), translate));
        textTitle.setText(getTextByKey(SavedEnum.JE_HEBT_GEEN.getValue(), translate));
        getSavedPages();
        adapter.update(isEditable);
    }

    /**
     * Guests get the login button and the guest title; logged-in users get the no-content title.
     * The adapter is cleared of any rows still listed.
     */
    private void noContentState(boolean isGuestUser) {
        layoutEmpty.setVisibility(View.VISIBLE);
        if (isGuestUser) {
            login.setVisibility(View.VISIBLE);
            textTitle.setText(getTextByKey(SavedEnum.BOOKMARK_GUEST_USER.getValue(), translate));

        } else {
            login.setVisibility(View.GONE);
            textTitle.setText(getTextByKey(SavedEnum.JE_HEBT_GEEN.getValue(), translate));

        }
        adapter.clear();
    }

    private void hideEmptyLayout() {
        layoutEmpty.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
    }

    @Override
    public void pagesIsEmpty(boolean isEmpty) {

    }

    /**
     * Shows progress, then fetches the saved pages through the host activity. On success, progress
     * is hidden in both branches, and the code either fills the list or switches to the empty
     * state.
     */
    private void getSavedPages() {
        showProgress();
        BaseCallback callback = new BaseCallback<ModelListPages>() {
            @Override
            public void onSuccess(ModelListPages response, int code) {
                try {
                    // A failure in the local store is printed and does not stop the UI update
                    // below.
                    RealmDataService.addSavedPagesIdFromDb(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response that arrives after the fragment is detached is ignored. A failed
                // load hides the progress view and shows the empty state.
                if (getActivity() != null) {
                    // Zero items takes the empty branch: the parent gets TAG_IS_EMPTY and
                    // noContentState runs.
                    if (response.getItems().size() > 0) {
                        updateFragment(response.getItems());
                        handleSavePageChange(response, "notEmpty");

                        hideProgress();
                    } else {

                        handleSavePageChange(response, "empty");
                        hideProgress();
                    }

                }
            }

            @Override
            public void onFailure(Object o, String s, int code) {
                if (getActivity() != null) {
                    hideProgress();
                    noContentState(User.getInstance(App.getAppContext()).isGuestUser());
                }
            }

            @Override
            public void onInvalidResponse() {

            }
        };
        // The cast requires the host to be an AppCompatActivity.
        UserBookmarksRequestManager.getInstance().getSavedFlyerPages((AppCompatActivity) getActivity(), callback);
    }

    /**
     * The tag selects the state to show; a tag not listed does nothing.
     */
    private void handleSavePageChange(ModelListPages response, String tag) {
        switch (tag) {
            case "notEmpty":
                listener.updateTopTabBar("TAG_SHOW");
                layoutEmpty.setVisibility(View.GONE);
                mPages = response.getItems();
                adapter.update(isEditable);
                break;
            case "empty":
                listener.updateTopTabBar("TAG_IS_EMPTY");
                noContentState(User.getInstance(App.getAppContext()).isGuestUser());
                break;
            case "clear":
                layoutEmpty.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shared by adapter clicks and the continue handler. The position and id are stored first, so
     * a continue event can resend this exact delete.
     */
    public void deletePage(int position, int pageId, int listSize) {
        deletePos = position;
        deletePageId = pageId;
        showProgress();
        BaseCallback callback = new BaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int code) {
                // The id returned by the server is removed from the local store even when the
                // fragment is detached.
                RealmDataService.deleteSavePage(response);
                if (getActivity() != null) {
                    // The UI changes are posted to the main thread.
                    runOnUiThread(() -> {
                        adapter.deleteItemByPosition(position);
                        hideProgress();
                        // listSize is the count before removal, so 1 means the list is now empty:
                        // edit mode ends and the empty state shows.
                        if (listSize == 1) {
                            isEditable = false;
                            noContentState(User.getInstance(App.getAppContext()).isGuestUser());
                            listener.updateTopTabBar("TAG_IS_EMPTY");
                        }
                    });

                }

                // The parent is told of every successful delete, whether or not the fragment is
                // still attached.
                listener.onDeletePage();
            }

            @Override
            public void onFailure(Object o, String s, int code) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {

            }
        };
        UserBookmarksRequestManager.getInstance().deleteSavedFlyerPage((AppCompatActivity) getActivity(), pageId, callback);
    }

    /**
     * Bulk form of deletePage: on success, each id in the set returned by the server is removed
     * from the local store.
     */
    private void deletePages(HashSet<Integer> integers) {
        showProgress();
        BaseCallback callback = new BaseCallback<HashSet<Integer>>() {
            @Override
            public void onSuccess(HashSet<Integer> response, int code) {
                deleteIds = null;
                deleteFromRealm(response);
                if (getActivity() != null) {
                    runOnUiThread(() -> {
                        hideProgress();
                        // Emptiness comes from the adapter's current count, not from the size of
                        // the response set.
                        if (adapter != null && adapter.getItemCount() == 0) {
                            isEditable = false;
                            noContentState(User.getInstance(App.getAppContext()).isGuestUser());
                            listener.updateTopTabBar("TAG_IS_EMPTY");

                        }
                    });
                }
                listener.onDeletePage();
            }

            @Override
            public void onFailure(Object o, String s, int code) {
                deleteIds = null;
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {

            }
        };
        UserBookmarksRequestManager.getInstance().deleteSavedFlyerPages((AppCompatActivity) getActivity(), integers, callback);
    }

    private void deleteFromRealm(HashSet<Integer> integers) {
        for (Integer index : integers) {
            RealmDataService.deleteSavePage(index);
        }
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onClickPage(int flyerId, int pageNumber, int storeId) {
        // Records the store and flyer pair before the viewer opens.
        AppUtils.rememberFlier(new ModelFlyerRefDto(storeId, flyerId));
        Intent intent = new Intent(getActivity(), FlyerActivity.class);
        intent.putExtra(Tag.STORE_ID, storeId);
        intent.putExtra(Tag.FLYER_ID, flyerId);
        intent.putExtra(Tag.FLYER_NUMBER_PAGE, pageNumber);
        // pageNumber is 1-based and pageNo is its 0-based index; for example, page 3 gives pageNo
        // 2.
        intent.putExtra("pageNo", pageNumber - 1);
        startActivity(intent);
        // The slide animations apply to the transition that startActivity just began, so this call
        // must come after it.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_down);

    }

    @Override
    public void onClickDeletePage(int position, int pageId, int listSize) {
        deletePage(position, pageId, listSize);
    }

    /**
     * Leaving edit mode with pages marked sends one bulk delete for a copy of the adapter's marked
     * ids, so later changes to the adapter's set do not alter the request. The adapter is
     * refreshed only while it holds items.
     */
    @Override
    public void isClicked(boolean isEdit) {
        isEditable = isEdit;
        if (getActivity() != null && adapter != null) {
            if (!isEdit && !adapter.getDeleteIds().isEmpty()) {
                deleteIds = new HashSet<>(adapter.getDeleteIds());
                deletePages(deleteIds);
            }
            if (adapter.getItemCount() > 0) {
                adapter.update(isEdit);
            }
        }
    }

    /**
     * Maps each known SavedEnum key to its translated string and falls back to the key itself; for
     * example, with no translation model the login button shows the value of INLOGGEN.
     */
    private String getTextByKey(String key, TranslationResponseModel translation) {
        String result = null;
        if (translation != null) {
            if (SavedEnum.BEWAARD_PAGINAS.getValue().equals(key)) {
                result = translation.getMap().getBOOKMARKGUESTTITLE();
            } else if (SavedEnum.JE_HEBT_GEEN.getValue().equals(key)) {
                result = translation.getMap().getBOOKMARKNOCONTENTTITLE();
            } else if (SavedEnum.ALS_JE_DRUKKEN.getValue().equals(key)) {
                result = translation.getMap().getBOOKMARKNOCONTENTMESSAGE();
            } else if (SavedEnum.ALS_JE_EEN.getValue().equals(key)) {
                result = translation.getMap().getBOOKMARKGUESTMESSAGE();
            } else if (SavedEnum.INLOGGEN.getValue().equals(key)) {
                result = translation.getMap().getSETTINGSLOGIN();
            }else if (SavedEnum.BOOKMARK_GUEST_USER.getValue().equals(key)) {
                result = translation.getMap().getbOOKMARKGUESTUSER();
            }

        }
        // The fallback also covers a known key whose translation entry is null.
        if (result != null) {
            return result;
        } else {
            return key;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests only reload, and the load result chooses between the list and the empty state.
        // Logged-in users also get the empty layout hidden, the scroll view shown and the
        // no-content texts set.
        if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {

            getSavedPages();
        } else {
            handleLoggedInUser();
        }

    }
}
