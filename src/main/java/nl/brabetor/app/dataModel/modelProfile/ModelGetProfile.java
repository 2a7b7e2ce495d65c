/*
 * Carries the profile both ways through Gson under snake_case keys. The server's reply fills every
 * field, and the setters let the editable fields change before the same object is sent back. The
 * completeness score has no setter, so the app only reads it.
 */
package nl.brabetor.app.dataModel.modelProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the server sends it and as the profile screen sends it back.
 */
public class ModelGetProfile {

    /**
     * Percentage (0..100) of the profile that is filled in; 100 counts as complete.
     */
    @SerializedName("completeness_score")
    @Expose
    private int completenessScore;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("zip_code")
    @Expose
    private String zipCode;
    /**
     * Boxed, so a street number the server left out stays null and is not read as 0.
     */
    @SerializedName("street_number")
    @Expose
    private Integer streetNumber;
    /**
     * Text after the house number, kept apart from the numeric part.
     */
    @SerializedName("street_number_suffix")
    @Expose
    private String streetNumberSuffix;
    /**
     * "male", "female" or "unknown".
     */
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as the raw JSON string; nothing here parses or checks the date.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;

    public int getCompletenessScore() {
        return completenessScore;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * May be null; unboxing the result into an int without a check would throw a
     * NullPointerException.
     */
    public Integer getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(Integer streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetNumberSuffix() {
        return streetNumberSuffix;
    }

    public void setStreetNumberSuffix(String streetNumberSuffix) {
        this.streetNumberSuffix = streetNumberSuffix;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Stores the string as given, with no format check.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
