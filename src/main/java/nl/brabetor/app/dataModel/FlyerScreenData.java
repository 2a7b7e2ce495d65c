/*
 * Bundles one flyer, its store and the selected page index so they can travel together as a
 * Parcelable. The private constructor and writeToParcel must handle the three fields in the same
 * order.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class FlyerScreenData implements Parcelable {

    int selectedPage;
    ModelFlyer mFlyer;

    ModelStore mStore;

    public FlyerScreenData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, flyer, store; reordering either side
     * corrupts the restored values.
     */
    protected FlyerScreenData(Parcel in) {
        selectedPage = in.readInt();
        // The class's own loader lets the nested Parcelable be found; either object may come back
        // null if null was written.
        mFlyer = in.readParcelable(ModelFlyer.class.getClassLoader());
        mStore = in.readParcelable(ModelStore.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract needs this static creator to rebuild instances and arrays.
     */
    public static final Creator<FlyerScreenData> CREATOR = new Creator<FlyerScreenData>() {
        @Override
        public FlyerScreenData createFromParcel(Parcel in) {
            return new FlyerScreenData(in);
        }

        @Override
        public FlyerScreenData[] newArray(int size) {
            return new FlyerScreenData[size];
        }
    };

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public ModelFlyer getMFlyer() {
        return mFlyer;
    }

    public void setMFlyer(ModelFlyer modelFlyer) {
        this.mFlyer = modelFlyer;
    }

    public ModelStore getmStore() {
        return mStore;
    }

    public void setmStore(ModelStore mStore) {
        this.mStore = mStore;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedPage);
        dest.writeParcelable(mFlyer, flags);
        dest.writeParcelable(mStore, flags);
    }
}
