/*
 * Holds a short reference to one flyer, as listed in a discover feed: store details, web view
 * settings, validity period, thumbnail and status flags. It carries this across Android Parcels,
 * and every field is parcelled. The write order starts with country and store data rather than
 * following the declarations, and the parcel constructor mirrors it exactly. is_Clicked is a
 * nullable Boolean that the parcel code and the getter both treat as false when null.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelFlyerRefDto implements Parcelable {

    private String _type;
    private int id;
    private String country;
    private String name;
    private int store_id;
    private String store_name;
    private String store_slug;
    private String store_country;
    private String store_website_url;
    private boolean ext_webview;
    private String webview_url;
    private ModelDateRangeDto period;
    private ModelImageMediaDto cover_tn;
    private ModelImageMediaWebpDto cover_tn_webp;
    private boolean spotlight;
    private boolean in_newest;
    private boolean archived;
    private boolean popular;
    private boolean popular_lt;
    private boolean almost_exp;
    private int total_pages;
    private boolean in_webview;
    /**
     * Unlike the other flags this is a Boolean object. It is null on a new instance until set, but
     * never null after reading from a Parcel.
     */
    private Boolean is_Clicked;

    public ModelFlyerRefDto(){}

    /**
     * Sets only store_id and id, in that parameter order; every other field keeps its default,
     * including a null is_Clicked.
     */
    public ModelFlyerRefDto(int store_id, int flyer_id) {
        this.store_id = store_id;
        this.id = flyer_id;
    }

    /**
     * Reads country, store_id, store_slug, store_name, store_country, store_website_url,
     * ext_webview, webview_url, then _type, id, name and the rest. store_slug comes before
     * store_name on both sides, and swapping any pair on one side shifts every later field.
     */
    protected ModelFlyerRefDto(Parcel in) {
        country = in.readString();
        store_id = in.readInt();
        store_slug = in.readString();
        store_name = in.readString();
        store_country = in.readString();
        store_website_url = in.readString();
        ext_webview = in.readByte() != 0;
        webview_url = in.readString();
        _type = in.readString();
        id = in.readInt();
        name = in.readString();
        // The three nested objects are read with their own types' class loaders, in the order they
        // are written.
        period = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        cover_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        cover_tn_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        // Each flag is one byte, and any nonzero value reads as true.
        spotlight = in.readByte() != 0;
        in_newest = in.readByte() != 0;
        archived = in.readByte() != 0;
        popular = in.readByte() != 0;
        popular_lt = in.readByte() != 0;
        almost_exp = in.readByte() != 0;
        total_pages = in.readInt();
        in_webview = in.readByte() != 0;
        // The byte test is autoboxed, so a null is_Clicked that was written as 0 comes back as
        // false, not null.
        is_Clicked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeInt(store_id);
        dest.writeString(store_slug);
        dest.writeString(store_name);
        dest.writeString(store_country);
        dest.writeString(store_website_url);
        dest.writeByte((byte) (ext_webview ? 1 : 0));
        dest.writeString(webview_url);
        dest.writeString(_type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(period, flags);
        dest.writeParcelable(cover_tn, flags);
        dest.writeParcelable(cover_tn_webp, flags);
        dest.writeByte((byte) (spotlight ? 1 : 0));
        dest.writeByte((byte) (in_newest ? 1 : 0));
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeByte((byte) (popular_lt ? 1 : 0));
        dest.writeByte((byte) (almost_exp ? 1 : 0));
        dest.writeInt(total_pages);
        dest.writeByte((byte) (in_webview ? 1 : 0));
        // Boolean.TRUE.equals writes 1 only for true. Both false and null become 0 without
        // unboxing a null.
        dest.writeByte((byte) (Boolean.TRUE.equals(is_Clicked) ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ModelDiscoverFeedDto passes this to createTypedArrayList to rebuild each item of its list.
     */
    public static final Creator<ModelFlyerRefDto> CREATOR = new Creator<ModelFlyerRefDto>() {

        @Override
        public ModelFlyerRefDto createFromParcel(Parcel in) {
            return new ModelFlyerRefDto(in);
        }

        @Override
        public ModelFlyerRefDto[] newArray(int size) {
            return new ModelFlyerRefDto[size];
        }
    };

    public ModelImageMediaWebpDto getCover_tn_webp() {
        return cover_tn_webp;
    }

    public void setCover_tn_webp(ModelImageMediaWebpDto cover_tn_webp) {
        this.cover_tn_webp = cover_tn_webp;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStore_slug() {
        return store_slug;
    }

    public void setStore_slug(String store_slug) {
        this.store_slug = store_slug;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_country() {
        return store_country;
    }

    public void setStore_country(String store_country) {
        this.store_country = store_country;
    }

    public String getStore_website_url() {
        return store_website_url;
    }

    public void setStore_website_url(String store_website_url) {
        this.store_website_url = store_website_url;
    }

    public boolean isExt_webview() {
        return ext_webview;
    }

    public void setExt_webview(boolean ext_webview) {
        this.ext_webview = ext_webview;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public void setWebview_url(String webview_url) {
        this.webview_url = webview_url;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModelDateRangeDto getPeriod() {
        return period;
    }

    public void setPeriod(ModelDateRangeDto period) {
        this.period = period;
    }

    public ModelImageMediaDto getCover_tn() {
        return cover_tn;
    }

    public void setCover_tn(ModelImageMediaDto cover_tn) {
        this.cover_tn = cover_tn;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }

    public boolean isIn_newest() {
        return in_newest;
    }

    public void setIn_newest(boolean in_newest) {
        this.in_newest = in_newest;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isPopular_lt() {
        return popular_lt;
    }

    public void setPopular_lt(boolean popular_lt) {
        this.popular_lt = popular_lt;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public boolean isAlmost_exp() {
        return almost_exp;
    }

    public void setAlmost_exp(boolean almost_exp) {
        this.almost_exp = almost_exp;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public boolean isIn_webview() {
        return in_webview;
    }

    public void setIn_webview(boolean in_webview) {
        this.in_webview = in_webview;
    }

    /**
     * Returns a primitive and treats null as false, so callers see false even before setIs_Clicked
     * is called.
     */
    public boolean getIs_Clicked() {
        return Boolean.TRUE.equals(is_Clicked);
    }

    /**
     * Accepts null, which getIs_Clicked and writeToParcel both read as false.
     */
    public void setIs_Clicked(Boolean is_Clicked) {
        this.is_Clicked = is_Clicked;
    }
}
