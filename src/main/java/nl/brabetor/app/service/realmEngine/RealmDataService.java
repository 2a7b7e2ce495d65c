/*
 * Reads and writes the app's local Realm data: favorite store ids, saved page ids, opened flyer
 * ids, search history, cached translation JSON and a refresh time. Writes either run at once
 * inside a Realm transaction or are queued to BrabetorAsyncRealm under a tag. Favorites and saved
 * pages are kept as lists inside a holder row (FavoriteStoresIdRealm, SavedPagesIdRealm), while
 * lookups and deletes query the child id rows directly. The synchronous readers copy what they
 * need into plain lists or primitives before closing their Realm, so callers never get live Realm
 * objects.
 */
package nl.brabetor.app.service.realmEngine;

import android.util.Log;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.ModelCategoryList;
import nl.brabetor.app.dataModel.ModelCities;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelTagList;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SavedPagesIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Realm access helpers. Each synchronous method opens the default Realm on the calling thread; the
 * others hand a tag string to BrabetorAsyncRealm, which picks the operation by that tag.
 */
public class RealmDataService {

    private static final String TAG = RealmDataService.class.getName();
    private long refreshTime;
    private TranslationResponseModel translation;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RealmDataService mInstance = null;

    public static RealmDataService getInstance() {
        if (mInstance == null) {
            mInstance = new RealmDataService();
        }
        return mInstance;
    }

    private RealmDataService() {

    }

    /**
     * Static, so callers need no instance. The tag string must match the one BrabetorAsyncRealm
     * checks, and renaming it here alone changes which operation runs.
     */
    public static void deleteAndAddAllFavoriteStores(ModelStores stores) {
        new BrabetorAsyncRealm(stores).execute("deleteAndAddAllFavoriteStores");
    }

    /**
     * The payload is null, so only the tag selects the work.
     */
    public static void deleteAllFavoriteStoresAndPages() {
        new BrabetorAsyncRealm(null).execute("deleteAllFavoriteStoresAndPages");
    }


