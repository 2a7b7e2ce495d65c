/*
 * Describes a store: id, name, logo, thumbnail logo and banner images, categories, and a list of
 * flyer references. It also holds a description, a location count, a website, the spotlight and
 * isFavoriet flags, content text and a view count. It implements Parcelable, with one fixed field
 * order shared by the Parcel constructor and writeToParcel. Two getters shield callers from nulls:
 * getName returns an empty string and getOnline_flyers returns an empty list.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class ModelStore implements Parcelable {

    private String _type;
    private int id;
    private String name;
    private ModelImageMediaDto logo;
    private ModelImageMediaDto logo_tn;
    private ModelImageMediaDto banner;
    private List<ModelCategory> categories;
    private List<ModelFlyerRefDto> online_flyers;
    private String description;
    private int locations_count;
    private String website_url;
    /**
     * Written last in the Parcel even though it is declared here. Its place in the stream is set
     * by the two Parcel methods, not by this declaration.
     */
    private boolean isFavoriet;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    boolean spotlight;
    private String content;
    private int views;


    public ModelStore() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. Each boolean comes back true for any
     * non-zero byte.
     */
    protected ModelStore(Parcel in) {
        _type = in.readString();
        id = in.readInt();
        name = in.readString();
        logo = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        logo_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        banner = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        // createTypedArrayList uses the element type's CREATOR, so ModelCategory and
        // ModelFlyerRefDto must both be Parcelable. A null list written by writeTypedList comes
        // back as null.
        categories = in.createTypedArrayList(ModelCategory.CREATOR);
        online_flyers = in.createTypedArrayList(ModelFlyerRefDto.CREATOR);
        description = in.readString();
        locations_count = in.readInt();
        website_url = in.readString();
        spotlight = in.readByte() != 0;
        content = in.readString();
        views = in.readInt();
        isFavoriet = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(logo, flags);
        dest.writeParcelable(logo_tn, flags);
        dest.writeParcelable(banner, flags);
        // writeTypedList writes a count and then each element. It must stay paired with
        // createTypedArrayList for the same element type on the reading side.
        dest.writeTypedList(categories);
        dest.writeTypedList(online_flyers);
        dest.writeString(description);
        dest.writeInt(locations_count);
        dest.writeString(website_url);
        // Each boolean travels as one byte, 1 or 0, matching the non-zero test on read.
        dest.writeByte((byte) (spotlight ? 1 : 0));
        dest.writeString(content);
        dest.writeInt(views);
        dest.writeByte((byte) (isFavoriet ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFavoriet() {
        return isFavoriet;
    }

    public void setFavoriet(boolean favoriet) {
        isFavoriet = favoriet;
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

    /**
     * Never returns null: an unset name yields an empty string, so callers can put it in text
     * without a check.
     */
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModelImageMediaDto getLogo() {
        return logo;
    }

    public void setLogo(ModelImageMediaDto logo) {
        this.logo = logo;
    }

    public ModelImageMediaDto getLogo_tn() {
        return logo_tn;
    }

    public void setLogo_tn(ModelImageMediaDto logo_tn) {
        this.logo_tn = logo_tn;
    }

    public ModelImageMediaDto getBanner() {
        return banner;
    }

    public void setBanner(ModelImageMediaDto banner) {
        this.banner = banner;
    }

    public List<ModelCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ModelCategory> categories) {
        this.categories = categories;
    }


    /**
     * A missing list, as on a fresh instance or after unparcelling a null, yields
     * Collections.emptyList(). That list is immutable, so callers may iterate it, but adding to it
     * throws UnsupportedOperationException.
     */
    public List<ModelFlyerRefDto> getOnline_flyers() {

        if (online_flyers == null) {
            return Collections.emptyList();

        } else {
            return online_flyers;
        }
    }

    public void setOnline_flyers(List<ModelFlyerRefDto> online_flyers) {
        this.online_flyers = online_flyers;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLocations_count() {
        return locations_count;
    }

    public void setLocations_count(int locations_count) {
        this.locations_count = locations_count;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public String toString() {
        // Prints the raw name field, so an unset name shows as null here even though getName
        // returns an empty string.
        return "ModelStore{" +
                "_type='" + _type + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", logo=" + logo +
                ", logo_tn=" + logo_tn +
                ", banner=" + banner +
                ", categories=" + categories +
                ", online_flyers=" + online_flyers +
                ", description='" + description + '\'' +
                ", locations_count=" + locations_count +
                ", website_url='" + website_url + '\'' +
                ", spotlight=" + spotlight +
                ", content='" + content + '\'' +
                ", views=" + views +
                '}';
    }

    /**
     * Android finds this public static CREATOR by name to unparcel stores, and newArray builds
     * typed arrays of them.
     */
    public static final Creator<ModelStore> CREATOR = new Creator<ModelStore>() {
        @Override
        public ModelStore createFromParcel(Parcel in) {
            return new ModelStore(in);
        }

        @Override
        public ModelStore[] newArray(int size) {
            return new ModelStore[size];
        }
    };
}
