/*
 * Pairs a type tag with an ordered list of discover feeds and carries both across Android Parcels,
 * writing _type and then the feeds; the parcel constructor reads them back in the same order.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelDiscoverView implements Parcelable {

    private String _type;
    /**
     * Starts empty, but the two-argument constructor and setFeeds may store null; getFeeds returns
     * this same list.
     */
    private List<ModelDiscoverFeedDto> feeds = new ArrayList<>();

    public ModelDiscoverView(){}

    public ModelDiscoverView(String _type, List<ModelDiscoverFeedDto> feeds) {
        this._type = _type;
        this.feeds = feeds;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public List<ModelDiscoverFeedDto> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<ModelDiscoverFeedDto> feeds) {
        this.feeds = feeds;
    }

    /**
     * Each feed prints in Object's default form, since ModelDiscoverFeedDto defines no toString.
     */
    @Override
    public String toString() {
        return "ModelDiscoverView{" +
                "_type='" + _type + '\'' +
                ", feeds=" + feeds +
                '}';
    }

    protected ModelDiscoverView(Parcel in) {
        _type = in.readString();
        feeds = in.createTypedArrayList(ModelDiscoverFeedDto.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeTypedList(feeds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelDiscoverView> CREATOR = new Creator<ModelDiscoverView>() {

        @Override
        public ModelDiscoverView createFromParcel(Parcel in) {
            return new ModelDiscoverView(in);
        }

        @Override
        public ModelDiscoverView[] newArray(int size) {
            return new ModelDiscoverView[size];
        }
    };
}
