/*
 * Feeds a RecyclerView from one mixed list: String entries become sort rows, a Boolean true
 * becomes a loading spinner, and every other entry is bound as a ModelFlyerRefDto flyer card.
 * Pages of rows are appended with update, and showProgress and hideProgress add and remove the
 * spinner around each load. Favorite store ids are copied from RealmDataService at construction
 * and again in invalidateItems, and each flyer card reads that copy to set its heart. Opened flyer
 * ids are read from Realm on every bind to dim cards, and taps on sort rows, hearts and cards go
 * to the EventListener.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DiscoverItemAdapter";
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 1001;
    public static final int TYPE_BANNER = 1002;
    public static final int TYPE_PROGRESS = 1003;
    public static final int TYPE_SORT = 1000;


    private Context mContext;
    /**
     * Row source for every position. The class of each entry decides its view type, so an entry of
     * any other class is bound as a flyer and cast to ModelFlyerRefDto.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    /**
     * Read when progress rows are bound: true shows the spinner view, false collapses it with
     * GONE.
     */
    boolean isLoad = true;
    /**
     * Copy of the favorite store ids, which keeps its values until updateFavoriteList runs again.
     */
    private List<Integer> favoriteIds = new ArrayList<>();

    /**
     * These image callbacks only log the URL and, on failure, the exception message.
     */
    private ImageLoadedListener imageLoadedListener = new ImageLoadedListener() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            Log.i(TAG, "onLoaded: " + url);
        }

        @Override
        public void onLoadFailure(String url, Throwable throwable) {
            Log.i(TAG, "onLoadFailure: " + url + "  " + throwable.getMessage());
        }
    };
    /**
     * Fetched once, when the adapter is built; getTextByKey falls back to enum text when it is
     * null.
     */
    private final TranslationResponseModel translation = App.getInstance().getTranslationModel();
    EventListener listener;

    public DiscoverItemAdapter(Context mContext, EventListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        // Loads favorites before any bind so the first hearts already show the stored state.
        updateFavoriteList();
    }

    /**
     * Replaces the whole list, so ids removed in Realm disappear from it too.
     */
    private void updateFavoriteList() {
        favoriteIds.clear();
        favoriteIds.addAll(RealmDataService.getInstance().getFavoriteIds());
    }

    /**
     * Refreshes the favorite ids, then rebinds every flyer row whose store id is in storeIds. For
     * example, storeIds [12] with store-12 flyers at positions 3 and 8 notifies only 3 and 8. The
     * whole list is scanned once per id.
     */
    public void invalidateItems(List<Integer> storeIds) {
        // Must come first, because the rebinds triggered below read favoriteIds.
        updateFavoriteList();
        for (Integer storeId : storeIds) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i) instanceof ModelFlyerRefDto) {
                    if (((ModelFlyerRefDto) mItems.get(i)).getStore_id() == storeId) {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Appends a page and announces it as a range insert, leaving earlier rows untouched; with 5
     * rows present and 3 incoming, positions 5 to 7 are inserted.
     */
    public void update(ArrayList<Object> items) {
        int previousListSize = mItems.size();
        int incomingListSize = items.size();
        mItems.addAll(items);
        notifyItemRangeInserted(previousListSize, incomingListSize);
    }

    /**
     * Adds the spinner entry at the end only when the list holds more than one row, so an empty or
     * single-row list gets no spinner.
     */
    public void showProgress() {
        if (mItems.size() > 1) {
            mItems.add(true);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    /**
     * Removes the first Boolean entry and notifies its own position: the next page's rows may
     * already follow the spinner.
     */
    public void hideProgress() {
        int index = mItems.indexOf(true);
        if (index >= 0) {
            mItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Maps each view type to its layout and holder; an unknown code yields null.
        if (i == TYPE_BANNER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false);
            return new BannerViewHolder(view);
        } else if (i == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_flyer_discover, viewGroup, false);
            return new ItemViewHolder(view);
        } else if (i == TYPE_SORT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sort, viewGroup, false);
            return new SortViewHolder(view);
        } else if (i == TYPE_PROGRESS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress, viewGroup, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).loadAd();

        }
        if (holder instanceof ProgressViewHolder) {
            if (isLoad)
                ((ProgressViewHolder) holder).itemView.setVisibility(View.VISIBLE);
            else
                ((ProgressViewHolder) holder).itemView.setVisibility(View.GONE);
        }
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText((String) mItems.get(position));
        }
        // Sort rows show their String entry and pass taps to onSortItemClick without a position.
        if (holder instanceof SortViewHolder) {
            ((SortViewHolder) holder).title.setText((String) mItems.get(position));
            ((SortViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSortItemClick();
                }
            });
        }
        if (holder instanceof ItemViewHolder) {
            final ModelFlyerRefDto item = (ModelFlyerRefDto) mItems.get(position);
            // Name, date and cover are set only when period, name and cover thumbnail are all
            // present.
            if (item.getPeriod() != null && item.getName() != null && item.getCover_tn() != null) {
                ((ItemViewHolder) holder).title.setText(item.getName().trim());
                ((ItemViewHolder) holder).description.setText(item.getPeriod().getDateFlyer());
                // Passes the plain and webp cover URLs, in that order, to the image loader.
                loadImage(getImageUrls(((ModelFlyerRefDto) mItems.get(position)).getCover_tn(), ((ModelFlyerRefDto) mItems.get(position)).getCover_tn_webp()), ((ItemViewHolder) holder).image, imageLoadedListener);
                ((ItemViewHolder) holder).badge.setTransformationMethod(null);
            }

            // At most one badge is shown, chosen in the order newest, spotlight, popular, then
            // popular_lt; a flyer that is both new and popular shows the NIEUW text.
            if (item.isIn_newest()) {
                ((ItemViewHolder) holder).badge.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).badge.setText(getTextByKey(DiscoverEnum.NIEUW));
            } else if (item.isSpotlight()) {
                ((ItemViewHolder) holder).badge.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).badge.setText(getTextByKey(DiscoverEnum.TIP));
            } else if (item.isPopular()) {
                ((ItemViewHolder) holder).badge.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).badge.setText(getTextByKey(DiscoverEnum.TRENDING));
            } else if (item.isPopular_lt()) {
                ((ItemViewHolder) holder).badge.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).badge.setText(getTextByKey(DiscoverEnum.POPULAR));
            } else {
                ((ItemViewHolder) holder).badge.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).favoriteBadge.setSelected(favoriteIds.contains(item.getStore_id()));
            ((ItemViewHolder) holder).favoriteBadge.setOnClickListener(view -> {
                // The position is read at tap time rather than captured at bind, so rows inserted
                // or removed above, such as the spinner, still resolve to the right entry.
                int pos = ((ItemViewHolder)holder).getBindingAdapterPosition();
                // NO_POSITION means the holder no longer has an adapter position, for example
                // during a removal; the tap is then ignored.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only forwards the tap; the heart changes once favoriteIds is reloaded and the
                // row rebound, for example via invalidateItems.
                listener.onFavoriteAdd((ModelFlyerRefDto) mItems.get(pos));
            });

            ((ItemViewHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the flyer as opened and dims the card at once, so the change shows
                    // without a rebind.
                    listener.onFlyerItemClick(item);
                    RealmDataService.getInstance().saveOpenedItem(item.getId());
                    ((ItemViewHolder) holder).item.setAlpha(0.5f);
                }
            });

            // Sets alpha from Realm on every bind, since a recycled card keeps the alpha of the
            // flyer it showed before.
            if (RealmDataService.getInstance().getOpenedFlyersID() != null && RealmDataService.getInstance().getOpenedFlyersID().contains(item.getId())) {
                ((ItemViewHolder) holder).item.setAlpha(0.5f);
            } else {
                ((ItemViewHolder) holder).item.setAlpha(1f);
            }



        }
    }

    @Nullable
    private String getTextByKey(DiscoverEnum value) {

       // Uses the translated label when the translation model supplies one for this enum,
       // otherwise the enum's own value.
       if  (translation!=null) {
           String key = null;
           if (DiscoverEnum.NIEUW == value) {
               key = translation.getMap().getFLYERTYPENEW();
           } else if (DiscoverEnum.TRENDING == value) {
               key = translation.getMap().getFLYERTYPETRENDING();
           } else if (DiscoverEnum.TIP == value) {
               key = translation.getMap().getfLYERTYPETIP();
           } else if (DiscoverEnum.POPULAR == value) {
               key = translation.getMap().getfLYERTYPEPOPULAR();
           }
           if (key !=null) return key;
       }
        // Reached when there is no translation model, no mapping for the enum, or the mapped text
        // is null.
        return value.getValue();
    }


        private void loadImage (String[]url, ImageView view, ImageLoadedListener listener){
            // With a null ImageView, no loader is built.
            if (view != null) {

                new ImageData.ImageLoaderBuilder()
                        .setUrl(url)
                        .setListener(listener)
                        .setView(view)
                        .build();
            }
        }

    /**
     * Index 0 holds the plain cover URL and index 1 the webp URL; a missing DTO leaves its slot
     * null.
     */
    private String[] getImageUrls(ModelImageMediaDto imageMediaDto, ModelImageMediaWebpDto imageMediaWebpDto) {
        String  urls[];
        urls = new String[2];
        urls[0] = imageMediaDto == null ? null : imageMediaDto.getUrl();
        urls[1] = imageMediaWebpDto == null ? null : imageMediaWebpDto.getUrl();
        return urls;
    }


    /**
     * Every position goes away, so a full notifyDataSetChanged is used instead of range removals.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Appends without any notify call, so the RecyclerView learns of these rows only through a
     * later notification.
     */
    public void addSortStrategy(ArrayList<Object> headers) {
        mItems.addAll(headers);
    }


    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list are treated as progress rows.
        if (position < mItems.size())

            if (mItems.get(position) instanceof Boolean) {
                return TYPE_PROGRESS;
            } else if (mItems.get(position) instanceof String) {
                return TYPE_SORT;
            } else
                return TYPE_ITEM;
        else
            return TYPE_PROGRESS;
    }

    /**
     * Flyer card holder; its views are looked up once here and reused across rebinds.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView item;
        private ImageView image;
        private TextView title;
        private TextView description;
        private Button badge;
        private ImageView favoriteBadge;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.cardFlyerImageView);
            title = itemView.findViewById(R.id.cardFlyerTitle);
            description = itemView.findViewById(R.id.cardFlyerDescription);
            badge = itemView.findViewById(R.id.cardFlyerBadge);
            favoriteBadge = itemView.findViewById(R.id.badgeFavorite);
        }
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
        }
    }


    /**
     * Holder for the spinner row; onBindViewHolder sets visibility on its itemView.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public MaterialProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void loadAd() {
        }
    }

    /**
     * Callbacks for user actions; the adapter forwards favorite taps but does not store them
     * itself.
     */
    public interface EventListener {
        void onFavoriteAdd(ModelFlyerRefDto bodyModel);

        void onSortItemClick();

        void onFlyerItemClick(ModelFlyerRefDto bodyModel);
    }
}
