package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * The single stored moment (milliseconds) of the last data refresh.
 */
public class RefreshTime extends RealmObject {

    /**
     * Milliseconds of the last refresh; a stored value of 0 means none was given to the
     * constructor.
     */
    private long refreshTime;

    /**
     * Realm needs a public no-argument constructor to build instances while reading.
     */
    public RefreshTime() {
    }

    public RefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
