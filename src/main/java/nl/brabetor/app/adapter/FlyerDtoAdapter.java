/*
 * Binds a list of flyer references into cards for a RecyclerView, using one of two card layouts
 * picked by the type field when holders are created. update replaces the list and the maxItemCount
 * limit, then redraws every row. onBindViewHolder fills each card with a badge chosen from the
 * flyer's flags, its title, date text and cover image, a leading spacer on the first card, and a
 * progress footer on the last card while more items may follow. Cards the user has opened are
 * dimmed using the IDs kept by RealmDataService. Clicks and favorite taps go to the EventListener
 * given to the constructor.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Adapter to provide flyer data to a RecyclerView
 */
public class FlyerDtoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FlyerDtoAdapter";
    /**
     * Starts empty so getItemCount returns 0 before the first update; update stores the caller's
     * list as given.
     */
    private List<ModelFlyerRefDto> mItems = new ArrayList<>();
    EventListener mListener;
    private Context context;
    /**
     * Only the value "discover" selects the layout with the favorite-store button; any other
     * value, including this empty default, gives the plain card.
     */
    private String type = "";
    /**
     * Read again from App each time a holder is created, so binding uses the translation model
     * current at the most recent onCreateViewHolder.
     */
    private TranslationResponseModel translation;
    /**
     * Only logs load results; no card state depends on whether an image arrived.
     */
    private ImageLoadedListener imageLoadedListener = new ImageLoadedListener() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            Log.i(TAG, "onLoaded: " + url);
        }

        @Override
        public void onLoadFailure(String url, Throwable error) {
            Log.i(TAG, "onLoadFailure: " + url + "  " + error.getMessage());
        }
    };

    /**
     * The total number of items that can be loaded, used to hide the progress footer once the list
     * has reached it.
     */
    int maxItemCount;

    /**
     * Both values are needed together, because the footer logic in onBindViewHolder compares the
     * list size against maxItemCount.
     */
    public void update(List<ModelFlyerRefDto> items, int maxItemCount) {
        this.mItems = items;
        this.maxItemCount = maxItemCount;
        notifyDataSetChanged();
    }

    public FlyerDtoAdapter(EventListener listener, Context context) {
        this.mListener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Refreshing here, not in the constructor, lets a translation model that arrives after the
        // adapter is built still reach newly created cards.
        translation = App.getInstance().getTranslationModel();
        if (type.equals("discover")) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flayer_dto_selected, parent, false);
            return new DiscoverViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flyer_dto, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderView, final int position) {

        // Guards the lookup by position; an item that is null is still bound, but only the parts
        // checked against null below are skipped.
        if (position <= mItems.size()) {
            final ModelFlyerRefDto item = mItems.get(position);
            if (holderView instanceof ViewHolder) {
                ViewHolder v = (ViewHolder) holderView;
                // The flags are checked in a fixed priority, so a flyer that is both newest and
                // popular shows only the new badge.
                if (item != null)
                    if (item.isIn_newest()) {
                        v.badge.setVisibility(View.VISIBLE);
                        v.badge.setText(getTextByKey(DiscoverEnum.NIEUW.getValue(), translation));
                    } else if (item.isSpotlight()) {
                        v.badge.setVisibility(View.VISIBLE);
                        v.badge.setText(getTextByKey(DiscoverEnum.TIP.getValue(), translation));
                    } else if (item.isPopular()) {
                        v.badge.setVisibility(View.VISIBLE);
                        v.badge.setText(getTextByKey(DiscoverEnum.TRENDING.getValue(), translation));
                    } else if (item.isPopular_lt()) {
                        v.badge.setVisibility(View.VISIBLE);
                        v.badge.setText(getTextByKey(DiscoverEnum.POPULAR.getValue(), translation));
                    } else {
                        v.badge.setVisibility(View.GONE);
                    }
                // Only the first card shows the spacer view, giving the row a start margin without
                // adding space between later cards.
                if (position == 0) {
                    v.marginStart.setVisibility(View.VISIBLE);
                } else {
                    v.marginStart.setVisibility(View.GONE);
                }

                // The last card carries the progress footer that signals more flyers are loading;
                // every other card hides it because holders are reused.
                if (position == mItems.size() - 1) {
                    v.progress.setVisibility(View.VISIBLE);
                } else {
                    v.progress.setVisibility(View.GONE);
                }
                // Overrides the line above: with, for example, 50 items and a maxItemCount of 50,
                // the last card hides the footer since nothing more can be loaded.
                if (mItems.size() >= maxItemCount) {
                    v.progress.setVisibility(View.GONE);
                }


                // Title, date and image are set only when name and cover URL exist; the date text
                // is written only when not empty, so a recycled card can keep the previous flyer's
                // date.
                if (item != null && item.getName() != null && item.getCover_tn() != null && item.getCover_tn().getUrl() != null) {
                    v.title.setText(item.getName().trim());
                    String dateFlyer = item.getPeriod().getDateFlyer();
                    if (!TextUtils.isEmpty(dateFlyer)) {
                        v.description.setText(dateFlyer);
                    }
                    // Clearing the transformation method shows the badge text in its translated
                    // case instead of the button's default transformation.
                    v.badge.setTransformationMethod(null);
                    loadImage(getImageUrls(item.getCover_tn(), item.getCover_tn_webp()), v.image, imageLoadedListener);
                }

                // The listener captures this bind's item and position; it reports the click,
                // records the flyer as opened and dims the card at once without waiting for a
                // rebind.
                v.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onFlyerClick(item, position);
                        RealmDataService.getInstance().saveOpenedItem(item.getId());
                        v.cardView.setAlpha(0.5f);//"itemDto"
                    }
                });
                // Both branches are needed because holders are recycled: without the reset to full
                // opacity a card reused for an unopened flyer would stay dimmed.
                if (RealmDataService.getInstance().getOpenedFlyersID() != null &&
                        RealmDataService.getInstance().getOpenedFlyersID().contains(item.getId())) {
                    v.cardView.setAlpha(0.5f);//"itemDto"
                } else {
                    v.cardView.setAlpha(1f);//"itemDto"
                }
            }

            // Same steps as above for the discover layout, plus the favorite-store button and its
            // own footer rule.
            if (holderView instanceof DiscoverViewHolder) {
                DiscoverViewHolder discoverViewHolder = (DiscoverViewHolder) holderView;

                // Shows the footer only on the last card when the count is a whole multiple of
                // Config.DISCOVER_LIMIT and still below maxItemCount; with a limit of, say, 10, 30
                // items of 45 show it, but 35 items do not, since a partial page means loading
                // ended.
                if (position == getItemCount() - 1 && getItemCount() % Config.DISCOVER_LIMIT == 0 && getItemCount() < maxItemCount) {
                    discoverViewHolder.progress.setVisibility(View.VISIBLE);
                } else {
                    discoverViewHolder.progress.setVisibility(View.GONE);
                }

                if (item != null) {
                    // Picks the active or inactive favorite drawable from whether the flyer's
                    // store is stored as a favorite.
                    if (RealmDataService.isStoreFavorite(item.getStore_id())) {
                        discoverViewHolder.badgeFavoriteStore.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_small_favorite_active));
                    } else {
                        discoverViewHolder.badgeFavoriteStore.setBackground(context.getResources().getDrawable(R.drawable.btn_small_favorite_inactive));
                    }

                    if (item.isIn_newest()) {
                        discoverViewHolder.badge.setVisibility(View.VISIBLE);
                        discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.NIEUW.getValue(), translation));
                    } else if (item.isSpotlight()) {
                        discoverViewHolder.badge.setVisibility(View.VISIBLE);
                        discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.TIP.getValue(), translation));
                    } else if (item.isPopular()) {
                        discoverViewHolder.badge.setVisibility(View.VISIBLE);
                        discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.TRENDING.getValue(), translation));
                    } else if (item.isPopular_lt()) {
                        discoverViewHolder.badge.setVisibility(View.VISIBLE);
                        discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.POPULAR.getValue(), translation));
                    } else {
                        discoverViewHolder.badge.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    discoverViewHolder.marginStart.setVisibility(View.VISIBLE);
                } else {
                    discoverViewHolder.marginStart.setVisibility(View.GONE);
                }

                // Unlike the plain card, the date must be non-null here before title, date and
                // image are set.
                if (item != null && item.getName() != null && item.getPeriod().getDateFlyer() != null && item.getCover_tn() != null && item.getCover_tn().getUrl() != null) {
                    discoverViewHolder.title.setText(item.getName().trim());
                    discoverViewHolder.description.setText(item.getPeriod().getDateFlyer());
                    discoverViewHolder.badge.setTransformationMethod(null);
                    loadImage(getImageUrls(item.getCover_tn(), item.getCover_tn_webp()), discoverViewHolder.image, imageLoadedListener);
                }

                discoverViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onFlyerClick(item, position);
                        RealmDataService.getInstance().saveOpenedItem(item.getId());
                        discoverViewHolder.cardView.setAlpha(0.5f);//"itemDto"
                    }
                });

                // Recomputed on each bind so a recycled discover card reflects the opened state of
                // its current flyer.
                if (RealmDataService.getInstance().getOpenedFlyersID() != null &&
                        RealmDataService.getInstance().getOpenedFlyersID().contains(item.getId())) {
                    discoverViewHolder.cardView.setAlpha(0.5f);//"itemDto"
                } else {
                    discoverViewHolder.cardView.setAlpha(1f);//"itemDto"
                }
                // Hands the flyer and its favorite button to the listener so it can adjust the
                // button for this item.
                mListener.setData(mItems.get(position), discoverViewHolder.badgeFavoriteStore);
                // Reads the item from mItems at click time using the bound position, so it depends
                // on the list not having been replaced since binding.
                discoverViewHolder.badgeFavoriteStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onFavoriteAdd(position, mItems.get(position), discoverViewHolder.badgeFavoriteStore);
                    }
                });
            }

        }
    }

    /**
     * Returns a two-element array, plain cover URL first and webp URL second; either element is
     * null when its media object is missing.
     */
    private String[] getImageUrls(ModelImageMediaDto cover_tn, ModelImageMediaWebpDto cover_tn_webp) {
        String cover_tn_url = cover_tn == null ? null : cover_tn.getUrl();
        String cover_tn_webp_url = cover_tn_webp == null ? null : cover_tn_webp.getUrl();
        return new String[]{cover_tn_url, cover_tn_webp_url};
    }

    /**
     * Does nothing when the target view is null; otherwise the builder is given both URLs, the
     * listener and the view.
     */
    private void loadImage(String[] url, ImageView view, ImageLoadedListener listener) {
        if (view != null) {
            new ImageData.ImageLoaderBuilder()
                    .setUrl(url)
                    .setListener(listener)
                    .setView(view)
                    .build();
        }
    }

    /**
     * Maps each DiscoverEnum key to its translated label and falls back to the key itself when
     * there is no translation model or no text for that key.
     */
    private String getTextByKey(String key, TranslationResponseModel translationModel) {
        if (translationModel != null) {
            String text = null;
            if (DiscoverEnum.NIEUW.getValue().equals(key)) {
                text = translationModel.getMap().getFLYERTYPENEW();
            } else if (DiscoverEnum.TRENDING.getValue().equals(key)) {
                text = translationModel.getMap().getFLYERTYPETRENDING();
            } else if (DiscoverEnum.TIP.getValue().equals(key)) {
                text = translationModel.getMap().getfLYERTYPETIP();
            } else if (DiscoverEnum.POPULAR.getValue().equals(key)) {
                text = translationModel.getMap().getfLYERTYPEPOPULAR();
            }

            if (text != null) {
                return text;
            } else {
                return key;
            }
        } else {
            return key;
        }
    }

    /**
     * Reports the full list size; maxItemCount only affects the footer, not how many rows are
     * shown.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout progress;
        private View marginStart;
        private ImageView image;
        private TextView title;
        private TextView description;
        private Button badge;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.progressBar);
            marginStart = itemView.findViewById(R.id.view);
            image = itemView.findViewById(R.id.cardFlyerImageView);
            title = itemView.findViewById(R.id.cardFlyerTitle);
            description = itemView.findViewById(R.id.cardFlyerDescription);
            badge = itemView.findViewById(R.id.cardFlyerBadge);
            cardView = itemView.findViewById(R.id.itemDto);
            // A typeface is created from the assets each time a holder is built, giving every
            // badge the bold asset font.
            badge.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/Bariol_Bold.otf"));
        }
    }

    /**
     * Holder for the discover layout, with the same views as ViewHolder plus the favorite-store
     * button.
     */
    private static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        private ImageButton badgeFavoriteStore;

        private FrameLayout progress;
        private View marginStart;
        private ImageView image;
        private TextView title;
        private TextView description;
        private Button badge;
        private CardView cardView;

        public DiscoverViewHolder(@NonNull View itemView) {
            super(itemView);

            badgeFavoriteStore = itemView.findViewById(R.id.badgeFavorite);
            progress = itemView.findViewById(R.id.progressBar);
            marginStart = itemView.findViewById(R.id.view);
            image = itemView.findViewById(R.id.cardFlyerImageView);
            title = itemView.findViewById(R.id.cardFlyerTitle);
            description = itemView.findViewById(R.id.cardFlyerDescription);
            badge = itemView.findViewById(R.id.cardFlyerBadge);
            cardView = itemView.findViewById(R.id.itemDto);
            badge.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/Bariol_Bold.otf"));
        }
    }

    /**
     * Callbacks the host supplies: a card tap, a favorite tap with its button, and a per-bind
     * setup of the favorite button.
     */
    public interface EventListener {
        void onFlyerClick(ModelFlyerRefDto flyer, int position);

        void onFavoriteAdd(int position, ModelFlyerRefDto flyer, ImageView badgeFavoriteStore);

        void setData(ModelFlyerRefDto flyerRefDto, ImageView imageView);
    }
}
