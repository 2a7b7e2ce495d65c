/*
 * Shows flyers as cards in a RecyclerView. update swaps in the list, and onBindViewHolder fills
 * each card with the trimmed name, the period date and a "Nieuw" badge for the newest flyers. It
 * also hands the cover thumbnail URLs to the image loader. A tap on a card passes its flyer to the
 * EventListener given at construction.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelFlyer;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;

public class FlyerListAdapter extends RecyclerView.Adapter<FlyerListAdapter.ViewHolder> {

    private static final String TAG = "FlyerListAdapter";
    private Context mContext;
    /**
     * Starts empty, so getItemCount is zero before the first update.
     */
    private List<ModelFlyer> mItems = new ArrayList<>();
    EventListener mListener;

    /**
     * One listener is shared by every bind, and it only logs the URL of each finished or failed
     * cover load.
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

    public FlyerListAdapter(Context context, EventListener listener) {
        mContext = context;
        this.mListener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every card.
     */
    public void update(List<ModelFlyer> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_flyer_dto, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {

        final ModelFlyer item = mItems.get(pos);

        holder.title.setText(item.getName().trim());
        // A Button applies its caps transformation to the text by default; clearing it shows the
        // badge text exactly as set.
        holder.badge.setTransformationMethod(null);
        holder.description.setText(item.getPeriod().getDateFlyer());

        // Plain and webp thumbnail URLs go to the loader together, and either may be null when its
        // DTO is missing.
        String[] urls = getImageUrls(item.getCover_tn(), item.getCover_tn_webp());
        loadImage(urls, holder.image, imageLoadedListener);

        // Both branches set visibility, because a recycled card may still carry the badge state of
        // the flyer it showed before.
        if (item.isIn_newest()) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText("Nieuw");
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // The listener captures this bind's flyer, so a recycled card reports the flyer it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFlyerItemClick(item );
            }
        });

    }

    /**
     * Always returns two entries in the fixed order plain then webp, e.g. {url, null} when only
     * the plain DTO exists.
     */
    private String[] getImageUrls(ModelImageMediaDto dto, ModelImageMediaWebpDto webpDto) {
        String url = null, webpUrl = null;
        if(dto != null) url = dto.getUrl();
        if(webpDto != null) webpUrl = webpDto.getUrl();
        return new String[]{url, webpUrl};
    }

    /**
     * Does nothing when the card has no image view. Otherwise the builder gets the URLs, listener
     * and target, and the built object is not kept.
     */
    private void loadImage(String[] urls, ImageView view, ImageLoadedListener listener) {
        if(view == null) return;
        new ImageData.ImageLoaderBuilder()
                .setUrl(urls)
                .setListener(listener)
                .setView(view)
                .build();
    }

    @Override
    public int getItemCount() {
        return  mItems.size();
    }

    /**
     * Looks up the card's views once per inflated layout, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private ImageView image;
        private Button badge;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.cardFlyerImageView);
            title = (TextView) itemView.findViewById(R.id.cardFlyerTitle);
            description = (TextView) itemView.findViewById(R.id.cardFlyerDescription);
            badge = (Button) itemView.findViewById(R.id.cardFlyerBadge);
        }
    }


    public interface EventListener {
        void onFlyerItemClick(ModelFlyer item);
        void onFlyerItemDelete(int pos, ModelStore item);
    }

}
