/*
 * Shows one store's page: it reads the store id from the launching intent, loads that store over
 * the network, then fills the tab bar, the store's own flyers, an info list and a paged horizontal
 * list of related flyers. Named retry events from a view model re-run the matching request. The
 * favourite button toggles the store through a favourites helper; guests go to a welcome screen
 * first, and the toggle resumes once that screen returns a result. The setup methods that read
 * mStore are reached only from the success path of getStoreById, after mStore has been assigned.
 */
package nl.brabetor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.WebViewActivity;
import nl.brabetor.app.adapter.FlyerDtoAdapter;
import nl.brabetor.app.adapter.FlyerListAdapter;
import nl.brabetor.app.adapter.StoreInfoItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.ModelFlyer;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelFlyers;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStoreInfoItem;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class StoreItemActivity extends BaseActivity implements
    StoreInfoItemAdapter.EventListener,
    FlyerDtoAdapter.EventListener,
    FlyerListAdapter.EventListener {

  private final String TAG = StoreItemActivity.class.getName();
  /**
   * Created in setupRelatedFlyers, which runs only after the store has loaded;
   * updateRelatedAdapter writes into it, so related flyers are requested only after that point.
   */
  FlyerListAdapter relatedFlyersAdapter;
  private Context mContext;
  private int storeId;
  private ModelStore mStore;
  private RelativeLayout rlBanner;
  private TextView textViewNoFlyers;
  private TranslationResponseModel translate;

  /**
   * Holds whether the next toggle removes or adds the store; the favourite click sets this before
   * either branch, so a retry or a toggle resumed after sign-in reuses the same direction.
   */
  private FavoritesActionHelper favoritesActionHelper = new FavoritesActionHelper();

  private ImageView mImageViewBack;
  private ImageView mImageViewFavorite;
  private TextView mTextViewFavorite;
  private RelativeLayout mRlFavorite;
  private ImageView mImageViewLogo;
  private TextView mTextViewTitle;
  private TextView header;
  private LinearLayout layoutData;
  private FrameLayout layoutProgress;
  private NetworkRequestViewModel viewModel;

  /**
   * Shared by the normal toggle and the retry toggle. A finished change refreshes the icon from
   * local data, while a cancelled one only hides the progress layer.
   */
  private FavoritesActionHelper.CallbackExtended favoriteResultCallback =
      new FavoritesActionHelper.CallbackExtended() {
        @Override
        public void onChanged(List<Integer> stores, boolean isFavorite) {
          updateUI(stores, isFavorite);
        }

        @Override
        public void onCanceled() {
          layoutProgress.setVisibility(View.GONE);
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_store_item);

    translate = App.getInstance().getTranslationModel();

    // Resolves to the "tab_index" extra, or 0 when there is no intent or the extra is absent; a
    // stored 0 and a missing extra give the same result.
    int tabIndex =
        getIntent() != null && getIntent().getIntExtra("tab_index", 0) != 0
            ? getIntent().getIntExtra("tab_index", 0)
            : 0;
    setupBottomToolbar(StoreItemActivity.this, tabIndex, translate);

    textViewNoFlyers = (TextView) findViewById(R.id.textViewNoFlyers);
    layoutData = (LinearLayout) findViewById(R.id.layoutData);
    layoutProgress = (FrameLayout) findViewById(R.id.progressBarLayout);
    rlBanner = (RelativeLayout) findViewById(R.id.rlBanner);
    rlBanner.setVisibility(View.GONE);

    // -1 is the default used to detect a launch without a store id.
    storeId = getIntent().getIntExtra(Tag.STORE_ID, -1);

    // Invalid store id
    if (storeId == -1) {
      onBackPressed();
    }

    Api.pageView("store", storeId);

    mContext = StoreItemActivity.this;

    // Must be set before setupViewModelRequest, which observes this model's retry events.
    viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
    setupViewModelRequest();
    initViews();
    setupTabBar();
    // Loading comes last, because the success path writes into views found by initViews and
    // setupTabBar.
    getStoreById();
  }

  private void setupViewModelRequest() {
    // Each retry event is a request name. Null events and names not listed here are ignored. Both
    // favourites events go to the same retry method, which toggles in the direction already stored
    // in favoritesActionHelper.
    viewModel
        .getContinueRequestLiveData()
        .observe(
            StoreItemActivity.this,
            event -> {
              if (event != null
                  && event.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_STORE.getValue())) {
                Log.i(TAG, ":: - > getStoreById");
                getStoreById();
              } else if (event != null
                  && event.equals(
                      RequestNameEnum.STORE_REQUEST_MANAGER__GET_RELATED_FLYERS.getValue())) {
                Log.i(TAG, "::- >  getStoreRelatedFlyers()");
                getStoreRelatedFlyers();
              } else if (event != null
                  && event.equals(
                      RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                Log.i(TAG, "::- >   addStores()");
                changeStoreStateFromRetry();
              } else if (event != null
                  && event.equals(
                      RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES
                          .getValue())) {
                Log.i(TAG, ":: - >  deleteStores()");
                changeStoreStateFromRetry();
              }
            });
  }

  @Override
  protected void connectedToNetwork() {
    // Recreates the screen only when the "network_state" preference holds "no_network". The flag
    // is removed first, so a later reconnect does not recreate the screen again.
    if (context != null) {
      String networkState = SharedPreferencesHelper.getString(context, "network_state");
      if (networkState != null && networkState.equals("no_network")) {
        SharedPreferencesHelper.removeData(context, "network_state");
        recreate();
      }
    }
  }

  private void initViews() {
    header = (TextView) findViewById(R.id.textViewInfoHeader);
    setText(header, StoresEnum.HEADER_INFORMATION);
  }

  private void setupTabBar() {
    mImageViewBack = (ImageView) findViewById(R.id.imageViewLeft);
    mImageViewFavorite = (ImageView) findViewById(R.id.imageViewRight);
    mImageViewLogo = (ImageView) findViewById(R.id.imageViewCenter);
    mTextViewTitle = (TextView) findViewById(R.id.textViewCenterBottom);
    mTextViewFavorite = (TextView) findViewById(R.id.textViewRight);
    mRlFavorite = (RelativeLayout) findViewById(R.id.relativeLayoutFavorite);
    // Stays hidden until setupFavoriteIcon runs, which then shows it.
    mRlFavorite.setVisibility(View.GONE);
    mTextViewFavorite.setText(getTextByKey(StoresEnum.FAVORIET.getValue(), translate));

    mImageViewBack.setOnClickListener(
        view -> {
          onBackPressed();
        });

    mRlFavorite.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The action direction is fixed from local favourite data before the guest check, so
            // the toggle resumed in onActivityResult acts in the same direction.
            favoritesActionHelper.setActionIsRemoving(RealmDataService.isStoreFavorite(storeId));

            if (User.getInstance(getApplicationContext()).isGuestUser()) {
              Intent intent = new Intent(StoreItemActivity.this, WelcomeActivity.class);
              // Request code 111 is matched in onActivityResult to resume the toggle after
              // sign-in.
              startActivityForResult(intent, 111);
              overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
            } else {
              changeStoreState();
            }
          }
        });
  }

  /**
   * Returns early while the store is not loaded, because the helper needs the store name. The
   * progress layer stays up until the callback reports a change or a cancel.
   */
  private void changeStoreState() {
    if (mStore == null) {
      return;
    }
    layoutProgress.setVisibility(View.VISIBLE);

    favoritesActionHelper.changeStoreState(
        this, storeId, mStore.getName(), favoriteResultCallback);
  }

  /**
   * Unlike changeStoreState, this does not show the progress layer, and it passes true to the
   * helper to mark the call as a retry.
   */
  private void changeStoreStateFromRetry() {
    if (mStore == null) {
      return;
    }
    favoritesActionHelper.changeStoreState(
        true, this, storeId, mStore.getName(), favoriteResultCallback);
  }

  private void updateUI(List<Integer> stores, boolean isFavorite) {
    layoutProgress.setVisibility(View.GONE);
    setupFavoriteIcon();
    initBroadcastFinish();
  }

  /**
   * Sends an app-wide broadcast with a fixed action and a "value" extra after each favourite
   * change.
   */
  private void initBroadcastFinish() {
    Intent mIntent = new Intent("com.yourcompany.testIntent");
    mIntent.putExtra("value", "test");
    sendBroadcast(mIntent);
  }

  private void setTabBarValues(boolean forceRefreshImage) {
    mTextViewTitle.setText(mStore.getName());

    // Picasso gets a null path when the store has no logo object.
    Picasso.get()
        .load(mStore.getLogo() != null ? mStore.getLogo().getUrl() : null)
        .into(mImageViewLogo);

    setupFavoriteIcon();
  }

  /**
   * The state comes from the local Realm store, not the network, so it can be shown before the
   * store loads. It also makes the favourite button visible, which is why it is called from
   * onStart.
   */
  private void setupFavoriteIcon() {
    if (RealmDataService.isStoreFavorite(storeId)) {
      mImageViewFavorite.setSelected(true);
      mTextViewFavorite.setTextColor(getResources().getColor(R.color.colorIconActive));
    } else {
      mImageViewFavorite.setSelected(false);
      mTextViewFavorite.setTextColor(getResources().getColor(R.color.colorFavoriteBottomText));
    }

    mRlFavorite.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the progress layer until the store arrives. A failure hides it and an invalid response
   * does nothing; on both paths mStore remains null.
   */
  private void getStoreById() {
    layoutProgress.setVisibility(View.VISIBLE);
    BaseCallback<ModelStore> callback =
        new BaseCallback<ModelStore>() {
          @Override
          public void onSuccess(ModelStore data, int responseCode) {
            // Assigned before switching to the UI thread, so clicks handled after this point can
            // read the store.
            mStore = data;

            // The view changes and the setup that follows are posted with runOnUiThread, so they
            // run on the main thread.
            runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    layoutProgress.setVisibility(View.GONE);
                    layoutData.setVisibility(View.VISIBLE);
                    setupActivity();
                    // Requests the first related page with the current offset, normally 0.
                    getStoreRelatedFlyers();
                    layoutProgress.setVisibility(View.GONE);
                  }
                });
          }

          @Override
          public void onFailure(Object data, String message, int responseCode) {
            layoutProgress.setVisibility(View.GONE);
          }

          @Override
          public void onInvalidResponse() {}
        };

    StoreRequestManager.getInstance().getStore(StoreItemActivity.this, storeId, callback);
  }

  private void setupActivity() {

    // setupRelatedFlyers must run before any related page arrives, because updateRelatedAdapter
    // writes into the adapter it creates.
    setTabBarValues(true);
    setupStoreFlyers();
    setupStoreInfo();
    setupRelatedFlyers();
  }

  @Override
  protected void onStart() {
    // Refreshes the favourite state each time the screen becomes visible, so changes made on other
    // screens show up.
    super.onStart();

    setupFavoriteIcon();
  }

  private void setupStoreFlyers() {
    TextView textView = (TextView) findViewById(R.id.textViewFlyersHeader);
    // Header text is the translated label followed by the count in parentheses; with 3 online
    // flyers it reads label + "(3)".
    textView.setText(
        getTextByKey(StoresEnum.FOLDERS.getValue(), translate)
            + "("
            + mStore.getOnline_flyers().size()
            + ")");

    // With no flyers, each "%@" in the translated message is replaced by the store name, and the
    // list is not built.
    if (mStore.getOnline_flyers().size() == 0) {
      String text =
          getTextByKey(StoresEnum.NO_CONTENT.getValue(), translate)
              .replace("%@", mStore.getName());
      textViewNoFlyers.setText(text);
      return;
    }

    // Orientation 0 makes the list horizontal.
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, 0, false);
    FlyerDtoAdapter mFlyerAdapter = new FlyerDtoAdapter(this, context);
    mFlyerAdapter.update(mStore.getOnline_flyers(), mStore.getOnline_flyers().size());

    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewStoreFlyers);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mFlyerAdapter);
  }

  private void setupStoreInfo() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

    StoreInfoItemAdapter infoItemAdapter =
        new StoreInfoItemAdapter(getStoreIngoItemsList(), this, this);

    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rvInfo);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setNestedScrollingEnabled(false);
    mRecyclerView.setAdapter(infoItemAdapter);
  }

  private List<ModelStoreInfoItem> getStoreIngoItemsList() {
    List<ModelStoreInfoItem> infoItems = new ArrayList<>();

    // Item ids 0, 1 and 2 match the cases in onInfoItemClick. The first subtitle is the location
    // count plus the translated word; 12 locations gives "12 " followed by that word.
    ModelStoreInfoItem item =
        new ModelStoreInfoItem(
            0,
            getTextByKey(StoresEnum.WINKELS.getValue(), translate),
            mStore.getLocations_count()
                + " "
                + getTextByKey(StoresEnum.LOCATIES.getValue(), translate));

    infoItems.add(item);

    item =
        new ModelStoreInfoItem(
            1, getTextByKey(StoresEnum.NAAR_DE_WEBSITE.getValue(), translate), "");
    infoItems.add(item);

    item =
        new ModelStoreInfoItem(
            2, getTextByKey(StoresEnum.OVER.getValue(), translate) + " " + mStore.getName(), "");
    infoItems.add(item);

    return infoItems;
  }

  /**
   * Number of related flyers received so far, sent as the paging offset of the next request.
   */
  int offset = 0;
  /**
   * All related flyers loaded so far; each page is appended and the whole list is passed to the
   * adapter again.
   */
  List<ModelFlyer> mItemsRelatedFlyers = new ArrayList<>();

  private void setupRelatedFlyers() {
    relatedFlyersAdapter = new FlyerListAdapter(this, this);
    relatedFlyersAdapter.update(mItemsRelatedFlyers);

    TextView textView = (TextView) findViewById(R.id.textViewFlyersHeader);

    final LinearLayoutManager mLayoutManagerStoreFlyers =
        new LinearLayoutManager(mContext, 0, false);
    final RecyclerView recyclerViewRelated = (RecyclerView) findViewById(R.id.recyclerViewRelatedFlyers);
    recyclerViewRelated.setLayoutManager(mLayoutManagerStoreFlyers);
    recyclerViewRelated.setAdapter(relatedFlyersAdapter);

    TextView textViewRelated = (TextView) findViewById(R.id.textView10);
    setText(textViewRelated, StoresEnum.RELATED_FOLDERS);

    recyclerViewRelated.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Loads the next page when the first visible position plus 5 equals the list size. For
            // example, with 20 items that is first position 15. Recording the size in count stops
            // further scrolls from requesting again until a page has arrived and the size has
            // changed.
            if (mLayoutManagerStoreFlyers.findFirstVisibleItemPosition() + 5
                    == mItemsRelatedFlyers.size()
                && count != mItemsRelatedFlyers.size()) {
              count = mItemsRelatedFlyers.size();
              getStoreRelatedFlyers();
            }
          }
        });
  }

  private void setText(TextView textView, StoresEnum relatedFolders) {
    textView.setText(StoresEnum.translation(this.translate, relatedFolders));
  }

  /**
   * List size at which the last page load was triggered from scrolling.
   */
  int count = 0;

  /**
   * Failures and invalid responses are ignored, so neither offset nor the list changes.
   */
  private void getStoreRelatedFlyers() {
    BaseCallback<ModelFlyers> callback =
        new BaseCallback<ModelFlyers>() {
          @Override
          public void onSuccess(ModelFlyers modelFlyers, int responseCode) {
            runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    updateRelatedAdapter(modelFlyers);
                  }
                });
          }

          @Override
          public void onFailure(Object data, String message, int responseCode) {}

          @Override
          public void onInvalidResponse() {}
        };

    Api.pageView("recommended-flyers");

    // offset is sent as it stands, so two calls before a response ask for the same page.
    StoreRequestManager.getInstance().getRelatedFlyers(StoreItemActivity.this, storeId,offset,callback);
  }

  private void updateRelatedAdapter(ModelFlyers modelFlyers) {
    // The offset grows by the number of items that came back. Failures leave it unchanged, so a
    // later request asks for the same page again.
    offset = offset + modelFlyers.getItems().size();

    // The items are appended in arrival order; the adapter always receives the full accumulated
    // list.
    mItemsRelatedFlyers.addAll(modelFlyers.getItems());
    relatedFlyersAdapter.update(mItemsRelatedFlyers);
  }

  @Override
  public void onFlyerItemClick(ModelFlyer flyer) {
    ModelFlyerRefDto dto =
        new ModelFlyerRefDto(flyer.getStore_id(), flyer.getId());

    AppUtils.rememberFlier(dto);

    Intent intent = new Intent(StoreItemActivity.this, FlyerActivity.class);
    intent.putExtra(Tag.STORE_ID, flyer.getStore_id());
    intent.putExtra(Tag.FLYER_ID, flyer.getId());
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
  }

  @Override
  public void onInfoItemClick(int position) {
    // Each position is handled only when mStore is set, which holds once the info list has been
    // built.
    switch (position) {
      case 0:
        Intent intentLocation = new Intent(this, LocationsActivity.class);
        intentLocation.putExtra(Tag.STORE_ID, mStore.getId());
        intentLocation.putExtra(Tag.STORE_LOCATIONS_COUNT, mStore.getLocations_count());
        intentLocation.putExtra("STORE_NAME", mStore.getName());
        startActivity(intentLocation);
        break;

      case 1:
        String webUrl = mStore.getWebsite_url();
        if (webUrl != null) {
          if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
            webUrl = "http://" + webUrl;
          }

          Intent intent = new Intent(this, WebSiteActivity.class);
          intent.putExtra("modelFlyer", mStore.getId());
          intent.putExtra("Name", mStore.getName());
          intent.putExtra("URL", webUrl);
          startActivity(intent);
        }
        break;

      case 2:
        Intent intentWeb = new Intent(this, WebViewActivity.class);
        intentWeb.putExtra("webData", mStore.getContent());
        intentWeb.putExtra("webInfo", mStore.getName());
        // Here the stored website URL is passed as it is, without the scheme prefix added in case
        // 1.
        intentWeb.putExtra("webUrl", mStore.getWebsite_url());
        intentWeb.putExtra("storeId", mStore.getId());

        startActivity(intentWeb);
        break;
    }
  }

  @Override
  public void onFlyerItemDelete(int position, ModelStore item) {}

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onFlyerClick(ModelFlyerRefDto dto, int position) {
    AppUtils.openFlier(this, dto);
  }

  @Override
  public void onFavoriteAdd(int position, ModelFlyerRefDto item, ImageView imageView) {}

  @Override
  public void setData(ModelFlyerRefDto item, ImageView imageView) {}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A null result intent ends here, even when the result code is RESULT_OK.
    if (data == null) {
      return;
    }

    if (resultCode == RESULT_OK && requestCode == 111) {
      changeStoreState();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    SharedPreferencesHelper.putString(StoreItemActivity.this, "internet_pop_app", "closed");
  }

  /**
   * Maps each known key to its translation. It falls back to the key itself when there is no
   * translation model, the key matches no branch, or the mapped text is null.
   */
  private String getTextByKey(String key, TranslationResponseModel translate) {
    if (translate != null) {
      String text = null;

      if (StoresEnum.FAVORIET.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGEFAVORITEBUTTON();
      } else if (StoresEnum.FOLDERS.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGEFOLDERS();
      } else if (StoresEnum.LOCATIES.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGELOCATIONS();
      } else if (StoresEnum.WINKELS.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGESHOPS();
      } else if (StoresEnum.NAAR_DE_WEBSITE.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGEWEBSITE();
      } else if (StoresEnum.OVER.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGEABOUT();
      } else if (StoresEnum.NO_CONTENT.getValue().equals(key)) {
        text = translate.getMap().getSTOREPAGENOCONTENTMESSAGE();
      }

      if (text != null) {
        return text;
      }
    }
    return key;
  }
}
