/*
 * Holds one discover feed, made of its paging counts and a list of flyer references, and carries
 * it across Android Parcels. The parcel constructor and writeToParcel must keep the same field
 * order. items is written last, through ModelFlyerRefDto's own Parcel code.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelDiscoverFeedDto implements Parcelable {

    private String _type;
    private String discover_alias;
    private String title;
    private int total;
    private int page_size;
    /**
     * offset and count start at 0. The seven-argument constructor never sets count, so count stays
     * 0 unless setCount is called.
     */
    private int offset = 0;
    private int count = 0;
    /**
     * Starts as an empty list, but the constructor and setItems can replace it with null. getItems
     * returns this same list object, so changes made by callers show up here.
     */
    private List<ModelFlyerRefDto> items = new ArrayList<>();

    public ModelDiscoverFeedDto(){}

    protected ModelDiscoverFeedDto(Parcel in) {
        _type = in.readString();
        discover_alias = in.readString();
        title = in.readString();
        total = in.readInt();
        offset = in.readInt();
        page_size = in.readInt();
        count = in.readInt();
        items = in.createTypedArrayList(ModelFlyerRefDto.CREATOR);
    }

    /**
     * Takes offset before pageSize, the reverse of the field declarations; passing them the other
     * way silently swaps the two values.
     */
    public ModelDiscoverFeedDto(String _type, String discover_alias, String title, int total, int offset, int pageSize, List<ModelFlyerRefDto> items) {
        this._type = _type;
        this.discover_alias = discover_alias;
        this.title = title;
        this.total = total;
        this.offset = offset;
        this.page_size = pageSize;
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getDiscover_alias() {
        return discover_alias;
    }

    public void setDiscover_alias(String discover_alias) {
        this.discover_alias = discover_alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public List<ModelFlyerRefDto> getItems() {
        return items;
    }

    public void setItems(List<ModelFlyerRefDto> items) {
        this.items = items;
    }

    /**
     * Writes _type, discover_alias, title, total, offset, page_size, count, then items, matching
     * the parcel constructor. A null items list is written as a null list and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeString(discover_alias);
        dest.writeString(title);
        dest.writeInt(total);
        dest.writeInt(offset);
        dest.writeInt(page_size);
        dest.writeInt(count);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelDiscoverFeedDto> CREATOR = new Creator<ModelDiscoverFeedDto>() {

        @Override
        public ModelDiscoverFeedDto createFromParcel(Parcel in) {
            return new ModelDiscoverFeedDto(in);
        }

        @Override
        public ModelDiscoverFeedDto[] newArray(int size) {
            return new ModelDiscoverFeedDto[size];
        }
    };
}
