/*
 * Callbacks that a host activity implements so its fragments can show a snackbar, share one
 * RecyclerView view pool, and forward store, flyer, show-all and add-store clicks.
 */
package nl.brabetor.app.tabs;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;

public interface HostActivityListener
{
    void showSnackBar(String text);
    void clickAddStore();
    RecyclerView.RecycledViewPool getCachePool();
    void onClickButtonShowAll(Fragment triggerFragment, ModelDiscoverFeedDto feedItem);
    void onStoreClick(Fragment triggerFragment, int storeId);
    void flyerClick(ModelFlyerRefDto flyerRef);
}