    /**
     * Appends every id as a new StoreIdRealm to the list of the first holder row, all in one
     * transaction, so an exception cancels every append. Ids are not checked for duplicates: [5,
     * 5] adds two rows with id 5.
     */
    public void addAllFavoriteStores(List<Integer> storesIds) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (Integer item: storesIds) {
                        // Creates the holder row on first use. Later loop passes find it and skip
                        // creation.
                        if (realm.where(FavoriteStoresIdRealm.class).findFirst() == null) {
                            realm.createObject(FavoriteStoresIdRealm.class);
                        }
                        // Looked up again instead of using the created object. The null check
                        // below only skips the append if no holder is found.
                        FavoriteStoresIdRealm favoriteStoresIdRealm = realm.where(FavoriteStoresIdRealm.class).findFirst();
                        // Unmanaged until it is added to the managed RealmList, which copies it
                        // into Realm.
                        StoreIdRealm storeIdRealm = new StoreIdRealm(item);
                        if (favoriteStoresIdRealm != null) {
                            favoriteStoresIdRealm.getSavedPageIdList().add(storeIdRealm);
                        }
                    }
                }
            });

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }



    /**
     * For each id, deletes the first StoreIdRealm row with that id. Deleting the row also removes
     * it from the holder list. Unknown ids are skipped. Each input occurrence removes one row:
     * stored [3, 3] with input [3] leaves one 3.
     */
    public void deleteFavoriteStores(List<Integer> storesIds) {
        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (Integer item: storesIds) {
                        StoreIdRealm storeIdRealm = realm.where(StoreIdRealm.class).equalTo("id", item).findFirst();
                        if (storeIdRealm != null) {
                            storeIdRealm.deleteFromRealm();
                        }
                    }
                }
            });

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }



    public void saveGroupStores(ModelStoresRealm modelStoresRealm) {
        new BrabetorAsyncRealm(modelStoresRealm).execute("saveGroupStores");
    }

    /**
     * Private, so only this class can queue the class check.
     */
    private void checkClassFromRealm(Class classs) {
        new BrabetorAsyncRealm(classs).execute("checkClassFromRealm");
    }

    public void saveCategories(ModelCategoryList apiCategoryList) {
        new BrabetorAsyncRealm(apiCategoryList).execute("saveCategories");
    }

    public void saveRefreshTime(long refreshTime) {
        // The long is boxed into the payload object.
        new BrabetorAsyncRealm(refreshTime).execute("saveRefreshTime");
    }

    public void saveCities(ModelCities cityList) {
        new BrabetorAsyncRealm(cityList).execute("saveCities");
    }

    public void saveTags(ModelTagList tagList) {
        new BrabetorAsyncRealm(tagList).execute("saveTags");
    }

    public void saveSearchItem(String item, String searchCategory) {
        // Unlike the other wrappers, the category goes as a second execute argument and the text
        // is the constructor payload.
        new BrabetorAsyncRealm(item).execute("saveSearchItem", searchCategory);
    }

    public void saveOpenedItem(int item) {
        // The int is boxed into the payload object.
        new BrabetorAsyncRealm(item).execute("saveOpenedItem");
    }

    public void saveTranslation(String translation) {
        new BrabetorAsyncRealm(translation).execute("saveTranslation");
    }
    public void deleteTranslationData() {
        new BrabetorAsyncRealm(null).execute("deleteTranslationData");
    }

    public static void addSavedPagesIdFromDb(ModelListPages modelListPages) {
        new BrabetorAsyncRealm(modelListPages).execute("addSavedPagesIdFromDb");
    }

    /**
     * Creates a new SavedPagesIdRealm row on every call, then appends the id to whichever row
     * findFirst returns, which need not be the one just created. The two steps are separate
     * transactions, so the new holder row stays committed even if the append fails. Duplicate ids
     * are not checked.
     */
    public static void addSavePage(int id) {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.createObject(SavedPagesIdRealm.class);
        realm.commitTransaction();


        SavedPagesIdRealm savedPagesIdRealmModel;
        // getSavePageCount reads this same findFirst row, so the count matches the list appended
        // to here.
        savedPagesIdRealmModel = realm.where(SavedPagesIdRealm.class).findFirst();

        // The new PageIdRealm is copied into Realm when it is added to the managed list inside
        // this transaction.
        realm.beginTransaction();
        PageIdRealm pageIdRealm = new PageIdRealm(id);
        if (savedPagesIdRealmModel != null) {
            savedPagesIdRealmModel.getSavedPageIdList().add(pageIdRealm);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns 0 when no holder row exists. The Realm opened here is closed before returning.
     */
    public int getSavePageCount() {
        int resultCount = 0;
        SavedPagesIdRealm savedPagesIdRealmModel;

        Realm realm = Realm.getDefaultInstance();
        savedPagesIdRealmModel = realm.where(SavedPagesIdRealm.class).findFirst();

        if (savedPagesIdRealmModel != null) {
            // Counts list entries, so an id saved twice counts twice.
            resultCount = savedPagesIdRealmModel.getSavedPageIdList().size();
        }

        realm.close();
        return resultCount;

    }

    /**
     * Removes only the first PageIdRealm row with this id, which also drops it from the holder
     * list. An id saved twice needs two calls, and an unknown id changes nothing.
     */
    public static void deleteSavePage(final int id) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    PageIdRealm row = realm.where(PageIdRealm.class).equalTo("id", id).findFirst();
                    if (row != null)
                    {
                        row.deleteFromRealm();
                    }
                }
            });

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }


    /**
     * Copies the ids of all OpenedFlyerItem rows into a plain list so they stay usable after
     * close. The transaction around the loop only reads. No sort is applied.
     */
    public List<Integer> getOpenedFlyersID() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<OpenedFlyerItem> resultsOpened = realm.where(OpenedFlyerItem.class).findAll();
        List<Integer> opendItemsList = new ArrayList<>();
        if (resultsOpened != null) {
            realm.beginTransaction();
            for (OpenedFlyerItem favs :  resultsOpened) {
                opendItemsList.add(favs.getId());
            }
            realm.commitTransaction();
        }
        realm.close();
        return opendItemsList;
    }

    /**
     * Reads every StoreIdRealm row in the Realm, whether or not it sits in the holder list. It
     * returns an empty list when there are none.
     */
    public List<Integer> getFavoriteIds() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<StoreIdRealm> results = realm.where(StoreIdRealm.class).findAll();

        List<Integer> opendFavoristorsList = new ArrayList<Integer>();

        if (results != null) {
            for (StoreIdRealm favs :  results) {
                opendFavoristorsList.add((Integer) favs.getId());
            }
        }

        realm.close();

        return opendFavoristorsList;
    }


    public List<String> getSearchHistoryItems() {
        Realm realm = Realm.getDefaultInstance();
        // Sorted ascending by savedAt and then reversed. Saved times 1, 2, 3 give names in the
        // order 3, 2, 1.
        RealmResults<SearchSuggestionRealmModel> results = realm.where(SearchSuggestionRealmModel.class).
                sort("savedAt").
                findAll();

        List<String> resutltHistoryList = new ArrayList<>();
        // Newest entries first
        for (SearchSuggestionRealmModel searchSuggestionRealmModel: Lists.reverse(results) ) {
            resutltHistoryList.add(searchSuggestionRealmModel.getName());
        }

        realm.close();

        return resutltHistoryList;
    }

    /**
     * Parses the JSON string of the first TranslationRealmModel row with Gson. It returns null
     * when no row exists.
     */
    public TranslationResponseModel getTranslationData() {
        TranslationResponseModel translationResponseModel = null;
        TranslationRealmModel shedule = null;
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        shedule = realm.where(TranslationRealmModel.class).findFirst();
        if (shedule != null) {
            String journal = shedule.getTranslationJson();
            translationResponseModel =  new Gson().fromJson(journal, TranslationResponseModel.class);
        }
        realm.commitTransaction();
        realm.close();

        return translationResponseModel;

    }

    /**
     * Returns 0 when no refresh time has been saved. The Realm is closed before returning.
     */
    public long getRefreshTime() {
        long refreshTimeResult = 0;
        Realm realm = Realm.getDefaultInstance();

        // Only the first RefreshTime row is read.
        RefreshTime refreshTimeRes = realm.where(RefreshTime.class).findFirst();
        if (refreshTimeRes != null) {
            refreshTimeResult = refreshTimeRes.getRefreshTime();
        }

        realm.close();
        return refreshTimeResult;
    }

    /**
     * The Realm opened here and in isStoreFavorite is closed once the row has been looked up.
     */
    public static boolean isPageSaved(final int id) {
        Log.d("testisPageSaved", "isPageSaved");
        Realm realm = Realm.getDefaultInstance();
        // After close only the row's nullness is checked, so no field of the closed row is read.
        PageIdRealm row = realm.where(PageIdRealm.class).equalTo("id", id).findFirst();
        realm.close();

        if (row == null) {
            Log.d("testisPageSaved", "row == null)");

            return false;
        }
        else {
            Log.d("testisPageSaved", " page is  true");
            return true;
        }


    }

    /**
     * Queries StoreIdRealm, the same rows getFavoriteIds lists. It logs under the same tag and
     * messages as isPageSaved.
     */
    public static boolean isStoreFavorite(final int id) {
        Realm realm = Realm.getDefaultInstance();
        StoreIdRealm row = realm.where(StoreIdRealm.class).equalTo("id", id).findFirst();
        realm.close();

        if (row == null) {
            Log.d("testisPageSaved", "row == null)");
            return false;
        }
        else {
            Log.d("testisPageSaved", " page is  true");
            return true;
        }


    }


}
