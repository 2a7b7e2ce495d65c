/*
 * Shows flyer cards in a RecyclerView and adds one trailing progress row while more flyers can
 * still be loaded. The caller passes each new list and the total available through update(), and
 * getItemCount and getItemViewType work out from those two values whether the spinner row exists.
 * Opened-flyer ids and favorite store ids are cached from RealmDataService so that each bind can
 * dim opened cards and pick the favorite icon. Card and favorite taps go to the EventListener with
 * the holder's current adapter position.
 */
package nl.brabetor.app.tabs;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = DiscoverAdapter.class.getName();

  /**
   * Replaced by reference in update(), not copied, so the caller's list is what gets bound.
   */
  private List<ModelFlyerRefDto> mItems = new ArrayList<>();
  EventListener mListener;
  int maxItemCount;

  /**
   * Local copies of Realm data, loaded in the constructor; a card click adds to openedFlyers
   * directly and a favorite tap reloads favoriteIds.
   */
  private List<Integer> openedFlyers = new ArrayList<>();
  private List<Integer> favoriteIds = new ArrayList<>();

  public DiscoverAdapter(EventListener listener) {
    this.mListener = listener;
    // Assigned before the Realm lists are loaded; getTextByKey falls back to the raw enum values
    // while this is null.
    translation = App.getInstance().getTranslationModel();

    updateOpenedOffers();
    updateFavoriteList();
  }

  private void updateOpenedOffers() {
    openedFlyers.clear();
    openedFlyers.addAll(RealmDataService.getInstance().getOpenedFlyersID());
  }

  private void updateFavoriteList() {
    favoriteIds.clear();
    favoriteIds.addAll(RealmDataService.getInstance().getFavoriteIds());
  }

  /**
   * maxCount is the total number of flyers the source can supply; getItemCount compares against it
   * to decide whether a progress row follows the items.
   */
  public void update(List<ModelFlyerRefDto> list, int maxCount) {
    mItems = list;
    maxItemCount = maxCount;
    notifyDataSetChanged();
  }


  @Override
  public int getItemViewType(int position) {
    int count = getItemCount();
    // The count is only larger than the list when getItemCount added the progress row, and that
    // row is always the last position.
    if (count > mItems.size() && position == --count) {
      return R.layout.progress_layout;
    } else {
      // Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
      // directly.
      return R.layout.card_flayer_dto_selected_2;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    if (viewType == R.layout.progress_layout) {
      return new ProgressHolder(view);
    } else {
      return new DiscoverViewHolder(view);
    }
  }

  private TranslationResponseModel translation;


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Position == size is the progress row, which the holder type check below filters out.
    if (position > mItems.size()) {
      return;
    }
    if (!(holder instanceof DiscoverViewHolder)) {
      return;
    }
    final DiscoverViewHolder discoverViewHolder = (DiscoverViewHolder) holder;
    final ModelFlyerRefDto dto = mItems.get(position);
    if (dto == null) {
      return;
    }
    // One badge at most, in priority order: newest, then spotlight, then popular, then popular_lt.
    // A flyer that is both newest and popular shows only the new badge.
    if (dto.isIn_newest()) {
      discoverViewHolder.badge.setVisibility(View.VISIBLE);
      discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.NIEUW.getValue(), translation));
    } else if (dto.isSpotlight()) {
      discoverViewHolder.badge.setVisibility(View.VISIBLE);
      discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.TIP.getValue(), translation));
    } else if (dto.isPopular()) {
      discoverViewHolder.badge.setVisibility(View.VISIBLE);
      discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.TRENDING.getValue(), translation));
    } else if (dto.isPopular_lt()) {
      discoverViewHolder.badge.setVisibility(View.VISIBLE);
      discoverViewHolder.badge.setText(getTextByKey(DiscoverEnum.POPULAR.getValue(), translation));
    } else {
      discoverViewHolder.badge.setVisibility(View.GONE);
    }
    if (dto.getName() != null) {
      discoverViewHolder.title.setText(dto.getName().trim());
      discoverViewHolder.badge.setTransformationMethod(null);
      String date = dto.getPeriod().getDateFlyer();
      if (!TextUtils.isEmpty(date)) {
        discoverViewHolder.description.setText(date);
      }

      if (dto.getCover_tn().getUrl() != null) {
        String urls[] = getImageUrls(dto.getCover_tn(), dto.getCover_tn_webp());
        loadImage(urls, discoverViewHolder.image, imageLoadedListener);
      }
    }
    // Opened flyers are drawn at half opacity; the else branch resets holders recycled from an
    // opened card.
    if (openedFlyers.contains(dto.getId())) {
      discoverViewHolder.cardView.setAlpha((float) 0.5);
    } else {
      discoverViewHolder.cardView.setAlpha((float) 1);
    }

    if (favoriteIds.contains(dto.getStore_id())) {
      discoverViewHolder.badgeFavoriteStore.setImageDrawable
          (holder.itemView.getContext().getResources().getDrawable(R.drawable.btn_small_favorite_active));
    } else {
      discoverViewHolder.badgeFavoriteStore.setImageDrawable
          (holder.itemView.getContext().getResources().getDrawable(R.drawable.btn_small_favorite_inactive));
    }

    // The position is read at click time rather than captured from bind, because items can move
    // after binding. NO_POSITION means the holder is no longer attached to adapter data.
    discoverViewHolder.itemView.setOnClickListener(v -> {
      int pos = discoverViewHolder.getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }
      mListener.onFlyerClick(dto, pos);

      // Marking the flyer opened is stored in Realm for later sessions and added to the local list
      // so rebinds keep the card dimmed without a new Realm query.
      RealmDataService.getInstance().saveOpenedItem(dto.getId());
      discoverViewHolder.cardView.setAlpha((float) 0.5);
      openedFlyers.add(dto.getId());
    });

    discoverViewHolder.badgeFavoriteStore.setOnClickListener(v -> {
      int pos = discoverViewHolder.getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }

      mListener.onFavoriteAdd(pos, mItems.get(pos), discoverViewHolder.badgeFavoriteStore);
      // Reloads ids after the listener has run, so the list reflects whatever the listener stored
      // by then; the icon itself changes only on the next bind.
      updateFavoriteList();
    });
  }

  private ImageLoadedListener imageLoadedListener = new ImageLoadedListener() {
    @Override
    public void onLoaded(String path, Bitmap bitmap) {
      Log.i(TAG, "onLoaded: " + path);
    }

    @Override
    public void onLoadFailure(String path, Throwable exception) {
      Log.i(TAG, "onLoadFailure: " + path + "  " + exception.getMessage());
    }
  };

  /**
   * Returns a two-element array, regular image first and WebP second, with null for any part that
   * is missing.
   */
  private String[] getImageUrls(ModelImageMediaDto modelImageMediaDto, ModelImageMediaWebpDto modelImageMediaWebpDto) {
    return
        new String[]{
            modelImageMediaDto != null ? modelImageMediaDto.getUrl() : null,
            modelImageMediaWebpDto != null ? modelImageMediaWebpDto.getUrl() : null
        };
  }

  private void loadImage(String[] urls, ImageView imageView, ImageLoadedListener imageLoadedListener) {
    if (imageView == null) {
      return;
    }
    // The request is configured through the builder and build() is called; its return value is not
    // kept.
    new ImageData.ImageLoaderBuilder()
        .setUrl(urls)
        .setListener(imageLoadedListener)
        .setView(imageView).build();
  }

  /**
   * Maps a DiscoverEnum value to its translated label. If there is no translation model, the key
   * is unknown, or the translated field is null, the key itself is returned as the label.
   */
  private String getTextByKey(String key, TranslationResponseModel translation) {
    if (translation != null) {
      String text = null;
      if (DiscoverEnum.NIEUW.getValue().equals(key)) {
        text = translation.getMap().getFLYERTYPENEW();
      } else if (DiscoverEnum.TRENDING.getValue().equals(key)) {
        text = translation.getMap().getFLYERTYPETRENDING();
      } else if (DiscoverEnum.TIP.getValue().equals(key)) {
        text = translation.getMap().getfLYERTYPETIP();
      } else if (DiscoverEnum.POPULAR.getValue().equals(key)) {
        text = translation.getMap().getfLYERTYPEPOPULAR();
      }
      if (text != null) {
        return text;
      }
    }
    return key;
  }


  @Override
  public int getItemCount() {
    int nominalCount = mItems.size();
    // A progress row is added only when the list holds a whole number of pages, is not empty, and
    // is still short of maxItemCount. For example, with a page limit of 20, 40 items and
    // maxItemCount 95 give a count of 41, while 45 items give 45.
    boolean needProgressBar = (nominalCount % Config.DISCOVER_LIMIT == 0) && nominalCount > 0 && nominalCount < maxItemCount;
    return needProgressBar ? nominalCount + 1 : nominalCount;
  }


  static class ProgressHolder extends RecyclerView.ViewHolder {

    public ProgressHolder(View itemView) {
      super(itemView);

      // Needs the layout params set by inflating against the parent; the spinner row keeps its
      // content width instead of filling the cell.
      itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

      int paddingHorizontal = ViewUtil.dpToPx(itemView.getContext(), 18);
      itemView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
    }
  }

  private static class DiscoverViewHolder extends RecyclerView.ViewHolder {
    private ImageButton badgeFavoriteStore;
    private ImageView image;
    private TextView title, description;
    private Button badge;
    private CardView cardView;

    public DiscoverViewHolder(View itemView) {
      super(itemView);

      badgeFavoriteStore = itemView.findViewById(R.id.badgeFavorite);
      image = itemView.findViewById(R.id.cardFlyerImageView);
      title = itemView.findViewById(R.id.cardFlyerTitle);
      description = itemView.findViewById(R.id.cardFlyerDescription);
      badge = itemView.findViewById(R.id.cardFlyerBadge);
      cardView = itemView.findViewById(R.id.itemDto);
      // The typeface is loaded from assets each time a card holder is created.
      badge.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/Bariol_Bold.otf"));
    }
  }

  public interface EventListener {
    void onFlyerClick(ModelFlyerRefDto item, int position);

    void onFavoriteAdd(int position, ModelFlyerRefDto item, ImageView view);

    /**
     * Not called from this adapter.
     */
    void setData(ModelFlyerRefDto dto, ImageView badgeView);
  }
}
