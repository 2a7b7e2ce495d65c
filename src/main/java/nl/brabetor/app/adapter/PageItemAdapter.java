/*
 * Shows a list of saved flyer pages. Each row looks up its store name in Realm, shows a localized
 * page label, the flyer period and the page image. In edit mode every row shows a delete button;
 * tapping it removes the row locally and records the page id in deleteIds, which the caller reads
 * through getDeleteIds. Replacing the list, or leaving edit mode, empties that set. Outside edit
 * mode a row tap reports flyer, page and store ids to the EventListener. The Realm instance is
 * opened once in the constructor and queried on every bind.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.dataModel.ModelPage;
import nl.brabetor.app.listener.PageChangeListener;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class PageItemAdapter extends RecyclerView.Adapter<PageItemAdapter.ViewHolder> {

    private static final String TAG = "PageItemAdapter";
    private TranslationResponseModel translate;
    private List<ModelPage> mItems = new ArrayList<>();
    /**
     * Ids of pages removed with the delete button since the last list update or the last exit from
     * edit mode; being a set, repeated ids are held once.
     */
    private HashSet<Integer> deleteIds = new HashSet<>();
    boolean isEditable;
    EventListener mListener;
    private Context mContext;
    private Realm realm;

    private PageChangeListener pageChangeListener;

    public PageItemAdapter(Context context, EventListener listener, boolean isEditable, PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        this.isEditable = isEditable;
        this.mListener = listener;
        mContext = context;
        realm = Realm.getDefaultInstance();
    }

    /**
     * The list is kept by reference, so later delete taps also remove entries from the caller's
     * list. Any pending deletions are dropped.
     */
    public void update(List<ModelPage> items) {
        mItems = items;
        notifyDataSetChanged();
        deleteIds.clear();
    }

    public HashSet<Integer> getDeleteIds() {
        return deleteIds;
    }

    /**
     * Entering edit mode keeps collected ids; leaving it discards them, so deletions only count
     * while editing stays on. The full refresh shows or hides every delete button.
     */
    public void update(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
        if (!isEditable) deleteIds.clear();
    }

    /**
     * Empties the same list object that was passed to update, not a copy.
     */
    public void clear() {
        isEditable = false;
        mItems.clear();
        deleteIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public PageItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The translation model is read again whenever a holder is created, and binds use whatever
        // was read last.
        translate = App.getInstance().getTranslationModel();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_page_item, parent, false);
        PageItemAdapter.ViewHolder viewHolder = new PageItemAdapter.ViewHolder(view);
        viewHolder.layoutDelete.setOnClickListener(b -> {

            // The position is read at click time because earlier removals shift rows. A position
            // fixed at creation would go stale. NO_POSITION means the holder is already being
            // removed.
            int position = viewHolder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && isEditable) {
                ModelPage removed = mItems.remove(position);
                if (removed != null) {
                    deleteIds.add(removed.getId());
                    notifyItemRemoved(position);
                    // Only the last row hides its divider, so the row that has just become last is
                    // rebound. Example: with 3 items, removing index 2 leaves 2 items, and index 1
                    // is refreshed so its line goes GONE.
                    if (mItems.size() > 0)
                        notifyItemChanged(mItems.size() - 1);
                }

            }

        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PageItemAdapter.ViewHolder holder, final int position) {
        final ModelPage item = mItems.get(position);
        ModelStoreRealm storeRealm = realm.where(ModelStoreRealm.class).equalTo("id", item.getStore_id()).findFirst();

        // With no matching store the name is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (storeRealm != null) {
            String name = storeRealm.getName();
            holder.textStoreName.setText(name);
            holder.textStoreName.setVisibility(View.VISIBLE);
        } else holder.textStoreName.setVisibility(View.INVISIBLE);
        // With no translation model or no PAGE text, the label falls back to the key itself,
        // followed by a space and the page number.
        String no = getTextByKey(SavedEnum.PAGINA.getValue(), translate) + " " + item.getPage_no();
        holder.textPageNum.setText(no);
        holder.textDate.setText(item.getFlyer_period().getDateFlyer());
        loadImage(getImageUrls(item.getPage().getUrl(), item.getPage_webp().getUrl()), holder.imageView, imageLoadedListener);

        if (isEditable) {
            holder.layoutDelete.setVisibility(View.VISIBLE);
            holder.imageInfo.setVisibility(View.GONE);
            // Fired on every bind while editable, so the listener may receive the same state many
            // times.
            if (pageChangeListener != null) {
                pageChangeListener.onPageStart("ready");
            }

        } else {
            holder.layoutDelete.setVisibility(View.GONE);
            holder.imageInfo.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEditable is checked when the tap happens, so a row bound before editing began
                // stops opening pages once editing is on.
                if (!isEditable)
                    mListener.onClickPage(item.getFlyer_id(), item.getPage_no(), item.getStore_id());
            }
        });

        if (position == mItems.size() - 1)
            holder.line.setVisibility(View.GONE);
        else holder.line.setVisibility(View.VISIBLE);

    }


    private void loadImage(String[] url, ImageView imageView, ImageLoadedListener imageLoadedListener) {
        // Nothing is loaded when there is no image view. The URL array holds the plain URL first
        // and the webp URL second.
        if (imageView != null)
            new ImageData.ImageLoaderBuilder().setUrl(url).setListener(imageLoadedListener).setView(imageView).build();
    }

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
        // This runs each time RecyclerView asks for the count while the list is empty, so
        // pagesIsEmpty(true) can arrive many times. It is never sent with false.
        if (mItems.size() == 0)
            mListener.pagesIsEmpty(true);
        return mItems.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout layoutDelete;
        private ImageView imageView, imageInfo;
        private TextView textStoreName, textPageNum, textDate;
        private LinearLayout layoutImage;
        private View line;


        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.view);
            imageInfo = (ImageView) itemView.findViewById(R.id.imageInfo);
            layoutDelete = (FrameLayout) itemView.findViewById(R.id.layoutDelete);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewPage);
            textStoreName = (TextView) itemView.findViewById(R.id.textStoreName);
            textPageNum = (TextView) itemView.findViewById(R.id.textPageNum);
            textDate = (TextView) itemView.findViewById(R.id.textDate);

        }
    }


    /**
     * Returns the PAGE or READY translation for the PAGINA or GEREED key. If there is no model,
     * the key is unknown or the text is null, the key itself comes back.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String text = null;
            if (SavedEnum.PAGINA.getValue().equals(key)) {
                text = translate.getMap().getPAGE();
            } else if (SavedEnum.GEREED.getValue().equals(key)) {
                text = translate.getMap().getREADY();
            }
            if (text != null) return text;
            else return key;
        } else return key;
    }

    public interface EventListener {
        void onClickPage(int flyer_id, int page, int store_id);

        void onClickDeletePage(int flyer_id, int page, int store_id);

        void pagesIsEmpty(boolean paged);
    }

    /**
     * Unlike the delete button, this does not add the page id to deleteIds. An out-of-range
     * position is caught and printed. The full refresh after the removal also rebinds the divider
     * on the new last row.
     */
    public void deleteItemByPosition(int position) {
        if (mItems != null && mItems.size() > 0) {
            try {
                mItems.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always two slots, in the order plain then webp; null entries are kept in their slot.
     */
    private String[] getImageUrls(String url, String webpUrl) {
        return new String[]{(url == null ? null : url), (webpUrl == null ? null : webpUrl)};
    }
}
