/*
 * Shows the user's saved flyer pages in a list, or a login prompt for guest users, inside a host
 * that must be a SavedActivity which also implements FlayerCountListener. getSavedPages fetches
 * the pages through UserBookmarksRequestManager and copies their ids into Realm. It then fills the
 * adapter and drives the activity's edit button and top tab bar through the string kept in state
 * ("edit", "ready" or "empty"). The activity toggles edit mode through isClicked, and leaving edit
 * mode batch-deletes the ids the adapter has marked. A LiveData event from the view model replays
 * the last delete or reloads the list when a request is signalled to continue.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.SavedActivity;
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
import nl.brabetor.app.listener.FlayerCountListener;
import nl.brabetor.app.listener.PageChangeListener;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SavedPagesFragment extends Fragment implements PageItemAdapter.EventListener, EditFlyerButtonClickListener, PageChangeListener {

    private Button login;
    private ModelListPages modelListPages;

    /**
     * Marker strings handed to SavedActivity.updateTopTabBar to choose the top bar's look.
     */
    String TAG_BUTTON_EDIT = "TAG_BUTTON_EDIT";
    String TAG_IS_EMPTY = "TAG_IS_EMPTY";
    String TAG_BUTTON_READY = "TAG_BUTTON_READY";

    private TranslationResponseModel translate;
    private RelativeLayout layoutEmpty;

    Button sort;

    RecyclerView rv;
    /**
     * Edit mode as last set by the activity through isClicked; it decides between "edit" and
     * "ready" after each load and whether check() reloads.
     */
    boolean isEditable = false;
    PageItemAdapter adapter;

    private TextView textTitle;
    private TextView textViewDescription;

    LinearLayoutManager mLayoutManager;

    private NestedScrollView scrollView;
    Activity activity;

    List<ModelPage> mPages = new ArrayList<>();

    private FlayerCountListener listener;

    private View progress;
    /**
     * Position and page id of the latest single delete, kept so the continue-request observer can
     * replay deletePage with the same arguments.
     */
    private int deletePos;
    private int deletePageId;
    private NetworkRequestViewModel viewModel;
    /**
     * Last button state reported to the activity; it stays "" until the first load finishes, and
     * onPageSelected ignores it while empty.
     */
    private String state = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The host must implement FlayerCountListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (FlayerCountListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_pages, container, false);
        translate = App.getInstance().getTranslationModel();
        isEditable = false;
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each instance has
        // its own continue-request stream.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);

        setupViewModelRequest();
        setEnableListener();
        // Must run before the lines below, which use rv and login found here.
        initViews(view);
        rv.setNestedScrollingEnabled(true);
        // The fragment is handed to the adapter twice, once in each listener role, and edit mode
        // starts off.
        adapter = new PageItemAdapter(getContext(), SavedPagesFragment.this, isEditable, this);
        mLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        login.setText(getTextByKey(SavedEnum.INLOGGEN.getValue(), translate));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                intent.putExtra(Tag.VISIBLE_CHECK, true);
                // Started from the activity with request code 555, so the login result reaches the
                // activity's onActivityResult and not this fragment.
                getActivity().startActivityForResult(intent, 555);
                // Runs straight after launching the welcome screen, before any login result has
                // come back.
                check();
            }
        });

        // For a registered user who is not editing, the check() call below issues a second load,
        // and onStart calls check() again.
        getSavedPages();

        check();

        // Registers for the activity's tab events, which arrive in onPageSelected and onPageStart.
        if (getActivity() != null)
            ((SavedActivity) getActivity()).setPageChangeListener(this);

        return view;
    }

    private void setupViewModelRequest() {

        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            // The event is a request name string; only the delete and list-load names are handled,
            // and any other value is ignored.
            if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGE.getValue())) {

                Log.i("myTag", "::: - > deletePage");
                // Replays with size 10, so the size == 1 branch in deletePage cannot show the
                // empty layout on a replay.
                deletePage(deletePos, deletePageId, 10);
            } else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue())) {
                Log.i("myTag", "::: - >  getSavedPages()");
                getSavedPages();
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
        rv = view.findViewById(R.id.rvSave);
        rv.setItemAnimator(null);
    }

    private void setEnableListener() {
        // The local variable hides the activity field captured in onAttach.
        SavedActivity activity = (SavedActivity) getActivity();
        if (activity != null)
            activity.setEditableListener(this);
    }

    /**
     * Replaces the adapter's rows with the given list; the fragment keeps its own copy of the data
     * only in mPages.
     */
    public void updateFragment(List<ModelPage> data) {
        adapter.update(data);
    }

    public void update(boolean isEditable) {
        adapter.update(isEditable);
    }


    /**
     * Guests get the login button and the guest title. Registered users get the list area and
     * empty-list texts, and they reload the pages unless edit mode is on, so marked rows are not
     * thrown away.
     */
    private void check() {

        // The user record is looked up with the Facebook SDK's application context, not this
        // fragment's context.
        if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {
            hideProgress();
            login.setVisibility(View.VISIBLE);
            textTitle.setText(getTextByKey(SavedEnum.BOOKMARK_GUEST_USER.getValue(), translate));
        } else {
            scrollView.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            textViewDescription.setText(getTextByKey(SavedEnum.ALS_JE_DRUKKEN.getValue(), translate));
            textTitle.setText(getTextByKey(SavedEnum.JE_HEBT_GEEN.getValue(), translate));

            if (isEditable) {
                adapter.update(isEditable);
            } else {
                getSavedPages();
                adapter.update(isEditable);
            }
        }
    }

    /**
     * Loads the saved pages and sets the edit state from the result. On failure or an invalid
     * response the progress view is hidden.
     */
    private void getSavedPages() {
        showProgress();

        BaseCallback callback = new BaseCallback<ModelListPages>() {
            @Override
            public void onSuccess(ModelListPages response, int offset) {

                try {
                    // A Realm failure is only printed, so the list is still shown from the
                    // response.
                    RealmDataService.addSavedPagesIdFromDb(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SavedActivity activity = (SavedActivity) getActivity();
                // A response that arrives after the fragment has detached is dropped, since
                // getActivity() is then null.
                if (activity != null) {
                    modelListPages = response;
                    // Example: 3 items fill the list and set "edit", or "ready" in edit mode; 0
                    // items go to the empty branch with state "empty".
                    if (response.getItems().size() > 0) {
                        updateFragment(response.getItems());
                        handleSavePageChange(response, "notEmpty");
                        if (!isEditable) {
                            activity.handleEditBtnState("edit");
                            state = "edit";
                        } else {
                            activity.handleEditBtnState("ready");
                            state = "ready";
                        }
                        hideProgress();
                    } else {
                        handleSavePageChange(response, "empty");
                        activity.handleEditBtnState("empty");
                        layoutEmpty.setVisibility(View.VISIBLE);
                        state = "empty";
                        hideProgress();
                    }
                }
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }

            @Override
            public void onFailure(Object error, String tag, int errorResId) {
                hideProgress();
            }
        };

        // The host is cast to AppCompatActivity as the request manager expects.
        UserBookmarksRequestManager.getInstance().getSavedFlyerPages((AppCompatActivity) getActivity(),
                callback);

    }

    /**
     * The status picks "empty", "notEmpty" or "clear"; any other string changes nothing.
     */
    private void handleSavePageChange(ModelListPages pages, String status) {
        switch (status) {
            case "empty":
                // Uses the activity captured in onAttach rather than getActivity(), so it works on
                // whatever host was attached last.
                SavedActivity savedActivity = (SavedActivity) this.activity;
                if (savedActivity != null) {
                    savedActivity.updateTopTabBar(TAG_IS_EMPTY);
                    ((SavedActivity) this.activity).selectEmptyFragment();
                    layoutEmpty.setVisibility(View.VISIBLE);
                    if (pages != null) {
                        // The empty item list is still passed on so the adapter drops any rows it
                        // showed before.
                        updateFragment(pages.getItems());
                    }
                }
                break;
            case "notEmpty":
                layoutEmpty.setVisibility(View.GONE);
                // Keeps the latest non-empty list in mPages.
                mPages = pages.getItems();
                adapter.update(isEditable);
                if (isEditable)
                    ((SavedActivity) this.activity).updateTopTabBar(TAG_BUTTON_READY);
                else {
                    SavedActivity activity1 = (SavedActivity) this.activity;
                    if (activity1 != null) activity1.updateTopTabBar(TAG_BUTTON_EDIT);
                }
                break;
            case "clear":
                layoutEmpty.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void pagesIsEmpty(boolean ready) {

    }


    /**
     * size is the item count before this delete, so size 1 means the list becomes empty. Position
     * and id are stored first so the observer can replay this call.
     */
    public void deletePage(final int position, final int id, int size) {

        deletePos = position;
        deletePageId = id;
        showProgress();

        BaseCallback callback = new BaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int offset) {
                // Removes from Realm the id returned by the server.
                RealmDataService.deleteSavePage(response);
                SavedActivity activity = (SavedActivity) getActivity();
                if (activity != null) {
                    // The adapter and views are updated through runOnUiThread so they are touched
                    // on the main thread.
                    activity.runOnUiThread(() -> {
                        adapter.deleteItemByPosition(position);
                        hideProgress();
                        SavedActivity activity1 = (SavedActivity) getActivity();
                        if (size == 1 && activity1 != null) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                            activity1.handleEditBtnState("empty");
                            state = "empty";
                        }
                    });

                }
                // The count listener is called on every success, even when the fragment has
                // already detached.
                listener.onDeletePagelistener();
            }

            @Override
            public void onFailure(Object error, String tag, int errorResId) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {
            }
        };
        UserBookmarksRequestManager.getInstance().deleteSavedFlyerPage((AppCompatActivity) getActivity(), id, callback);

    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * id is the flyer id and pageid a 1-based page number. The extra pageNo is its 0-based index:
     * for example pageid 3 gives pageNo 2.
     */
    @Override
    public void onClickPage(int id, int pageid, int storeId) {
        ModelFlyerRefDto modelFlyerRefDto = new ModelFlyerRefDto(storeId, id);
        // The flyer reference is remembered before the flyer screen opens.
        AppUtils.rememberFlier(modelFlyerRefDto);
        SavedActivity activity = (SavedActivity) getActivity();
        Intent intent = new Intent(getContext(), FlyerActivity.class);
        intent.putExtra(Tag.STORE_ID, storeId);
        intent.putExtra(Tag.FLYER_ID, id);
        intent.putExtra(Tag.FLYER_NUMBER_PAGE, pageid);
        intent.putExtra("pageNo", pageid - 1);
        startActivity(intent);
        if (activity != null) {
            // The slide-up transition has to come right after startActivity to apply to that
            // launch.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_down);
        }
    }

    @Override
    public void onClickDeletePage(int pos, int id, int size) {
        deletePage(pos, id, size);
    }

    /**
     * Batch delete: each id the server returns is removed from Realm. The empty layout appears
     * only if the adapter already has no rows left.
     */
    private void deletePages(HashSet<Integer> deleteIdHashSet) {
        showProgress();
        BaseCallback callback = new BaseCallback<HashSet<Integer>>() {
            @Override
            public void onSuccess(HashSet<Integer> response, int offset) {

                for (Integer id : response) {

                    RealmDataService.deleteSavePage(id);
                }

                SavedActivity activity = (SavedActivity) getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        hideProgress();
                        SavedActivity activity1 = (SavedActivity) getActivity();
                        if (adapter != null && adapter.getItemCount() == 0 && activity1 != null) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                            activity1.handleEditBtnState("empty");
                            state = "empty";
                        }
                    });

                }
                listener.onDeletePagelistener();
            }

            @Override
            public void onInvalidResponse() {
            }

            @Override
            public void onFailure(Object error, String tag, int errorResId) {
                hideProgress();
            }
        };

        UserBookmarksRequestManager.getInstance().deleteSavedFlyerPages((AppCompatActivity) getActivity(), deleteIdHashSet, callback);

    }

    /**
     * Called by the activity when its edit button toggles. The field is set first, so later
     * reloads see the new mode.
     */
    @Override
    public void isClicked(boolean isEditable) {

        SavedActivity activity = (SavedActivity) getActivity();
        if (activity != null) {
            this.isEditable = isEditable;
            if (!isEditable && !adapter.getDeleteIds().isEmpty()) {
                // The marked ids are copied so the request gets its own set, apart from the
                // adapter's.
                HashSet<Integer> deleteIdHashSet = new HashSet<>(adapter.getDeleteIds());
                deletePages(deleteIdHashSet);
            }
            // When the list is empty the button stays "empty" whatever the mode; otherwise editing
            // shows "ready" and leaving edit mode restores the stored state.
            if (!state.equals("empty") && adapter != null) {
                adapter.update(isEditable);
                if (isEditable)
                    activity.handleEditBtnState("ready");
                else {
                    activity.handleEditBtnState(state);
                }
            } else if (adapter != null) {
                activity.handleEditBtnState("empty");
            }
        }
    }

    /**
     * Maps a SavedEnum key to its translated string. With no translation model, an unmatched key
     * or a null translation the key itself is returned, for example the INLOGGEN value when
     * translate is null.
     */
    private String getTextByKey(String title, TranslationResponseModel translate) {
        if (translate != null) {
            String text = null;
            if (SavedEnum.BEWAARD_PAGINAS.getValue().equals(title)) {
                text = translate.getMap().getBOOKMARKGUESTTITLE();
            } else if (SavedEnum.JE_HEBT_GEEN.getValue().equals(title)) {
                text = translate.getMap().getBOOKMARKNOCONTENTTITLE();
            } else if (SavedEnum.ALS_JE_DRUKKEN.getValue().equals(title)) {
                text = translate.getMap().getBOOKMARKNOCONTENTMESSAGE();
            } else if (SavedEnum.ALS_JE_EEN.getValue().equals(title)) {
                text = translate.getMap().getBOOKMARKGUESTMESSAGE();
            } else if (SavedEnum.INLOGGEN.getValue().equals(title)) {
                text = translate.getMap().getSETTINGSLOGIN();
            } else if (SavedEnum.BOOKMARK_GUEST_USER.getValue().equals(title)) {
                text = translate.getMap().getbOOKMARKGUESTUSER();
            }
            if (text != null) {
                return text;
            }
        }
        return title;
    }

    @Override
    public void onPageSelected(int position) {
        SavedActivity activity = (SavedActivity) getActivity();
        // Only the first tab reacts, and only after a load has set the state. The second call
        // overrides the first, so in edit mode the button shows "ready".
        if (position == 0 && !state.isEmpty() && activity != null) {
            activity.handleEditBtnState(state);
            if (isEditable) {
                activity.handleEditBtnState("ready");
            } else {
                activity.handleEditBtnState(state);
            }
        }
    }

    @Override
    public void onPageStart(String state) {
        SavedActivity activity = (SavedActivity) getActivity();
        if (!state.isEmpty() && activity != null) {
            activity.handleEditBtnState(state);
        }
    }

    @Override
    public void onStart() {
        // Refreshes the guest and login UI and, for a registered user who is not editing, reloads
        // the pages each time the fragment starts.
        check();
        super.onStart();
    }
}
