/*
 * Shows the closing page of a flyer as a mixed list in which each element's Java type picks its
 * row: a Boolean gives a progress row, the string "like" a header asking to save the store as
 * favorite, any other string a section header, and a ModelFlyer a flyer card. update must supply
 * both the list and the store name, since the like header puts that name into its message. Taps on
 * the save button and on flyer cards go to the EventListener. Texts come from the app's
 * translation model, with the key itself as fallback.
 */
package nl.brabetor.app.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelFlyer;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class FlyerFinishPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FlyerFinishPageAdapter";
    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder; their values
     * only need to differ from one another.
     */
    public static final int TYPE_HEADER_LIKE_STORE = 1000;
    public static final int TYPE_HEADER = 1001;
    public static final int TYPE_FLYER = 1002;
    public static final int TYPE_PROGRESS = 1003;

    /**
     * Holds elements of several types; getItemViewType inspects each element's class, so only
     * Boolean, String and ModelFlyer elements get a matching row.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    EventListener listener;
    String storeName;
    private TranslationResponseModel translate;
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

    public FlyerFinishPageAdapter(EventListener listener) {
        this.listener = listener;
    }

    /**
     * storeName is stored before the redraw, so the like header binds with the new name.
     */
    public void update(ArrayList<Object> items, String storeName) {
        this.storeName = storeName;
        this.mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fetched on every holder creation, so headers and the like message use the translation
        // model current at that moment.
        translate = App.getInstance().getTranslationModel();

        if (viewType == TYPE_HEADER_LIKE_STORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flyer_finish_page_header_like_store, parent, false);
            return new HeaderViewHolderLike(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flyer_finish_page_header, parent, false);
            // The header title is set once when the holder is created, not in onBindViewHolder, so
            // a reused header keeps the text from that time.
            return new HeaderViewHolder(v, getTextByKey(FlyerEnum.OOK_INTERESANT.getValue(), translate));
        } else if (viewType == TYPE_FLYER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flyer_item, parent, false);
            return new flyerViewHolder(v);
        } else if (viewType == TYPE_PROGRESS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new FlyerFinishPageAdapter.ProgressViewHolder(v);
        }
        // Reached only for a type code outside the four constants; getItemViewType never returns
        // one.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolderLike) {
            HeaderViewHolderLike viewHolder = (HeaderViewHolderLike) holder;
            // The message template carries a "%@" marker replaced by the store name; with a store
            // called "Market" the marker becomes "Market", and a template without the marker is
            // shown unchanged.
            viewHolder.textView.setText(getTextByKey(FlyerEnum.VOEG_DE.getValue(), translate).replace("%@",storeName));
            viewHolder.button.setText(getTextByKey(FlyerEnum.BEWAAR_ALS_FAVORIET.getValue(), translate));
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickButtonSaveStore();
                    // After the listener handles the save, every row is rebound so the list can
                    // reflect the changed favorite state.
                    notifyDataSetChanged();
                }
            });
        }

        if (holder instanceof flyerViewHolder) {
            flyerViewHolder viewHolder = (flyerViewHolder) holder;
            // The cast relies on getItemViewType having mapped this position to TYPE_FLYER, which
            // happens only for ModelFlyer elements.
            ModelFlyer item = (ModelFlyer) mItems.get(position);
            viewHolder.title.setText(item.getName().trim());
            viewHolder.badge.setTransformationMethod(null);
            loadImage(getImageUrls(item.getCover_tn(), item.getCover_tn_webp()), viewHolder.image, imageLoadedListener);
            viewHolder.description.setText(item.getPeriod().getDateFlyer());
            if (item.isIn_newest()) {
                viewHolder.badge.setVisibility(View.VISIBLE);
                // Unlike the other texts, this label is fixed and not taken from the translation
                // model.
                viewHolder.badge.setText("Nieuw");
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFlyerItemClick(item);
                }
            });

        }
    }

    /**
     * Builds the plain and webp cover URLs in that order, leaving an entry null when its media
     * object is missing.
     */
    private String[] getImageUrls(ModelImageMediaDto cover_tn, ModelImageMediaWebpDto cover_tn_webp) {
        String cover_tn_url = cover_tn == null ? null : cover_tn.getUrl();
        String cover_tn_webp_url = cover_tn_webp == null ? null : cover_tn_webp.getUrl();
        return new String[]{cover_tn_url, cover_tn_webp_url};
    }

    private void loadImage(String[] url, ImageView view, ImageLoadedListener listener) {
        if (view != null) {
            new ImageData.ImageLoaderBuilder()
                    .setUrl(url)
                    .setListener(listener)
                    .setView(view)
                    .build();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Example: a list of ["like", "header", flyer, flyer, true] gives the like header, a section
     * header, two flyer cards and a progress row; a position past the end or an element of another
     * class falls back to TYPE_HEADER.
     */
    @Override
    public int getItemViewType(int position) {
        if (mItems.size() > position) {
            if (mItems.get(position) instanceof Boolean) {
                return TYPE_PROGRESS;
            } else if (mItems.get(position) instanceof String) {
                if (mItems.get(position).equals("like")) {
                    return TYPE_HEADER_LIKE_STORE;
                } else {
                    return TYPE_HEADER;
                }
            } else if (mItems.get(position) instanceof ModelFlyer) {
                return TYPE_FLYER;
            }
        }
        return TYPE_HEADER;
    }

    /**
     * Resolves the three FlyerEnum keys used on this page and returns the key itself when no model
     * or no translated text exists.
     */
    private String getTextByKey(String key, TranslationResponseModel translationModel) {
        if (translationModel != null) {
            String text = null;
            if (FlyerEnum.OOK_INTERESANT.getValue().equals(key)) {
                text = translationModel.getMap().getFLYERLASTPAGEALSOINTERESTING();
            } else if (FlyerEnum.VOEG_DE.getValue().equals(key)) {
                text = translationModel.getMap().getFLYERADDFVORITEHINTMESSAGE();
            } else if (FlyerEnum.BEWAAR_ALS_FAVORIET.getValue().equals(key)) {
                text = translationModel.getMap().getFLYERADDFVORITEBUTTON();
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

    static class HeaderViewHolderLike extends RecyclerView.ViewHolder {
        private TextView textView;
        private Button button;

        public HeaderViewHolderLike(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView13);
            button = itemView.findViewById(R.id.buttonInloggen);
            // Clearing the transformation method keeps the button label in the case the
            // translation gives instead of the button's default transformation.
            button.setTransformationMethod(null);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;

        HeaderViewHolder(View view, String title) {
            super(view);
            textTitle = view.findViewById(R.id.textViewTitle);
            textTitle.setText(title);
        }
    }

    static class flyerViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView description;
        private Button badge;

        public flyerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cardFlyerImageView);
            title = itemView.findViewById(R.id.cardFlyerTitle);
            description = itemView.findViewById(R.id.cardFlyerDescription);
            badge = itemView.findViewById(R.id.cardFlyerBadge);
        }
    }

    /**
     * The progress row needs no bound data; its layout alone shows the loading state.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callbacks for the save-store button and for a tap on a flyer card; the adapter itself does
     * no saving or navigation.
     */
    public interface EventListener {
        void onClickButtonSaveStore();

        void onFlyerItemClick(ModelFlyer modelFlyer);
    }
}
