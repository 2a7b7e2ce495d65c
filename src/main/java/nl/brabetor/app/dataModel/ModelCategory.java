/*
 * A plain category value that can be passed in a Parcel. It carries the same six fields as the
 * Realm-stored category class, but adds Parcelable support and is not a Realm object. Its Parcel
 * constructor and writeToParcel keep one fixed field order.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCategory implements Parcelable{

    private String _type;
    private int id;
    private String name;
    private String slug;
    private String icon_alias;
    private boolean spotlight;

    /**
     * Leaves strings null, the id 0 and spotlight false until the setters fill them in.
     */
    public ModelCategory() {
    }

    /**
     * @param _type Type
     * @param id Category id
     * @param name Category name
     * @param slug Category slug
     * @param icon_alias Icon alias
     * @param spotlight Category spotlight
     */
    public ModelCategory(String _type, int id, String name,
                         String slug, String icon_alias, boolean spotlight) {
        this._type = _type;
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.icon_alias = icon_alias;
        this.spotlight = spotlight;
    }

    /**
     * Mirrors writeToParcel: strings and the id in declaration order, then spotlight as one byte.
     */
    protected ModelCategory(Parcel in) {
        _type = in.readString();
        id = in.readInt();
        name = in.readString();
        slug = in.readString();
        icon_alias = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true comes back as true and 0
        // comes back as false.
        spotlight = in.readByte() != 0;
    }

    /**
     * Required by Android to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ModelCategory> CREATOR = new Creator<ModelCategory>() {
        @Override
        public ModelCategory createFromParcel(Parcel in) {
            return new ModelCategory(in);
        }

        @Override
        public ModelCategory[] newArray(int size) {
            return new ModelCategory[size];
        }
    };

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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIcon_alias() {
        return icon_alias;
    }

    public void setIcon_alias(String icon_alias) {
        this.icon_alias = icon_alias;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }

    @Override
    public String toString() {
        return "ModelCategoryRealm{" +
                "_type='" + _type + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", slug='" + slug + '\'' +
                ", icon_alias='" + icon_alias + '\'' +
                ", spotlight=" + spotlight +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout the Parcel constructor depends on; any new
        // field must be added at the same spot in both.
        dest.writeString(_type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(icon_alias);
        // Parcel has no write call for a single boolean here, so it is stored as 1 or 0.
        dest.writeByte((byte) (spotlight ? 1 : 0));
    }
}
