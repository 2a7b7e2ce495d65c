/*
 * Holds the full record of one flyer, including its validity period, cover images, flags,
 * categories and pages, and carries it across Android Parcels. Nested objects go through their own
 * Parcelable code. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModelFlyer implements Parcelable {

    private String _type;
    private int id;
    private String name;
    private ModelDateRangeDto period;
    private ModelImageMediaDto cover_tn;
    private ModelImageMediaWebpDto cover_tn_webp;
    private ModelImageMediaDto cover;
    private boolean spotlight;
    private boolean in_newest;
    private boolean archived;
    private int store_id;
    /**
     * tags is neither written to nor read from the Parcel, so an instance rebuilt from a Parcel
     * has null tags.
     */
    private List<ModelTag> tags;
    private List<ModelCategory> categories;

    /**
     * Stored apart from pages and never compared with it here, so this count need not equal the
     * list size.
     */
    private int total_pages;
    private List<ModelPage> pages;

    public ModelFlyer(){}

    protected ModelFlyer(Parcel in) {
        _type = in.readString();
        id = in.readInt();
        name = in.readString();
        // Each nested object is read with the class loader of its own type. The four reads must
        // stay in the same order as the four writeParcelable calls.
        period = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        cover_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        cover_tn_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        cover = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        // Booleans travel as single bytes, and any nonzero byte reads as true, matching the 1 or 0
        // written below.
        spotlight = in.readByte() != 0;
        in_newest = in.readByte() != 0;
        archived = in.readByte() != 0;
        store_id = in.readInt();
        // Categories sit before total_pages and pages, the same positions writeToParcel uses, and
        // tags has no slot between them.
        categories = in.createTypedArrayList(ModelCategory.CREATOR);
        total_pages = in.readInt();
        pages = in.createTypedArrayList(ModelPage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeInt(id);
        dest.writeString(name);
        // A null nested object is written as a null marker, and readParcelable turns it back into
        // null.
        dest.writeParcelable(period, flags);
        dest.writeParcelable(cover_tn, flags);
        dest.writeParcelable(cover_tn_webp, flags);
        dest.writeParcelable(cover, flags);
        dest.writeByte((byte) (spotlight ? 1 : 0));
        dest.writeByte((byte) (in_newest ? 1 : 0));
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeInt(store_id);
        // writeTypedList stores each category through its own writeToParcel; a null list is
        // written so that createTypedArrayList returns null.
        dest.writeTypedList(categories);
        dest.writeInt(total_pages);
        dest.writeTypedList(pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelFlyer> CREATOR = new Creator<ModelFlyer>() {

        @Override
        public ModelFlyer createFromParcel(Parcel in) {
            return new ModelFlyer(in);
        }

        @Override
        public ModelFlyer[] newArray(int size) {
            return new ModelFlyer[size];
        }
    };

    public ModelImageMediaWebpDto getCover_tn_webp() {
        return cover_tn_webp;
    }

    public void setCover_tn_webp(ModelImageMediaWebpDto cover_tn_webp) {
        this.cover_tn_webp = cover_tn_webp;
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

    public ModelImageMediaDto getCover() {
        return cover;
    }

    public void setCover(ModelImageMediaDto cover) {
        this.cover = cover;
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

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    /**
     * Returns null unless setTags was called, since neither constructor fills tags.
     */
    public List<ModelTag> getTags() {
        return tags;
    }

    public void setTags(List<ModelTag> tags) {
        this.tags = tags;
    }

    public List<ModelCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ModelCategory> categories) {
        this.categories = categories;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<ModelPage> getPages() {
        return pages;
    }

    public void setPages(List<ModelPage> pages) {
        this.pages = pages;
    }
}
