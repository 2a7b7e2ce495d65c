/*
 * Pages through a flyer in a RecyclerView: each PagesItem entry becomes a zoomable page image, and
 * any String entry becomes an end page. The end page lists the store's related flyers in a
 * two-column grid with infinite scroll. Page images load through Picasso, and once one is in, a
 * "show_hot_spots" payload bind lays that page's clickable hotspots over it. The end page uses the
 * adapter-level paging fields data, offset and mIsLoading, which every end-page bind resets before
 * its first related-flyer request. Clicks, zoom changes and events from the inner
 * FlyerFinishPageAdapter are passed on to the EventListener.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import nl.brabetor.app.R;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.ModelFlyer;
import nl.brabetor.app.dataModel.ModelFlyers;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.views.SpotsParentView;

public class PageImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlyerFinishPageAdapter.EventListener {

    private AppCompatActivity mContext;
    private ArrayList<Object> mItems = new ArrayList<>();
    EventListener listener;
    private EndPageItemViewHolder myHolder;

    private String storeName;
    int storeId;
    /**
     * Whether the page was zoomed past its fitted size at the last finished touch; one flag is
     * shared by every page holder.
     */
    boolean isScaleChanged = false;

    public PageImageAdapter(AppCompatActivity context, EventListener listener) {
        this.listener = listener;
        mContext = context;
    }


