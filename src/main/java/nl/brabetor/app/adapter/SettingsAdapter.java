/*
 * Binds a list of settings rows into card_settings views, and row 0 is special. Row 0 shows a
 * location icon chosen from the location-selection type stored in SettingsLocation, with the
 * stored city name on its button. Other rows show either a tinted next arrow on the button or,
 * when the item has no button, the app's version name with a right margin that depends on screen
 * size and orientation. Row and button clicks both report the position to SettingsEventListener
 * and remember it. A later update() call then re-binds just that row, for example after the
 * location setting has changed.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelSettingsItem;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.utils.ViewUtil;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Last clicked position, written by both click listeners and read by update(). It starts at 0,
     * so calling update() before any click refreshes the location row.
     */
    private int position;
    private List<ModelSettingsItem> mItems;
    SettingsEventListener mListener;

    public interface SettingsEventListener {
        void onItemClick(int position);
    }

    public SettingsAdapter(List<ModelSettingsItem> items, Context context, SettingsEventListener mList) {
        mContext = context;
        mItems = items;
        mListener = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is final because the click lambdas capture it; they report the position
        // this row had when it was bound.
        final ModelSettingsItem item = mItems.get(position);

        holder.title.setText(item.getTitle().trim());

        // Only the first row is the location row, and apart from the title its content comes from
        // SettingsLocation rather than from the item.
        if (position == 0) {
            String type = SettingsLocation.getInstance(mContext).getSelectType();

            Drawable icnSmallLocation = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location_detect_primary);
            Drawable iconAutomatish = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location_detect_primary);
            Drawable iconDefault = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location);
            Drawable iconFromList = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location);
            Drawable iconAutomatishOff = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location);
            Drawable iconFromMap = ContextCompat.getDrawable(mContext, R.drawable.icn_small_location);

            // Compares the stored type with each known constant, calling equals on the constant so
            // that a null type cannot throw. The automatic type maps to the detect icon, while
            // from-map, automatic-off, from-list and default map to the plain location icon. Any
            // other value, including null, falls back to the detect icon.
            Drawable icn = SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(type) ?
                    iconAutomatish :
                    SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(type) ?
                            iconFromMap :
                            SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(type) ?
                                    iconAutomatishOff :
                                    SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(type) ?
                                            iconFromList :
                                            SettingsLocation.SELECTED_TYPE_DEFAULT.equals(type) ?
                                                    iconDefault :
                                                    icnSmallLocation;

            holder.iconLocation.setImageDrawable(icn);
            holder.iconLocation.setVisibility(View.VISIBLE);

            // Removes any arrow drawable the button may carry. Clearing the transformation method
            // drops the text transform a button style can apply, so the city name shows as stored.
            holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.button.setText(SettingsLocation.getInstance(mContext).getCityName());
            holder.button.setTransformationMethod(null);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.colorInlogen));
        } else {

            // INVISIBLE rather than GONE keeps the icon's space, so these titles line up with the
            // title of row 0.
            holder.iconLocation.setVisibility(View.INVISIBLE);

            if (item.isHasButton()) {
                Drawable icnSmallLocation = ContextCompat.getDrawable(mContext, R.drawable.ic_next_image);
                // The MULTIPLY filter tints the arrow with colorInlogen, and alpha 180 out of 255
                // leaves it partly transparent.
                icnSmallLocation.setColorFilter(ContextCompat.getColor(mContext, R.color.colorInlogen), PorterDuff.Mode.MULTIPLY);
                icnSmallLocation.setAlpha(180);
                holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, icnSmallLocation, null);
            } else {

                // Screen size in pixels, read from the default display through the application
                // context that the Facebook SDK holds.
                WindowManager windowManager = (WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.button.setText(getAppVersion());

                // The cast expects the button's parent to give it margin layout params; a negative
                // right margin pushes the version text toward the card's right edge.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.button.getLayoutParams();
                if (ViewUtil.isPortraitOnly(mContext)) {
                    // Worked values: a portrait-only screen with height 640 or width 360 gets -15
                    // px, any other portrait-only screen such as 1080 by 2340 gets -30, and a
                    // device not limited to portrait gets -10.
                    if (height == 640 || width == 360) {
                        int right = -15;
                        marginParams.rightMargin = right;
                    } else {
                        int right = -30;
                        marginParams.rightMargin = right;
                    }
                } else {
                    int right = -10;
                    marginParams.rightMargin = right;
                }
            }
        }

        // Only the last row hides its divider.
        if (position == mItems.size() - 1) {
            holder.line.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            mListener.onItemClick(position);
            this.position = position;
        });

        holder.button.setOnClickListener(view -> {
            mListener.onItemClick(position);
            this.position = position;
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private Button button;
        private View line;
        private ImageView iconLocation;

        public ViewHolder(View itemView) {
            super(itemView);

            iconLocation =  itemView.findViewById(R.id.iconLocation);
            line = itemView.findViewById(R.id.viewCardSettings);
            button = itemView.findViewById(R.id.buttonCardSettings);
            title = itemView.findViewById(R.id.textViewCardSettings);
        }
    }

    /**
     * Re-binds the row at the last clicked position, so that row reflects the settings as they are
     * now.
     */
    public void update(){
        notifyItemChanged(this.position);
    }

    private String getVersionName() {

        // Starts empty, so if the package info lookup fails the version text is empty rather than
        // null.
        String result = "";

        try {

            result = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return result;
    }

    private String getAppVersion() {
        return getVersionName();
    }
}
