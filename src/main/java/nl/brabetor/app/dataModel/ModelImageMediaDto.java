/*
 * Carries a media item's type string and URL, and implements Parcelable so it can be sent between
 * Android components. ModelPage and ModelStore write it as a nested parcelable.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelImageMediaDto implements Parcelable {

    private String _type;
    private String url;

    public ModelImageMediaDto() {
    }

    public ModelImageMediaDto(String _type, String url) {
        this._type = _type;
        this.url = url;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ModelImageMediaDto{" +
                "_type='" + _type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Reads _type then url, the same order writeToParcel writes them. Changing one method's order
     * without the other swaps the two values.
     */
    protected ModelImageMediaDto(Parcel in) {
        _type = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances
     * from a Parcel. It must keep that name and modifiers.
     */
    public static final Creator<ModelImageMediaDto> CREATOR = new Creator<ModelImageMediaDto>() {
        @Override
        public ModelImageMediaDto createFromParcel(Parcel in) {
            return new ModelImageMediaDto(in);
        }

        @Override
        public ModelImageMediaDto[] newArray(int size) {
            return new ModelImageMediaDto[size];
        }
    };
}
