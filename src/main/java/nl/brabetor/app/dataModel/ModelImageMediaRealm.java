/*
 * Stores a media item's type string and URL as a Realm database object. The public getters and
 * setters go through the realmGet$ and realmSet$ accessors rather than the fields. When Realm
 * supplies a managed proxy subclass that overrides those accessors, reads and writes then reach
 * the database instead of the plain fields.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.nl_brabetor_app_dataModel_ModelImageMediaRealmRealmProxyInterface;

public class ModelImageMediaRealm extends RealmObject
        implements nl_brabetor_app_dataModel_ModelImageMediaRealmRealmProxyInterface {

    private String _type;
    private String url;

    /**
     * When this instance is a managed proxy, its object context is set up first, before any
     * accessor is called.
     */
    public ModelImageMediaRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The context is injected before the two realmSet$ calls, so they act on a ready proxy.
     */
    public ModelImageMediaRealm(String _type, String url) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_type(_type);
        realmSet$url(url);
    }

    public String get_type() {
        return realmGet$_type();
    }

    public void set_type(String _type) {
        realmSet$_type(_type);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    @Override
    public String toString() {
        return "ModelImageMedia{" +
                "_type='" + realmGet$_type() + '\'' +
                ", url='" + realmGet$url() + '\'' +
                '}';
    }

    @Override
    public String realmGet$_type() {
        return _type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$_type(String _type) {
        this._type = _type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
