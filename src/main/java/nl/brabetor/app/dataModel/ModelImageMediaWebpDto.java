/*
 * Has the same shape as ModelImageMediaDto: a type string and URL that travel through a Parcel.
 * ModelPage uses this type for each of its fields ending in _webp.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelImageMediaWebpDto implements Parcelable {

    private String _type;
    private String url;

    public ModelImageMediaWebpDto() {
    }

    public ModelImageMediaWebpDto(String _type, String url) {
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
        return "ModelImageMediaWebpDto{" +
                "_type='" + _type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Reads _type then url, matching writeToParcel exactly; the two methods must change together.
     */
    protected ModelImageMediaWebpDto(Parcel in) {
        _type = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_type);
        dest.writeString(url);
    }

    /**
     * Returns 0 because neither field is a file descriptor, the only special content
     * describeContents reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelImageMediaWebpDto> CREATOR = new Creator<ModelImageMediaWebpDto>() {
        @Override
        public ModelImageMediaWebpDto createFromParcel(Parcel in) {
            return new ModelImageMediaWebpDto(in);
        }

        @Override
        public ModelImageMediaWebpDto[] newArray(int size) {
            return new ModelImageMediaWebpDto[size];
        }
    };
}
