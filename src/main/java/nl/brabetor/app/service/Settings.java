/*
 * Keeps the user's chosen sort order for several app screens, plus a social login id, in one
 * private SharedPreferences file. A single shared instance is created on the first getInstance
 * call and reused, and each getter and saver reopens that file through the application context.
 * Every sort choice is stored as two strings, an alias and a display name, under two keys. Getters
 * rebuild a ModelSort from that pair and fall back to per-screen defaults when a key is absent.
 * Savers put both strings into one editor and apply it, so a later getter sees them together.
 */
package nl.brabetor.app.service;

import android.content.Context;
import android.content.SharedPreferences;

import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class Settings {
    /**
     * Preference keys for the sort choices; each key is its own text, so changing a value here
     * leaves anything stored under the old key unreachable.
     */
    public String NEWEST_SORT_STRATEGY = "NEWEST_SORT_STRATEGY";
    public String TRANDING_SORT_STRATEGY = "TRANDING_SORT_STRATEGY";
    public String SPOTLIGHT_SORT_STRATEGY = "SPOTLIGHT_SORT_STRATEGY";
    public String NEWEST_SORT_STRATEGY_ALIAS = "NEWEST_SORT_STRATEGY_ALIAS";
    public String TRANDING_SORT_STRATEGY_ALIAS = "TRANDING_SORT_STRATEGY_ALIAS";
    public String SPOTLIGHT_SORT_STRATEGY_ALIAS = "SPOTLIGHT_SORT_STRATEGY_ALIAS";
    private static Settings mInstance;
    /**
     * Only the application context of this object is used, so the screen that created the instance
     * is not referenced by the preference calls.
     */
    private Context context;
    /**
     * Both preference fields are overwritten by every method call and hold only the last file
     * handle and editor; nothing reads them between calls.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Later calls return the first instance and ignore their own context argument, so the stored
     * context always comes from the first caller.
     */
    public static Settings getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Settings(context);
        }
        return mInstance;
    }


    private Settings(Context context) {
        this.context = context;
    }

    /**
     * Until a tranding choice is saved this returns alias popular with name Populair; after a save
     * the stored alias and name are returned as written.
     */
    public ModelSort getTrandingSortStrategy() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(TRANDING_SORT_STRATEGY_ALIAS, "popular"));
        sort.setName(mSharedPreferences.getString(TRANDING_SORT_STRATEGY, "Populair"));
        return sort;
    }

    public ModelSort getSpotlightSortStrategy() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(SPOTLIGHT_SORT_STRATEGY_ALIAS, "spotlight"));
        sort.setName(mSharedPreferences.getString(SPOTLIGHT_SORT_STRATEGY, "Aanbevolen"));
        return sort;
    }

    /**
     * The default alias here is the empty string while the default name is Nieuwste eerst, so an
     * unset choice still has a label to show.
     */
    public ModelSort getFlyersSortStrategy() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(Tag.FLYERS_SORT_STRATEGY, ""));
        sort.setName(mSharedPreferences.getString(Tag.FLYERS_SORT_STRATEGY_NAME, "Nieuwste eerst"));
        return sort;
    }

    /**
     * Both puts go into one editor, so the alias and name are applied together; apply updates the
     * in-memory values at once and writes to disk in the background.
     */
    public void saveNewestSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(NEWEST_SORT_STRATEGY_ALIAS, strategyAlias);
        mEditor.putString(NEWEST_SORT_STRATEGY, startegyName);
        mEditor.apply();
    }

    public void saveTrandingSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(TRANDING_SORT_STRATEGY_ALIAS, strategyAlias);
        mEditor.putString(TRANDING_SORT_STRATEGY, startegyName);
        mEditor.apply();
    }

    public void saveSpotlightSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(SPOTLIGHT_SORT_STRATEGY_ALIAS, strategyAlias);
        mEditor.putString(SPOTLIGHT_SORT_STRATEGY, startegyName);
        mEditor.apply();
    }

    public void saveFlyersSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(Tag.FLYERS_SORT_STRATEGY, strategyAlias);
        mEditor.putString(Tag.FLYERS_SORT_STRATEGY_NAME, startegyName);
        mEditor.apply();
    }

    //for store pages
    public ModelSort getStoreSortStrategy(TranslationResponseModel translation) {
        // The default name comes from the translation's map, and Java evaluates that argument even
        // when a name is stored, so translation and its map must be non-null on every call.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(Tag.STORE_SORT_STRATEGY, "newest-flyer"));
        sort.setName(mSharedPreferences.getString(Tag.STORE_SORT_STRATEGY_NAME, translation.getMap().getNewestFlyers()));
        return sort;
    }

    public void saveStoreSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(Tag.STORE_SORT_STRATEGY, strategyAlias);
        mEditor.putString(Tag.STORE_SORT_STRATEGY_NAME, startegyName);
        mEditor.apply();
    }

    //for saved flyers
    public ModelSort getSavedFlyersSortStrategy() {
        // Alias and name both default to the empty string, so callers get an empty ModelSort until
        // a choice is saved.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(Tag.FLYERS_2_SORT_STRATEGY, ""));
        sort.setName(mSharedPreferences.getString(Tag.FLYERS_2_SORT_STRATEGY_NAME, ""));
        return sort;
    }

    public void saveSavedFlyersSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(Tag.FLYERS_2_SORT_STRATEGY, strategyAlias);
        mEditor.putString(Tag.FLYERS_2_SORT_STRATEGY_NAME, startegyName);
        mEditor.apply();
    }

    //for search result
    public ModelSort getSearchResultSortStrategy() {
        // Uses the same empty-string defaults as the saved flyers choice, but under the search
        // result keys.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        ModelSort sort = new ModelSort();
        sort.setAlias(mSharedPreferences.getString(Tag.SEARCH_RESULT_SORT_STRATEGY, ""));
        sort.setName(mSharedPreferences.getString(Tag.SEARCH_RESULT_SORT_STRATEGY_NAME, ""));
        return sort;
    }

    public void saveSearchResultSortStrategy(String strategyAlias, String startegyName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(Tag.SEARCH_RESULT_SORT_STRATEGY, strategyAlias);
        mEditor.putString(Tag.SEARCH_RESULT_SORT_STRATEGY_NAME, startegyName);
        mEditor.apply();
    }
    /**
     * Returns the four-letter string null, not a Java null, when no id has been saved, so callers
     * must compare text to detect absence.
     */
    public String getFacebookId() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        return mSharedPreferences.getString(Tag.FacebookID, "null");
    }

    public void saveFacebookID(String facebookId) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(Tag.FacebookID,facebookId) ;
        mEditor.apply();
    }
}
