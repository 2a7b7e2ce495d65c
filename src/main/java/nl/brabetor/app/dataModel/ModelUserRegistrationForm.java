/*
 * Carries the form between the registration pages as a Parcelable. writeToParcel writes the five
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The mailing list choice travels as one byte, 1 for true and 0 for false.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of the registration request. The three registration pages fill it in turn (names, then
 * e-mail and mailing list choice, then password) and pass it on as an intent extra.
 */
public class ModelUserRegistrationForm implements Parcelable {

    private String first_name;
    private String last_name;
    private String email;
    private boolean subscribe_mailinglist;
    private String password;

    public ModelUserRegistrationForm() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected ModelUserRegistrationForm(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        // Any nonzero byte reads as true, though writeToParcel only ever writes 1 or 0.
        subscribe_mailinglist = in.readByte() != 0;
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(email);
        // Stored as a single byte so that readByte() != 0 in the constructor turns it back into
        // the boolean.
        dest.writeByte((byte) (subscribe_mailinglist ? 1 : 0));
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        // The form holds only strings and a flag, so no file descriptors are marked.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the form from an intent extra.
     */
    public static final Creator<ModelUserRegistrationForm> CREATOR = new Creator<ModelUserRegistrationForm>() {
        @Override
        public ModelUserRegistrationForm createFromParcel(Parcel in) {
            return new ModelUserRegistrationForm(in);
        }

        @Override
        public ModelUserRegistrationForm[] newArray(int size) {
            return new ModelUserRegistrationForm[size];
        }
    };

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubscribe_mailinglist(boolean subscribe_mailinglist) {
        this.subscribe_mailinglist = subscribe_mailinglist;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
