/*
 * Describes one page: its id, flyer_id, store_id, page number, a saved flag, a date range, and
 * four image sizes, each in two formats. It implements Parcelable. The Parcel constructor and
 * writeToParcel share one fixed field order, which differs from the declaration order. The public
 * isLoaded flag is outside that order, so it is not carried across a Parcel.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelPage implements Parcelable {

    private String _type;
    private int id;
    /**
     * Each image size has a ModelImageMediaDto field and a matching ModelImageMediaWebpDto field.
     * page, page_tn, page_lrg and page_hi pair with their _webp twins.
     */
    private ModelImageMediaDto page;
    private ModelImageMediaWebpDto page_webp;
    private ModelImageMediaDto page_tn;
    private ModelImageMediaWebpDto page_tn_webp;
    private ModelImageMediaDto page_lrg;
    private ModelImageMediaWebpDto page_lrg_webp;
    private ModelImageMediaDto page_hi;
    private ModelImageMediaWebpDto page_hi_webp;
    private int flyer_id;
    private int store_id;
    /**
     * Boxed Boolean, so the value can be true, false or null, and the Parcel code keeps all three
     * states apart.
     */
    private Boolean saved;
    private int page_no;


    /**
     * Public, mutable and left out of the Parcel. A page rebuilt from a Parcel always has isLoaded
     * false, Java's default.
     */
    public boolean isLoaded;

    private ModelDateRangeDto flyer_period;


    public ModelPage() {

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

    public ModelImageMediaDto getPage() {
        return page;
    }

    public ModelImageMediaWebpDto getPage_webp() {
        return page_webp;
    }

    public void setPage_webp(ModelImageMediaWebpDto page_webp) {
        this.page_webp = page_webp;
    }

    public ModelImageMediaWebpDto getPage_tn_webp() {
        return page_tn_webp;
    }

    public void setPage_tn_webp(ModelImageMediaWebpDto page_tn_webp) {
        this.page_tn_webp = page_tn_webp;
    }

    public ModelImageMediaWebpDto getPage_lrg_webp() {
        return page_lrg_webp;
    }

    public void setPage_lrg_webp(ModelImageMediaWebpDto page_lrg_webp) {
        this.page_lrg_webp = page_lrg_webp;
    }

    public ModelImageMediaWebpDto getPage_hi_webp() {
        return page_hi_webp;
    }

    public void setPage_hi_webp(ModelImageMediaWebpDto page_hi_webp) {
        this.page_hi_webp = page_hi_webp;
    }

    public void setPage(ModelImageMediaDto page) {
        this.page = page;
    }

    public ModelImageMediaDto getPage_tn() {
        return page_tn;
    }

    public void setPage_tn(ModelImageMediaDto page_tn) {
        this.page_tn = page_tn;
    }

    public ModelImageMediaDto getPage_lrg() {
        return page_lrg;
    }

    public void setPage_lrg(ModelImageMediaDto page_lrg) {
        this.page_lrg = page_lrg;
    }

    public ModelImageMediaDto getPage_hi() {
        return page_hi;
    }

    public void setPage_hi(ModelImageMediaDto page_hi) {
        this.page_hi = page_hi;
    }

    public int getFlyer_id() {
        return flyer_id;
    }

    public void setFlyer_id(int flyer_id) {
        this.flyer_id = flyer_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public Boolean getSaved() {
        return saved;
    }

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public ModelDateRangeDto getFlyer_period() {
        return flyer_period;
    }

    public void setFlyer_period(ModelDateRangeDto flyer_period) {
        this.flyer_period = flyer_period;
    }

    /**
     * Prints every field, including isLoaded. Nested images print through their own toString, and
     * unset ones print as null.
     */
    @Override
    public String toString() {
        return "ModelPage{" +
                "_type='" + _type + '\'' +
                ", id=" + id +
                ", page=" + page +
                ", page_webp=" + page_webp +
                ", page_tn=" + page_tn +
                ", page_tn_webp=" + page_tn_webp +
                ", page_lrg=" + page_lrg +
                ", page_lrg_webp=" + page_lrg_webp +
                ", page_hi=" + page_hi +
                ", page_hi_webp=" + page_hi_webp +
                ", flyer_id=" + flyer_id +
                ", store_id=" + store_id +
                ", saved=" + saved +
                ", page_no=" + page_no +
                ", isLoaded=" + isLoaded +
                ", flyer_period=" + flyer_period +
                '}';
    }

    /**
     * Must read exactly the sequence writeToParcel writes: _type, id, the four plain images, then
     * the four webp images in the order hi, lrg, tn, base. After those come flyer_id, store_id,
     * the saved byte, page_no and flyer_period. Reading one item out of turn shifts every later
     * value.
     */
    protected ModelPage(Parcel in) {
        _type = in.readString();
        id = in.readInt();
        // Each image is read with its class's loader so its Creator can be found. A null written
        // by writeParcelable comes back as null.
        page = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        page_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        page_lrg = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        page_hi = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        page_hi_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        page_lrg_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        page_tn_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        page_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        flyer_id = in.readInt();
        store_id = in.readInt();
        // Decodes the three-state byte: 0 gives null and 1 gives true. Any other value, including
        // the 2 written for false, gives false.
        byte tmpSaved = in.readByte();
        saved = tmpSaved == 0 ? null : tmpSaved == 1;
        page_no = in.readInt();
        flyer_period = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeInt(id);
        dest.writeParcelable(page, flags);
        dest.writeParcelable(page_tn, flags);
        dest.writeParcelable(page_lrg, flags);
        dest.writeParcelable(page_hi, flags);
        dest.writeParcelable(page_hi_webp, flags);
        dest.writeParcelable(page_lrg_webp, flags);
        dest.writeParcelable(page_tn_webp, flags);
        dest.writeParcelable(page_webp, flags);
        dest.writeInt(flyer_id);
        dest.writeInt(store_id);
        // Encodes saved in one byte: null as 0, true as 1, false as 2, so null stays distinct from
        // false.
        dest.writeByte((byte) (saved == null ? 0 : saved ? 1 : 2));
        dest.writeInt(page_no);
        dest.writeParcelable(flyer_period, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling pages, and newArray
     * builds typed arrays of them.
     */
    public static final Creator<ModelPage> CREATOR = new Creator<ModelPage>() {
        @Override
        public ModelPage createFromParcel(Parcel in) {
            return new ModelPage(in);
        }

        @Override
        public ModelPage[] newArray(int size) {
            return new ModelPage[size];
        }
    };
}