// __,__,_pagination for RelatedFlyer_,__,__,__,__,__,__,__,__,__,__,_
    List<ModelFlyer> mItemsRelatedFlyers = new ArrayList<>();
    /**
     * Number of related flyers already requested; each successful response adds
     * Config.DISCOVER_LIMIT.
     */
    int offset = 0;
    /**
     * Items of the inner grid: an optional "like" entry, then "header", then the flyers, with a
     * Boolean true at the end while a request is running.
     */
    ArrayList<Object> data = new ArrayList<>();
    /**
     * While true, the scroll listener starts no request. It begins true so nothing fires before
     * the first load has returned.
     */
    boolean mIsLoading = true;

    /**
     * Takes the caller's list as it is. The store id and name are kept for later end-page binds
     * and related-flyer requests.
     */
    public void update(ArrayList<Object> items, int storeId , String storeName) {
        this.storeId = storeId;
        mItems = items;
        notifyDataSetChanged();
        this.storeName = storeName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout id from getItemViewType, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType,  parent, false);

        if (viewType == R.layout.end_page_item) {
            return new EndPageItemViewHolder(view);
        } else {
            final PageItemViewHolder holder = new PageItemViewHolder(view);
            // Marks the page image as the spot view's sticky child, the view that
            // removeViewsExceptSticky leaves in place.
            holder.spotView.setStickyView(holder.imageView);

            ImageViewTouch zoomView = (ImageViewTouch) holder.imageView;
            // Each page starts fitted to the screen, and a single tap goes to onImageClick.
            zoomView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            zoomView.setSingleTapListener(() -> listener.onImageClick());
            // Told when a touch leaves the page zoomed in or back at its size.
            zoomView.setOnTouchListener((v, event) -> {
                // Acts only on finger-up, and only when the zoom state differs from the flag.
                // Lifting at scale 2 with the flag false sets it and calls onImageZoomed once;
                // lifting back at scale 1 clears it and calls onFinishZoom. Returning false lets
                // the zoom view still handle the touch.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && (zoomView.getScale() > 1f) != isScaleChanged) {
                    isScaleChanged = !isScaleChanged;
                    if (isScaleChanged) {
                        listener.onImageZoomed();
                    } else {
                        listener.onFinishZoom();
                    }
                }
                return false;
            });

            holder.spotView.setSpotClickListener(hotspot ->
            {
                if(hotspot != null) {
                    AppUtils.openWebPage(hotspot.link);
                }
            });

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Without payloads this is a full bind; otherwise only the first payload is looked at.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Object object = payloads.get(0);
            if ("show_hot_spots".equals(object) && holder instanceof PageItemViewHolder) {
                PageItemViewHolder itemViewHolder = (PageItemViewHolder) holder;
                PagesItem pagesItem = (PagesItem) mItems.get(position);
                HotspotsData hotspotsData = pagesItem.getHotspots();
                // Old hotspots are cleared and redrawn only when the page has some, and each one
                // is passed the page's width and height along with it.
                if(hotspotsData!= null && !Utility.isEmpty(hotspotsData.hotspotList)) {
                    itemViewHolder.spotView.removeViewsExceptSticky();
                    int[] pageSize = {hotspotsData.pageWidth, hotspotsData.pageHeight};
                    for(Hotspot model: hotspotsData.hotspotList) {
                        itemViewHolder.spotView.addChildV(model,pageSize);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PageItemViewHolder) {
            PageItemViewHolder holder = (PageItemViewHolder) viewHolder;
            // Loading image

            PagesItem item = (PagesItem) mItems.get(position);
            // Reset for the recycled holder; the load callback sets it again once this page's
            // image is in.
            item.isLoaded = false;

            // Prefers the webp page and falls back to the plain large image when there is none.
            Uri path = item.getPageLrg_webp() == null ? null : Uri.parse(item.getPageLrg_webp().getUrl()) ;
            if (path == null) {
                path = Uri.parse(item.getPageLrg().getUrl());
            }

                // Width 1080 with height 0 keeps the aspect ratio, and onlyScaleDown leaves
                // smaller images at their own size.
                Picasso.get()
                    .load(path)
                    .resize(1080,0)
                    .onlyScaleDown()
                    .into(((PageItemViewHolder) viewHolder).imageView, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // The hotspots are laid over the page once its image is in. Posted,
                            // since an image from memory arrives while the list is being laid out.
                            item.isLoaded = true;
                            holder.itemView.post(() -> {
                                // By the time the post runs, the holder may have been recycled or
                                // removed, leaving no position to refresh.
                                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    notifyItemChanged(holder.getAdapterPosition(), "show_hot_spots");
                                }
                            });
                        }
                    });
            // Drops hotspots left from the page this holder showed before; the payload bind adds
            // this page's hotspots later.
            holder.spotView.removeViewsExceptSticky();

        }

            if (viewHolder instanceof EndPageItemViewHolder) {
                EndPageItemViewHolder holder = (EndPageItemViewHolder) viewHolder;
                // Paging restarts from zero on each bind of the end page, and mIsLoading stays
                // true until the first response.
                mItemsRelatedFlyers = new ArrayList<>();
                data  = new ArrayList<>();
                offset = 0;
                mIsLoading = true;

                holder.flyerFinishPageAdapter = new FlyerFinishPageAdapter(this);
                // Two columns; the span lookup set in setLayoutManager lets most rows take both.
                holder.setLayoutManager(new GridLayoutManager(mContext.getApplicationContext(), 2));
                holder.recyclerView.setLayoutManager(holder.mLayoutManager);
                holder.recyclerView.setAdapter(holder.flyerFinishPageAdapter);
                holder.recyclerView.setHasFixedSize(true);
                // Only a store not yet marked favorite gets the "like" entry ahead of the header.
                if (!RealmDataService.isStoreFavorite(storeId))
                {
                    data.add("like");
                }

                for (int i = 0; i < holder.recyclerView.getItemDecorationCount(); i++) {
                    holder.recyclerView.removeItemDecorationAt(0);
                }
                data.add("header");
                holder.flyerFinishPageAdapter.update(data, storeName);

                // InfiniteScroll Listener
                RecyclerView.OnScrollListener sListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (mIsLoading) return;
                        int mVisibleItemCount = holder.mLayoutManager.getChildCount();
                        int mTotalItemCount = holder.mLayoutManager.getItemCount();
                        int mFirstVisibleItemPosition = holder.mLayoutManager.findFirstVisibleItemPosition();
                        // Fires when the last visible row reaches the end of the grid.
                        if(mFirstVisibleItemPosition + mVisibleItemCount >= mTotalItemCount) {

                            // Here data.size() minus its fixed entries is the number of flyers
                            // loaded: one fixed entry for a favorite store, two when "like" is
                            // present. A new page is requested only while that count is at least
                            // offset. With a limit of 20, two full pages give 40 flyers against
                            // offset 40 and load more. A third page of 5 then gives 45 against
                            // offset 60 and stops.
                            if(RealmDataService.isStoreFavorite( storeId ) ) {
                                if (offset <= data.size() -1) {
                                    mIsLoading = true;
                                    getStoreRelatedFlyers(holder);
                                }
                            } else {
                                if (offset  <= data.size() -2) {
                                    mIsLoading = true;
                                    getStoreRelatedFlyers(holder);
                                }
                            }



                        }
                    }
                };


                // Initial data load, on every bind of the end page
                getStoreRelatedFlyers(holder);
                // This setter replaces any listener set on an earlier bind of the same grid.
                holder.recyclerView.setOnScrollListener(sListener);
            }

    }

    /**
     * Returns early once the holder's inner adapter is gone. Otherwise it puts the Boolean marker
     * at the end of data, announces its insertion on the UI thread, and starts the request for the
     * current offset.
     */
    private void getStoreRelatedFlyers(EndPageItemViewHolder holder) {
        if(holder.flyerFinishPageAdapter == null) return;
        data.add(true);
        mContext.runOnUiThread(() -> holder.flyerFinishPageAdapter.notifyItemInserted(data.size() - 1));
        BaseCallback<ModelFlyers> callback = new BaseCallback<ModelFlyers>() {
            @Override
            public void onFailure(Object t, String message, int statusCode) {
                hideProgress(holder);
            }

            @Override
            public void onSuccess(ModelFlyers response, int statusCode) {

                // After onCallback is returned but holder's view is destroyed.
                if(holder.flyerFinishPageAdapter == null) return;

                // One full page further; a shorter page leaves offset past the list, which ends
                // the paging in the scroll check.
                offset += Config.DISCOVER_LIMIT;
                // Removes the first Boolean true, which is the marker added before this request.
                data.remove(true);
                data.addAll(response.getItems());
                holder.flyerFinishPageAdapter.update(data, storeName);

                mIsLoading = false;

            }

            @Override
            public void onInvalidResponse() {
                hideProgress(holder);
            }
        };
        Api.pageView("recommended-flyers");
        StoreRequestManager.getInstance().getRelatedFlyers(mContext, storeId,offset, callback);

    }

    private void hideProgress(EndPageItemViewHolder holder) {
        // Removes the marker only if it is still present. Since it was the last entry, its old
        // index equals the new size.
        if( data.remove(true) ) {
            if(holder.flyerFinishPageAdapter != null) {
                holder.flyerFinishPageAdapter.notifyItemRemoved(data.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return  mItems.size();
    }

    // Views
    static class EndPageItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        FlyerFinishPageAdapter flyerFinishPageAdapter;
        private GridLayoutManager mLayoutManager;
        public EndPageItemViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);

        }

        public void setLayoutManager(GridLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Before an inner adapter exists, every position gets one column.
                    if(flyerFinishPageAdapter == null) return 1;
                    // View type 1002 takes one of the two columns; every other type spans the full
                    // width.
                    switch (flyerFinishPageAdapter.getItemViewType(position)) {

                        case 1002:
                            return 1;

                        default:
                            return 2;
                    }
                }
            });
        }
    }

    public int convertDpToPx(Context context, int dp) {
        // Truncates toward zero: 16 dp at density 2.625 gives 42 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onFlyerItemClick(ModelFlyer item) {
        listener.onFlyerItemClick(item);
    }

    @Override
    public void onClickButtonSaveStore() {
        listener.onClickButtonSaveStore();
    }

    /**
     * Acts only when pos is within the last three pages, e.g. pos 7 or more with 10 pages.
     * notifyDataSetChanged rebinds the end page, which rebuilds data from the store's favorite
     * state.
     */
    public void storeIsSaved(int pos) {
        if (pos + 3 >= mItems.size()) {
            if (data.remove("like") ) {
                notifyDataSetChanged();
            }
        }
    }

    public void storeIsDeleted(int pos) {
        if (pos + 3 >= mItems.size()) {
            // ArrayList.add always returns true, so within range this always refreshes the whole
            // list.
            if (data.add("like") ) {
                notifyDataSetChanged();
            }
        }
    }


    static class PageItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        SpotsParentView spotView;
        PageItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.photoView);
            spotView = view.findViewById(R.id.parent_view);
        }
    }


    public interface EventListener {
        void onImageClick();
        void onImageZoomed();
        void onFinishZoom();
        void onFlyerItemClick(ModelFlyer item);
        void onClickButtonSaveStore();

    }

    @Override
    public int getItemViewType(int position) {
        // A String entry marks the end page; any other entry is bound as a PagesItem.
        if (mItems.get(position) instanceof String) {
            return R.layout.end_page_item;
        } else {
            return R.layout.page_image_item;

        }

    }

}
