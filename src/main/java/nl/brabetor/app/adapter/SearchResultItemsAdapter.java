/*
 * Renders a mixed search result list (a result-count header, flyer rows, store rows and a loading
 * row) from one list of plain Objects. getItemViewType picks each row's layout from the entry's
 * runtime type and, for result items, from the hit's type string, and onCreateViewHolder inflates
 * the matching holder. Flyer binds choose a badge and a thumbnail, look the store name up in the
 * Realm opened by the constructor, and wire taps to an in-app web page, an external viewer or the
 * flyer screen. Labels come from the app's translation model and fall back to the key itself when
 * no translation is found.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.constants.enums.SearchEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.dataModel.modelSearchResult.ModelSearchFlyers;
import nl.brabetor.app.dataModel.modelSearchResult.ModelSearchResultItem;
import nl.brabetor.app.dataModel.modelflyer.PageTn;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.ImageLoadedListener;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SearchResultItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SearchResultItemsAdpt";

    private Context mContext;
    private ArrayList<Object> mItems = new ArrayList<>();
    EventListener listener;
    /**
     * View-type codes shared by getItemViewType, which returns them, and onCreateViewHolder, which
     * maps them to layouts.
     */
    public static final int TYPE_NULL = 999;
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_STORE = 1001;
    public static final int TYPE_FLYER = 1002;
    public static final int TYPE_PROGRESS = 1003;
    public static final int TYPE_WEB = 900;
    boolean isLoad = true;
    /**
     * Refreshed on every onCreateViewHolder call, so binds use the model as it stood when the most
     * recent holder was created.
     */
    private TranslationResponseModel translate;

    /**
     * One Realm instance from the default configuration, opened per adapter in the constructor and
     * used for the store-name lookup in each flyer bind.
     */
    private Realm mRealm;

    /**
     * Passed to the image loader for flyer page thumbnails; both callbacks only write a log line.
     */
    private ImageLoadedListener imageLoadedListener = new ImageLoadedListener() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            Log.i(TAG, "onLoaded: " + url);
        }

        @Override
        public void onLoadFailure(String url, Throwable e) {
            Log.i(TAG, "onLoadFailure: " + url + "  " + e.getMessage());
        }

    };

    /**
     * Shared between binds: holds the URL pair of the most recently bound flyer that had page
     * hits.
     */
    String[] urls;

    public interface EventListener {

        void onFlyerItemClick(int pos);
        void onSortItemClick();
    }

    public SearchResultItemsAdapter(Context context, EventListener listener) {
        this.listener = listener;
        this.mContext = context;
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Entries must be a Boolean, a String or a ModelSearchResultItem for getItemViewType to map
     * them to a row kind.
     */
    public void update(ArrayList<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Stores the flag and redraws every row.
     */
    public void isLoad(boolean b) {
        isLoad = b;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Fetched here so that it is in place before any bind that follows the creation of a
        // holder.
        translate = App.getInstance().getTranslationModel();
        View v;

        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_search_results_header, parent, false);
            return new HeaderViewHolder(v);

        } else if (viewType == TYPE_FLYER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_search_results_flyer, parent, false);
            // A new bold Typeface is created from the app's font asset for each flyer holder, and
            // the holder applies it to the badge.
            return new flyerViewHolder(v, Typeface.createFromAsset(mContext.getAssets(), "fonts/Bariol_Bold.otf"));

        } else if (viewType == TYPE_STORE) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_search_results_store, parent, false);
            return new StoreViewHolder(v);
        } else if (viewType == TYPE_PROGRESS) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            return new ProgressViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The count is the list size minus one, taking the header as the only non-result
            // entry: with one header and ten hits the text reads 10 followed by the translated
            // results word.
            headerViewHolder.textResults.setText((mItems.size() - 1) + " " + getTextByKey(SearchEnum.RESULTATEN.getValue(), translate));
        }
        if (holder instanceof flyerViewHolder) {
            final flyerViewHolder flyerHolder = (flyerViewHolder) holder;

            final ModelSearchResultItem item = (ModelSearchResultItem) mItems.get(position);
            String webUrl = (String) item.getHit().getWebviewUrl();
            final String url;
            if (webUrl != null) {
                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                    webUrl = "http://" + webUrl;
                }
                url = webUrl;
            } else {
                url = webUrl;
            }

            // Badge priority is newest, then spotlight, then popular, then popularLt, and the
            // first true flag wins. Setting GONE in the last branch matters because holders are
            // recycled and may still show a badge from an earlier row.
            if(item.getHit() != null) {
                if (item.getHit().isInNewest()) {
                    flyerHolder.flyerBadge.setVisibility(View.VISIBLE);
                    flyerHolder.flyerBadge.setText(getTextByKey(DiscoverEnum.NIEUW.getValue(), translate));
                } else if (item.getHit().isSpotlight()) {
                    flyerHolder.flyerBadge.setVisibility(View.VISIBLE);
                    flyerHolder.flyerBadge.setText(getTextByKey(DiscoverEnum.TIP.getValue(), translate));
                } else if (item.getHit().isPopular()) {
                    flyerHolder.flyerBadge.setVisibility(View.VISIBLE);
                    flyerHolder.flyerBadge.setText(getTextByKey(DiscoverEnum.TRENDING.getValue(), translate));
                } else if (item.getHit().isPopularLt()) {
                    flyerHolder.flyerBadge.setVisibility(View.VISIBLE);
                    flyerHolder.flyerBadge.setText(getTextByKey(DiscoverEnum.POPULAR.getValue(), translate));
                } else {
                    flyerHolder.flyerBadge.setVisibility(View.GONE);
                }
            }


            // A matching page is preferred over the cover: the first page hit's thumbnail and WebP
            // URLs go to the image loader, and either slot may be null.
            boolean isPageHits = item.getPageHits() != null && item.getPageHits().size() != 0;
            if (isPageHits) {
                urls = getImageUrls(((ModelSearchFlyers) item.getPageHits().get(0)).getPageTn(),
                                    ((ModelSearchFlyers) item.getPageHits().get(0)).getPageTnWebp());
                loadImage(urls, flyerHolder.flyerImage, imageLoadedListener);
            } else {
                // Without page hits the cover thumbnail loads through Picasso with a placeholder;
                // when there is no cover, the image view is left as it is.
                if (item.getHit().getCoverTn() != null) {
                    Picasso.get()
                            .load(item.getHit().getCoverTn().getUrl())
                            .placeholder(R.drawable.ic_image_placeholder)
                            .into(flyerHolder.flyerImage);
                }
            }
            flyerHolder.flyerName.setText(item.getHit().getName());
            flyerHolder.flyerDesc.setText(item.getHit().getPeriod().getDateFlyer());

            flyerHolder.flyerRl.setOnClickListener(new View.OnClickListener() {
                // The PackageManager is taken once, when the listener is created, and used later
                // to check whether any app can open the URL.
                PackageManager pm = mContext.getPackageManager();

                @Override
                public void onClick(View v) {

                    // Three routes: an in-webview hit that is not external opens WebSiteActivity
                    // with the store id, name and URL; an external in-webview hit opens the URL in
                    // another app; any other hit is remembered through AppUtils.rememberFlier and
                    // opened in FlyerActivity.
                    if (!item.getHit().isExtWebview() && item.getHit().isInWebview()) {

                        Intent webIntent = new Intent(mContext, WebSiteActivity.class);
                        webIntent.putExtra("modelFlyer", item.getHit().getStoreId());
                        webIntent.putExtra("Name", item.getHit().getName());
                        webIntent.putExtra("URL", url);

                        mContext.startActivity(webIntent);

                    } else if (item.getHit().isExtWebview() && item.getHit().isInWebview()) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The external view is started only when some activity resolves the
                        // intent; otherwise the tap does nothing.
                        if (intent1.resolveActivity(pm) != null) {
                            mContext.startActivity(intent1);
                        }

                    } else {
                        AppUtils.rememberFlier(new ModelFlyerRefDto(item.getHit().getStoreId(), item.getHit().getId()));
                        Intent intent = new Intent(mContext, FlyerActivity.class);
                        intent.putExtra(Tag.FLYER_ID, item.getHit().getId());
                        intent.putExtra(Tag.STORE_ID, item.getHit().getStoreId());
                        // Opens at the page number of the first page hit, or page 0 when the flyer
                        // matched without page hits.
                        int numberPage = isPageHits ? ((ModelSearchFlyers) item.getPageHits().get(0)).getPageNo() : 0;
                        intent.putExtra(Tag.FLYER_NUMBER_PAGE, numberPage);
                        mContext.startActivity(intent);
                    }
                }
            });

            // The last row shows the lastLine divider instead of the normal line. Both views are
            // set on every bind because recycled holders keep their earlier visibility.
            if (position == mItems.size() - 1) {
                flyerHolder.lastLine.setVisibility(View.VISIBLE);
                flyerHolder.line.setVisibility(View.GONE);
            } else {
                flyerHolder.line.setVisibility(View.VISIBLE);
                flyerHolder.lastLine.setVisibility(View.GONE);
            }

            int storeId = item.getHit().getStoreId();

            // Looks the store name up by "id" in the shared Realm. It is shown only when a record
            // exists and the name is non-empty; INVISIBLE rather than GONE keeps the row's layout
            // space.
            ModelStoreRealm modelStore = mRealm.where(ModelStoreRealm.class)
                                               .equalTo("id", storeId)
                                               .findFirst();
            if (modelStore != null && modelStore.getName().length() > 0) {
                flyerHolder.flyerStoreName.setVisibility(View.VISIBLE);
                String name = modelStore.getName();
                flyerHolder.flyerStoreName.setText(name);
            } else {
                flyerHolder.flyerStoreName.setVisibility(View.INVISIBLE);
            }
        }
        if (holder instanceof StoreViewHolder) {
            final StoreViewHolder storeHolder = (StoreViewHolder) holder;

            final ModelSearchResultItem item = (ModelSearchResultItem) mItems.get(position);

            if (item.getHit().getLogoTn() != null) {
                Picasso.get()
                        .load(item.getHit().getLogoTn().getUrl())
                        .placeholder(R.drawable.ic_image_placeholder)
                        .into(storeHolder.storeImage);
            }

            storeHolder.storeName.setText(item.getHit().getName());

            storeHolder.storeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itemIntent = new Intent(mContext, StoreItemActivity.class);
                    // For a store hit, the hit's own id is passed as the store id, whereas flyer
                    // rows pass the hit's getStoreId.
                    itemIntent.putExtra(Tag.STORE_ID, item.getHit().getId());
                    mContext.startActivity(itemIntent);

                }
            });
            if (position == mItems.size() - 1) {
                storeHolder.lastLine.setVisibility(View.VISIBLE);
                storeHolder.line.setVisibility(View.GONE);
            } else {
                storeHolder.line.setVisibility(View.VISIBLE);
                storeHolder.lastLine.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the URL array, the listener and the target view on an ImageData loader builder and
     * calls build; nothing happens when the view is null.
     */
    private void loadImage(String[] urls, ImageView view, ImageLoadedListener imageLoadListener) {
        if (view != null) {
            new ImageData.ImageLoaderBuilder()
                    .setUrl(urls)
                    .setListener(imageLoadListener)
                    .setView(view)
                    .build();
        }
    }

    /**
     * Always returns a two-element array in fixed order, thumbnail first and WebP second, with
     * null in any slot whose source or URL is missing.
     */
    private String[] getImageUrls(PageTn pageTn, ModelImageMediaWebpDto mediaWebpDto) {
        String tn = pageTn != null ? pageTn.getUrl() : null;
        String webp = mediaWebpDto != null ? mediaWebpDto.getUrl() : null;
        return new String[]{tn, webp};
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Boolean entries become the loading row and String entries the header. A result item
        // whose hit type is "store-ref" becomes a store row, and one whose type is "flyer-ref"
        // becomes a flyer row. Every other entry falls through to the header type.
        if (mItems.get(position) instanceof Boolean) {
            return TYPE_PROGRESS;
        }
        if (mItems.get(position) instanceof String) {
            return TYPE_HEADER;
        }
        if (mItems.get(position) instanceof ModelSearchResultItem) {
            ModelSearchResultItem item = (ModelSearchResultItem) mItems.get(position);
            if (item.getHit() != null) {
                if ("store-ref".equals(item.getHit().getType())) return TYPE_STORE;
                if (item.getHit().getType().equals("flyer-ref")) return TYPE_FLYER;
            }
        }
        return TYPE_HEADER;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textResults;

        public HeaderViewHolder(View v) {
            super(v);
            textResults = v.findViewById(R.id.textResult);
        }
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {
        private View line, lastLine;
        private RelativeLayout storeRl;
        private ImageView storeImage;
        private TextView storeName, storeDesc;

        public StoreViewHolder(View v) {
            super(v);
            line = v.findViewById(R.id.viewLine);
            lastLine = v.findViewById(R.id.lastView);
            storeRl = v.findViewById(R.id.storeRl);
            storeImage = (ImageView) v.findViewById(R.id.cardStoreImageView);
            storeName = (TextView) v.findViewById(R.id.cardStoreName);
            storeDesc = (TextView) v.findViewById(R.id.cardStoreDescription);

        }
    }


    static class flyerViewHolder extends RecyclerView.ViewHolder {
        private View line, lastLine;
        private RelativeLayout flyerRl;
        private ImageView flyerImage;
        private TextView flyerStoreName, flyerName, flyerDesc;
        private Button flyerBadge;
        public flyerViewHolder(View v, Typeface typeface) {
            super(v);
            line = v.findViewById(R.id.viewLine);
            lastLine = v.findViewById(R.id.lastView);
            flyerRl = v.findViewById(R.id.flyerRl);
            flyerImage = v.findViewById(R.id.cardFlyerImageView);
            flyerStoreName = v.findViewById(R.id.cardFlyerStoreName);
            flyerName = v.findViewById(R.id.cardFlyerName);
            flyerDesc = v.findViewById(R.id.cardFlyerDescription);
            flyerBadge = v.findViewById(R.id.cardFlyerBadge);
            // Clearing the transformation method shows the badge text exactly as set, without the
            // button's default caps styling.
            flyerBadge.setTransformationMethod(null);
            flyerBadge.setTypeface(typeface);

        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public MaterialProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Maps the results key and the four badge keys to their fields in the translation map. The key
     * itself is returned when the model is null, the key is not one of these, or the mapped text
     * is null; for example, NIEUW with no translation returns NIEUW's own value.
     */
    private String getTextByKey(String key, TranslationResponseModel value) {
        if (value != null) {
            String text = null;
            if (SearchEnum.RESULTATEN.getValue().equals(key)) text = value.getMap().getSEARCHRESULTS();
            else if (DiscoverEnum.NIEUW.getValue().equals(key)) text = value.getMap().getFLYERTYPENEW();
            else if (DiscoverEnum.TRENDING.getValue().equals(key)) text = value.getMap().getFLYERTYPETRENDING();
            else if (DiscoverEnum.TIP.getValue().equals(key)) text = value.getMap().getfLYERTYPETIP();
            else if (DiscoverEnum.POPULAR.getValue().equals(key)) text = value.getMap().getfLYERTYPEPOPULAR();
            if (text != null) return text;
        }
        return key;
    }

}
