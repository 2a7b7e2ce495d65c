/*
 * Mutable holder for a media item's type string and URL. It can be built empty and filled through
 * setters, and its toString prints both values in quotes.
 */
package nl.brabetor.app.dataModel;

public class ModelImageMedia {

    private String _type;
    private String url;

    public ModelImageMedia() {
    }

    public ModelImageMedia(String _type, String url) {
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
        return "ModelImageMedia{" +
                "_type='" + _type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
