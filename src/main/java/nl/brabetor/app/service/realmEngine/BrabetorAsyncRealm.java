/*
 * Runs Realm database writes off the main thread. The caller builds the task with one payload
 * object and executes it with an action key; doInBackground casts the payload to the type that
 * action needs and calls the matching method. The actions cover favorite store ids, saved page
 * ids, alphabetically grouped stores, category, city and tag lists, a single refresh time, search
 * suggestions, opened flyer ids and translation JSON. Each method opens the default Realm
 * instance, works in one or more separate transactions, and closes the instance before returning.
 * Several save methods keep one container object per class and create it first when the database
 * has none.
 */
package nl.brabetor.app.service.realmEngine;

import android.os.AsyncTask;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.brabetor.app.dataModel.ModelCategoryList;
import nl.brabetor.app.dataModel.ModelCategoryRealm;
import nl.brabetor.app.dataModel.ModelCities;
import nl.brabetor.app.dataModel.ModelCity;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelPage;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelTagList;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SavedPagesIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;

/**
 * An AsyncTask instance can only be executed once, so each operation needs a new task with its own
 * payload.
 */
public class BrabetorAsyncRealm extends AsyncTask<String, Void, Void> 
{
    /**
     * Payload for the chosen action; its runtime type must match the cast in doInBackground, or a
     * ClassCastException is thrown there.
     */
    private Object object;

    public BrabetorAsyncRealm(Object obj)
    {
        object = obj;
    }
    /**
     * Action keys passed as the first execute argument. The switch compares them by string value,
     * so a key that matches none of them makes the task do nothing.
     */
    public static final String DELETE_AND_ADD_ALL_FAVORITE_STORES = "deleteAndAddAllFavoriteStores";
    public static final String ADD_ALL_FAVORITE_STORES = "addAllFavoriteStores";
    public static final String DELETE_FAVORITE_STORES = "deleteFavoriteStores";
    public static final String SAVE_GROUP_STORES = "saveGroupStores";
    public static final String CHECK_CLASS_FROM_REALM = "checkClassFromRealm";
    public static final String SAVE_CATEGORIES = "saveCategories";
    public static final String SAVE_REFRESH_TIME = "saveRefreshTime";
    public static final String SAVE_CITIES = "saveCities";
    public static final String SAVE_TAGS = "saveTags";
    public static final String SAVE_SEARCH_ITEM = "saveSearchItem";
    public static final String SAVE_OPENED_ITEM = "saveOpenedItem";
    public static final String SAVE_TRANSLATION = "saveTranslation";
    public static final String DELETE_TRANSLATION_DATA = "deleteTranslationData";
    public static final String ADD_SAVED_PAGES_ID_FROM_DB = "addSavedPagesIdFromDb";
    public static final String ADD_SAVE_PAGE = "addSavePage";
    public static final String DELETE_SAVE_PAGE = "deleteSavePage";
    public static final String DELETE_ALL_FAVORITE_STORES_AND_PAGES = "deleteAllFavoriteStoresAndPages";

