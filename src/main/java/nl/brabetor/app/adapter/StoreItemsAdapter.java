/*
 * Feeds a list widget with store rows built from Realm store records: the store name, a logo
 * loaded with Picasso and, on a favorites screen, a heart toggle. Each getView call builds a new
 * row with a new ViewHolder, so no state carries over from one row to another. Tapping the store
 * area reports the position and store id through onItemClick. Tapping the heart reports the same
 * values plus the heart ImageView through onItemAddClick, so the caller can change the heart's
 * selected state after it updates the favorite.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;

import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmUpgradeMigration;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;

public class StoreItemsAdapter extends BaseAdapter {
    @RealmUpgradeMigration.MigratedList(listType = ModelStoreRealm.class)
    private RealmList<ModelStoreRealm> mItems = new RealmList<ModelStoreRealm>();
    private Context mContext;
    EventListener mListener;
    private LayoutInflater layoutinflater;
    AlphaAnimation alpha;
    private RotateAnimation rotate;
    private ColorStateList colorStateList;
    int index = 0;
    /**
     * Set once in the constructor; it decides for every row whether the heart area is shown.
     */
    boolean isParentFavorite = false;

    static class ViewHolder {
        private ImageView image;
        private ImageView imageFavorite;
        private TextView title;
        private RelativeLayout layoutAddFavorite;
        private RelativeLayout layoutStore;
    }

    public StoreItemsAdapter(Context context, EventListener mList, boolean isParentFavorite) {
        super();
        mContext = context;
        mListener = mList;
        this.isParentFavorite = isParentFavorite;
        // A color state list whose selected state drives the heart tint. It is resolved once and
        // shared by all rows.
        colorStateList = AppCompatResources.getColorStateList(mContext, R.color.prim_state);
    }

    /**
     * The old list is replaced, not cleared, because that object is shared with the caller, not
     * copied.
     */
    public void update(RealmList<ModelStoreRealm> list){
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the store record; callers get the store's id through
        // the listener instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();

        // A new row is inflated every time; convertView is not reused.
        layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutinflater.inflate(R.layout.card_store, parent, false);

        viewHolder.image = view.findViewById(R.id.imageViewCardStoreImage);
        viewHolder.title = view.findViewById(R.id.textViewCardStoreName);
        viewHolder.layoutAddFavorite = view.findViewById(R.id.layoutAddFavorite);
        viewHolder.imageFavorite = view.findViewById(R.id.imageViewStoreFavorite);
        viewHolder.layoutStore = view.findViewById(R.id.relativeLayoutStore);

        final ModelStoreRealm item = mItems.get(position);

        // The heart's selected flag mirrors the store's favorite flag, and the tint list turns
        // that flag into the selected or the normal color.
        if (isParentFavorite) {
            viewHolder.layoutAddFavorite.setVisibility(View.VISIBLE);
            viewHolder.imageFavorite.setImageResource(R.drawable.ic_favorite_vec);
            ImageViewCompat.setImageTintList(viewHolder.imageFavorite, colorStateList);
            viewHolder.imageFavorite.setSelected(item.isFavorite());
        } else {
            // INVISIBLE rather than GONE keeps the heart area's space, so store names line up in
            // both modes.
            viewHolder.layoutAddFavorite.setVisibility(View.INVISIBLE);
        }

        if (item != null) {
            viewHolder.title.setText(item.getName());

            final ModelImageMediaRealm mediaRealm = item.getLogo_tn();
            // Without a logo the image view keeps the content set in the layout, because every row
            // is freshly inflated.
            if (mediaRealm != null) {
                Picasso.get().load(mediaRealm.getUrl()).into(viewHolder.image);
            }

            viewHolder.layoutStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listeners capture the final position and item, so each reports the
                    // record its row was built for.
                    mListener.onItemClick(position, item.getId());
                }
            });

            viewHolder.layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemAddClick(position, item.getId(), viewHolder.imageFavorite);
                }
            });
        }
        return view;
    }


    public interface EventListener {
        void onItemAddClick(int position, int id, ImageView imageFavorite);
        void onItemClick(int position, int id);
    }

}
