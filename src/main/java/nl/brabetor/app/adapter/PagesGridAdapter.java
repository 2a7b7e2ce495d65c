/*
 * Shows flyer pages in a grid where headers and empty placeholders sit in the same Object list as
 * the pages. getItemViewType picks the row type from each entry's runtime class: a Boolean is an
 * empty slot, a String a header, anything else a page. Page cells load a thumbnail, highlight the
 * selected page, and, for non-guest users, show a badge when RealmDataService reports the page as
 * saved. Adapter positions and page indexes differ by 2: the constructor adds 2 to the selected
 * index and click reports subtract it.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

public class PagesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PagesGridAdapter";
    private ArrayList<Object> mItems = new ArrayList<>();
    EventListener listener;
    private Context mContext;
    public static final int TYPE_HEADER = 1001;
    public static final int TYPE_ITEM = 1002;
    public static final int TYPE_EMPTY = 1000;
    /**
     * Adapter position of the highlighted page, not a page index. Example: selected 0 is stored as
     * 2, so the cell at position 2 shows the selection frame.
     */
    private int selectedPage = 0;

    public PagesGridAdapter(Context context, EventListener listener, int selected) {
        this.selectedPage = selected + 2;
        this.listener = listener;
        mContext = context;
    }

    /**
     * The list is kept by reference and every row is rebound.
     */
    public void update(ArrayList<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three types from getItemViewType are expected; any other type yields a null
        // holder.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_page, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_page_grid, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(view);
            return viewHolder;
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heder_page_grid, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Empty placeholders fall through both checks and get no binding.
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // A header entry is the String itself, used as the title text.
            String name = (String) mItems.get(position);
            headerViewHolder.title.setText(name);

        }

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            PagesItem page = (PagesItem) mItems.get(position);
            if (position == selectedPage) {
                holder.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                holder.layoutSelect.setVisibility(View.GONE);
            }
            // Guests never see the badge, whatever is saved. Other users trigger a Realm lookup on
            // every bind.
            if (User.getInstance(mContext).isGuestUser()) {
                holder.badge.setVisibility(View.GONE);
            } else {
                if (RealmDataService.isPageSaved(page.getId())) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }

            // page_webp is optional, and its slot becomes null when it is missing; getPage() is
            // dereferenced without a check.
            loadImage(getImageUrls(page.getPage().getUrl(), page.getPage_webp() != null ? page.getPage_webp().getUrl() : null), holder.image, imageLoadedListener);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the page index by removing the offset of 2; for example, a tap at
                    // position 5 reports 3. The position is the one captured when this cell was
                    // bound.
                    listener.onPageItemClick(position - 2);
                }
            });
        }
    }


    private void loadImage(String[] url, ImageView imageView, ImageLoadedListener imageLoadedListener) {
        // Loading is skipped when the cell has no image view.
        if (imageView != null)
            new ImageData.ImageLoaderBuilder().setUrl(url).setListener(imageLoadedListener).setView(imageView).build();
    }

    /**
     * Only logs the outcome; loads update no adapter state.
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

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface EventListener {
        void onPageItemClick(int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private Button badge;
        private RelativeLayout relativeLayout;
        private FrameLayout layoutSelect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            badge = (Button) itemView.findViewById(R.id.badge);
            layoutSelect = (FrameLayout) itemView.findViewById(R.id.pageSelected);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The Boolean test comes first. Every object that is neither Boolean nor String, PagesItem
        // or not, is treated as a page and cast to PagesItem when bound.
        if (mItems.get(position) instanceof Boolean) {
            return TYPE_EMPTY;
        } else if (mItems.get(position) instanceof String) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Returns two slots, plain URL first and webp second; a null stays null.
     */
    private String[] getImageUrls(String url, String webpUrl) {
        return new String[]{(url == null ? null : url), (webpUrl == null ? null : webpUrl)};
    }
}