    @Override
    protected Void doInBackground(String... params) {
        // Only params[0] picks the action; an empty params array throws
        // ArrayIndexOutOfBoundsException here.
        switch (params[0]){
            case DELETE_AND_ADD_ALL_FAVORITE_STORES:
                deleteAndAddAllFavoriteStores((ModelStores) object);
                break;
            case ADD_ALL_FAVORITE_STORES :
                addAllFavoriteStores((ArrayList<Integer> ) object);
                break;
            case DELETE_FAVORITE_STORES :
                deleteFavoriteStores((List<Integer> ) object);
                break;
            case SAVE_GROUP_STORES :
                saveGroupStores((ModelStoresRealm) object);
                break;
            case CHECK_CLASS_FROM_REALM :
                checkClassFromRealm((Class)object);
                break;
            case SAVE_CATEGORIES:
                saveCategories((ModelCategoryList)object);
                break;
            case SAVE_REFRESH_TIME:
                // The payload must be a Long, which is unboxed to the long parameter, so a null
                // payload throws a NullPointerException.
                saveRefreshTime((Long)object);
                break;
            case SAVE_CITIES:
                saveCities((ModelCities) object);
                break;
            case SAVE_TAGS:
                saveTags((ModelTagList) object);
                break;
            case SAVE_SEARCH_ITEM:
                // An optional second argument is parsed as the cap on stored suggestions, and
                // without it the suggestions are not capped. A non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                if(params.length > 1) {
                    saveSearchItem((String) object, Integer.valueOf(params[1]));
                } else {
                    saveSearchItem((String) object, null);
                }
                break;
            case SAVE_OPENED_ITEM:
                // Casting Object to int needs a boxed Integer payload, which is then unboxed; the
                // page actions below follow the same rule.
                saveOpenedItem((int) object);
                break;
            case SAVE_TRANSLATION:
                saveTranslation((String)object);
                break;
            case DELETE_TRANSLATION_DATA:
                deleteTranslationData(object);
                break;
            case ADD_SAVED_PAGES_ID_FROM_DB :
                addSavedPagesIdFromDb((ModelListPages) object);
                break;
            case ADD_SAVE_PAGE :
                addSavePage((int) object);
                break;
            case DELETE_SAVE_PAGE :
                deleteSavePage((int) object);
                break;
            case DELETE_ALL_FAVORITE_STORES_AND_PAGES :
                deleteAllFavoriteStoresAndPages(object);
                break;

        }
        return null;
    }


    /**
     * delete and add all records to the db
     */
    public void deleteAndAddAllFavoriteStores(ModelStores favoriteStores){
        List<ModelStore> favoritesStore = favoriteStores.getItems();

        // A null item list leaves the database untouched.
        if (favoritesStore != null) {
            Realm realm = Realm.getDefaultInstance();
            // Existing favorite data is wiped only when a container exists, and then every
            // StoreIdRealm row is deleted, not just those in the container.
            if (realm.where(FavoriteStoresIdRealm.class).findFirst() != null) {
                realm.beginTransaction();
                realm.delete(StoreIdRealm.class);
                realm.delete(FavoriteStoresIdRealm.class);
                realm.commitTransaction();
            }

            realm.beginTransaction();
            // A fresh empty container is created and re-read with findFirst, which finds it
            // because no other container remains at this point.
            realm.createObject(FavoriteStoresIdRealm.class);
            realm.commitTransaction();
            FavoriteStoresIdRealm favoriteStoresIdRealm = realm.where(FavoriteStoresIdRealm.class).findFirst();

            // All ids are appended in one transaction in the order of getItems(); e.g. stores with
            // ids 7 and 3 give the list [7, 3].
            realm.beginTransaction();
            if (favoriteStoresIdRealm != null) {
                for (int i = 0; i < favoritesStore.size(); i++) {
                    StoreIdRealm storeIdRealm = new StoreIdRealm(favoritesStore.get(i).getId());
                    favoriteStoresIdRealm.getSavedPageIdList().add(storeIdRealm);
                }
            }
            realm.commitTransaction();

            realm.close();
        }
    }

    /**
     * add all favorite stores
     */
    public void addAllFavoriteStores(List<Integer> locations){
        Realm realm = Realm.getDefaultInstance();
        // Each id gets its own transaction, and the container is created on the first pass if
        // missing. Ids already present are not checked for, so a repeated id is stored twice.
        for (int location:locations){
            if (realm.where(FavoriteStoresIdRealm.class).findFirst() == null) {
                realm.beginTransaction();
                realm.createObject(FavoriteStoresIdRealm.class);
                realm.commitTransaction();
            }
            FavoriteStoresIdRealm favoriteStoresIdRealm = realm.where(FavoriteStoresIdRealm.class).findFirst();
            realm.beginTransaction();
            StoreIdRealm storeIdRealm = new StoreIdRealm(location);
            if (favoriteStoresIdRealm != null) {
                favoriteStoresIdRealm.getSavedPageIdList().add(storeIdRealm);
            }
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * delete one by one saved stores
     */
    public void deleteFavoriteStores(List<Integer> favoritesDeletedStores){
        Realm realm = Realm.getDefaultInstance();
        // For each id, only the first StoreIdRealm whose id field matches is deleted; ids with no
        // match are skipped.
        for (int id:favoritesDeletedStores){
            realm.beginTransaction();
            StoreIdRealm storeIdRealm = realm.where(StoreIdRealm.class).equalTo("id",id).findFirst();
            if (storeIdRealm != null){
                storeIdRealm.deleteFromRealm();
            }
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * group the stores by the first character of their name and save the groups to Realm
     */
    public void saveGroupStores(ModelStoresRealm favoriteStoresRealm){
        String storeFirstLetter = "";
        // Group headers are taken from these characters. '~' is the last bucket and, used as a
        // regex, matches only itself.
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~";
        char[] alphabetArray = alphabet.toCharArray();

        RealmList<ModelStoresGroupRealm> storesGroupModel = new RealmList<>();

        ModelStoresGroupRealm modelStoresGroupDigit = new ModelStoresGroupRealm();
        RealmList<ModelStoreRealm> storesListDigit = new RealmList<>();
        RealmList<ModelStoreRealm> favoritesStore = favoriteStoresRealm.getItems();
        // First pass: names starting with a digit are gathered until the first name that doesn't
        // start with one. At that point, if any were gathered, they become a "0-9" group and the
        // loop ends. So digit-led names are grouped only when a non-digit name follows them in the
        // item order.
        for (int i = 0; i < favoritesStore.size(); i++) {
            // A store with an empty name makes substring(0, 1) throw
            // StringIndexOutOfBoundsException.
            storeFirstLetter = favoritesStore.get(i).getName().substring(0, 1);
            if (storeFirstLetter.matches("[0-9]+")) {
                storesListDigit.add(favoritesStore.get(i));
            }else {
                if (storesListDigit.size() > 0){
                    modelStoresGroupDigit.setHeader("0-9");
                    modelStoresGroupDigit.getStores().addAll(storesListDigit);
                    storesGroupModel.add(modelStoresGroupDigit);
                    i = favoritesStore.size();
                }
            }
        }

        // Second pass, one scan per header character: the first contiguous run of names whose
        // upper-cased first character equals the header becomes that group. The scan stops at the
        // first non-matching name after the run, or at the last item. Example: Aldi, Albert, Bol
        // give group A with two stores (stopped at Bol) and group B with one store (closed because
        // Bol is the last item).
        for (int i = 0; i < alphabetArray.length; i++) {
            String storeChar = alphabetArray[i]+"";
            ModelStoresGroupRealm modelStoresGroup = new ModelStoresGroupRealm();
            RealmList<ModelStoreRealm> storesList = new RealmList<>();
            for (int j = 0; j < favoritesStore.size(); j++) {
                storeFirstLetter = favoritesStore.get(j).getName().substring(0, 1);
                // Only the first character is upper-cased, so lower-case initials join the
                // upper-case group. Initials outside A-Z and '~', other than leading digits, get
                // no group.
                if (asUpperCaseFirstChar(storeFirstLetter).matches(storeChar)) {
                    storesList.add(favoritesStore.get(j));
                    if (j + 1 == favoritesStore.size() && storesList.size() > 0){
                        modelStoresGroup.setHeader(storeChar);
                        modelStoresGroup.getStores().addAll(storesList);
                        storesGroupModel.add(modelStoresGroup);
                        j = favoritesStore.size();
                    }
                } else {
                    if (storesList.size() > 0){
                        modelStoresGroup.setHeader(storeChar);
                        modelStoresGroup.getStores().addAll(storesList);
                        storesGroupModel.add(modelStoresGroup);
                        j = favoritesStore.size();
                    }
                }
            }
        }


        Realm realm = Realm.getDefaultInstance();
        // When a previous grouping exists, every stored group, store, image media and category
        // object is deleted, not only those reachable from the old list.
        if (realm.where(ModelStoresGroupRealmList.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(ModelStoresGroupRealmList.class);
            realm.delete(ModelStoresGroupRealm.class);
            realm.delete(ModelStoreRealm.class);
            realm.delete(ModelImageMediaRealm.class);
            realm.delete(ModelCategoryRealm.class);

            realm.commitTransaction();
        }
        realm.beginTransaction();
        // A new empty container is created here and then filled, in a later transaction, with the
        // groups built above.
        realm.createObject(ModelStoresGroupRealmList.class);
        realm.commitTransaction();
        ModelStoresGroupRealmList modelStoresGroupRealms = realm.where(ModelStoresGroupRealmList.class).findFirst();
        if (modelStoresGroupRealms != null){
            realm.beginTransaction();
            modelStoresGroupRealms.setItems(storesGroupModel);
            realm.commitTransaction();
        }
        realm.close();
    }

    public final String asUpperCaseFirstChar(final String target) {
        // Null and empty input are returned unchanged; otherwise only the first character is
        // upper-cased, e.g. "aldi" gives "Aldi".
        if ((target == null) || (target.length() == 0)) {
            return target;
        }
        return "" + Character.toUpperCase(target.charAt(0))+ (target.length() > 1 ? target.substring(1) : "");
    }

    /**
     * Toggles a class: if any object of it is stored, all of them are deleted; otherwise one empty
     * object is created. The save methods call it only when none exists, so there it always
     * creates the container. It opens and closes its own Realm instance.
     */
    private void checkClassFromRealm(Class clazz){
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(clazz).findFirst() != null){
            realm.beginTransaction();
            realm.delete(clazz);
            realm.commitTransaction();
        }else {
            realm.beginTransaction();
            realm.createObject(clazz);
            realm.commitTransaction();
        }
        realm.close();
    }

    public void saveCategories(ModelCategoryList modelCategoryList) {
        Realm realm = Realm.getDefaultInstance();
        // Ensures a single category list object exists before it is filled.
        if (realm.where(ModelCategoryList.class).findFirst() == null) {
            checkClassFromRealm(ModelCategoryList.class);
        }

        ModelCategoryList realmModelCategoryList = realm.where(ModelCategoryList.class).findFirst();
        if (realmModelCategoryList != null) {
            realm.beginTransaction();
            // Items are appended rather than replaced, so each call adds to what earlier calls
            // stored, while total and type are overwritten with the latest values.
            realmModelCategoryList.getItems().addAll(modelCategoryList.getItems());
            realmModelCategoryList.setTotal(modelCategoryList.getTotal());
            realmModelCategoryList.setType(modelCategoryList.getType());
            realm.commitTransaction();
        }

        realm.close();
    }

    public void saveRefreshTime(long startTime) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deleting all rows and inserting the new one in the same transaction leaves exactly one
        // RefreshTime stored.
        RealmResults<RefreshTime> refreshTime = realm.where(RefreshTime.class).findAll();
        refreshTime.deleteAllFromRealm();
        realm.copyToRealm(new RefreshTime(startTime));
        realm.commitTransaction();
        realm.close();
    }

    public void saveCities(ModelCities modelCities) {
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(ModelCities.class).findFirst() == null) {
            checkClassFromRealm(ModelCities.class);
        }
        // Unlike saveCategories, the transaction opens before the lookup, so it is committed even
        // when no container is found.
        realm.beginTransaction();
        ModelCities realmModelCities = realm.where(ModelCities.class).findFirst();
        if (realmModelCities != null) {
            realmModelCities.setOffset(modelCities.getOffset());
            realmModelCities.setTotal(modelCities.getTotal());
            realmModelCities.set_type(modelCities.get_type());
            // Items are appended while offset, total, type and page size are overwritten, as in
            // saveCategories.
            realmModelCities.getItems().addAll(modelCities.getItems());
            realmModelCities.setPage_size(modelCities.getPage_size());
        }
        realm.commitTransaction();
        realm.close();
    }


    public void saveTags(ModelTagList modelTagList) {
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(ModelTagList.class).findFirst() == null) {
            checkClassFromRealm(ModelTagList.class);
        }

        ModelTagList realmModelTagList = realm.where(ModelTagList.class).findFirst();
        if (realmModelTagList != null) {
            realm.beginTransaction();
            // Appends tags and overwrites total and type, as in saveCategories.
            realmModelTagList.getItems().addAll(modelTagList.getItems());
            realmModelTagList.setTotal(modelTagList.getTotal());
            realmModelTagList.setType(modelTagList.getType());
            realm.commitTransaction();
        }

        realm.close();
    }

    public void saveSearchItem(String searchItem, Integer count) {
        Realm realm = Realm.getDefaultInstance();

        // Suggestions are matched by exact name. An existing one only gets its savedAt refreshed,
        // which makes it the newest.
        SearchSuggestionRealmModel realmModel = realm.where(SearchSuggestionRealmModel.class)
                .equalTo("name", searchItem)
                .findFirst();
        realm.beginTransaction();
        if(realmModel == null) {
            if(count != null) {
                long length = realm.where(SearchSuggestionRealmModel.class).count();
                // With a cap, a new name first evicts the entry with the smallest savedAt once the
                // store is full; e.g. with cap 10 and 10 stored, the oldest is deleted and the new
                // one added, keeping 10.
                if (length >= count) {
                    /** Delete the oldest saved element */
                    SearchSuggestionRealmModel results = realm.where(SearchSuggestionRealmModel.class)
                            .sort("savedAt").findFirst();
                    results.deleteFromRealm();
                }
            }
            realmModel = realm.createObject(SearchSuggestionRealmModel.class);
            realmModel.setName(searchItem);
        }
        // Milliseconds since the epoch; new and existing suggestions alike get the current time.
        realmModel.setSavedAt(new Date().getTime());


        realm.commitTransaction();
        realm.close();

    }

    public void saveOpenedItem(int fid){
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        // Each call adds a new row, so opening the same item twice stores its id twice.
        realm.createObject(OpenedFlyerItem.class).setId(fid);
        realm.commitTransaction();

        realm.close();
    }

    public void saveTranslation(String json){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A new translation row is added on each call, and existing rows are kept.
        realm.createObject(TranslationRealmModel.class).setTranslationJson(json);
        realm.commitTransaction();

        realm.close();
    }

    public void deleteTranslationData(Object object){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Only the first stored translation row is removed per call; with none stored, an empty
        // transaction is committed.
        TranslationRealmModel translationRealmModel = realm.where(TranslationRealmModel.class).findFirst();
        if(translationRealmModel != null) {
            translationRealmModel.deleteFromRealm();
        }

        realm.commitTransaction();

        realm.close();
    }


    /**
     * delete and add all records to the db
     */
    public static void addSavedPagesIdFromDb(ModelListPages list) {
        // Same replace-all pattern as deleteAndAddAllFavoriteStores, applied to saved page ids.
        // getItems() must return a non-null list, because its size() is read below.
        List<ModelPage> pageList = list.getItems();

        Realm realm = Realm.getDefaultInstance();

        if (realm.where(SavedPagesIdRealm.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(PageIdRealm.class);
            realm.delete(SavedPagesIdRealm.class);
            realm.commitTransaction();
        }

        realm.beginTransaction();
        realm.createObject(SavedPagesIdRealm.class);
        realm.commitTransaction();
        SavedPagesIdRealm savedPagesIdRealm = realm.where(SavedPagesIdRealm.class).findFirst();

        realm.beginTransaction();
        if (savedPagesIdRealm != null) {
            for (int i = 0; i < pageList.size(); i++) {
                PageIdRealm pageIdRealm = new PageIdRealm(pageList.get(i).getId());
                savedPagesIdRealm.getSavedPageIdList().add(pageIdRealm);
            }
        }
        realm.commitTransaction();

        realm.close();
    }

    /**
     * Static like the other page methods, so it can also be called directly, and then it runs on
     * the caller's thread.
     */
    public static void addSavePage(int id) {
        Realm realmPage = Realm.getDefaultInstance();
        realmPage.beginTransaction();
        // A new container is created on each call; the id then goes into whichever container
        // findFirst returns.
        realmPage.createObject(SavedPagesIdRealm.class);
        realmPage.commitTransaction();
        SavedPagesIdRealm savedPagesIdRealm = realmPage.where(SavedPagesIdRealm.class).findFirst();

        realmPage.beginTransaction();
        PageIdRealm pageIdRealm = new PageIdRealm(id);
        if (savedPagesIdRealm != null) {
            savedPagesIdRealm.getSavedPageIdList().add(pageIdRealm);
        }
        realmPage.commitTransaction();

        realmPage.close();
    }

    public static void deleteSavePage(int id) {

        Realm realmPage = Realm.getDefaultInstance();
        realmPage.beginTransaction();
        // Only the first PageIdRealm with a matching id is deleted; an unknown id changes nothing.
        PageIdRealm pageIdRealm = realmPage.where(PageIdRealm.class).equalTo("id", id).findFirst();
        if (pageIdRealm != null) {
            pageIdRealm.deleteFromRealm();
        }
        realmPage.commitTransaction();
        realmPage.close();
    }

    public static void deleteAllFavoriteStoresAndPages(Object modelStores) {
        Realm realm = Realm.getDefaultInstance();
        // Favorite store ids and saved page ids are cleared independently. Each block runs only
        // when its container exists, and then it deletes all id rows of that kind.
        if (realm.where(FavoriteStoresIdRealm.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(StoreIdRealm.class);
            realm.delete(FavoriteStoresIdRealm.class);
            realm.commitTransaction();
        }

        if (realm.where(SavedPagesIdRealm.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(PageIdRealm.class);
            realm.delete(SavedPagesIdRealm.class);
            realm.commitTransaction();
        }

        realm.close();
    }
}
