/*
 * Holds the main hit of one search result as a single flat object: identity and naming strings,
 * logo and cover images, a date period, status flags, store details and webview settings, plus the
 * _class and _type strings sent with it. Gson fills each field from its @SerializedName key, and
 * every field is marked @Expose. All flags are boxed Booleans and all numbers are boxed Integers,
 * so any of them is null when the response leaves out its key.
 */
package nl.brabetor.app.dataModel.modelSearchResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;

public class ModelSearchResult implements Serializable {
    @SerializedName("_class")
    @Expose
    private String _class;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("logo_tn")
    @Expose
    private ModelImageMediaDto logoTn;
    @SerializedName("is_brand")
    @Expose
    private Boolean isBrand;
    @SerializedName("_type")
    @Expose
    private String type;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ext_webview")
    @Expose
    private Boolean extWebview;
    /**
     * Typed as ModelDateRangeDto, not the Period class used by flyer pages, so the two date types
     * are not interchangeable.
     */
    @SerializedName("period")
    @Expose
    private ModelDateRangeDto period;
    @SerializedName("cover_tn")
    @Expose
    private ModelImageMediaDto coverTn;
    /**
     * Stays null when the response has no cover_tn_webp key; coverTn is a separate field and is
     * not filled from it.
     */
    @SerializedName("cover_tn_webp")
    @Expose
    private ModelImageMediaWebpDto coverTnWebp;
    @Expose
    @SerializedName("spotlight")
    private Boolean spotlight;
    @Expose
    @SerializedName("in_newest")
    private Boolean inNewest;
    @Expose
    @SerializedName("popular")
    private Boolean popular;
    /**
     * This is the only field with an initializer. Gson builds the object through the implicit
     * no-argument constructor, so the field stays false when the key is absent, but an explicit
     * JSON null still sets it to null.
     */
    @Expose
    @SerializedName("popular_lt")
    private Boolean popularLt = false;
    @Expose
    @SerializedName("almost_exp")
    private Boolean almostExp;
    @Expose
    @SerializedName("archived")
    private Boolean archived;
    @Expose
    @SerializedName("store_id")
    private Integer storeId;
    @Expose
    @SerializedName("store_slug")
    private String storeSlug;
    @Expose
    @SerializedName("store_name")
    private String storeName;
    @Expose
    @SerializedName("store_country")
    private String storeCountry;
    @Expose
    @SerializedName("store_website_url")
    private String storeWebsiteUrl;
    /**
     * Null rather than 0 when the key is missing, and unboxing it for arithmetic then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("total_pages")
    private Integer totalPages;
    @Expose
    @SerializedName("in_webview")
    private Boolean inWebview;
    /**
     * Declared as Object, so Gson's default handling stores whatever JSON arrives here. Text
     * becomes a String, a number a Double, true or false a Boolean, an object a map and an array a
     * list, and a missing key or JSON null leaves null. Callers need an instanceof check before
     * treating it as a URL string.
     */
    @Expose
    @SerializedName("webview_url")
    private Object webviewUrl;

    /**
     * Named getClass_ because Object.getClass() is final, so a no-argument getClass() that returns
     * a String cannot be declared.
     */
    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public ModelImageMediaDto getLogoTn() {
        return logoTn;
    }

    public void setLogoTn(ModelImageMediaDto logoTn) {
        this.logoTn = logoTn;
    }

    public Boolean getIsBrand() {
        return isBrand;
    }

    public void setIsBrand(Boolean isBrand) {
        this.isBrand = isBrand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModelDateRangeDto getPeriod() {
        return period;
    }

    public void setPeriod(ModelDateRangeDto period) {
        this.period = period;
    }

    public ModelImageMediaDto getCoverTn() {
        return coverTn;
    }

    public void setCoverTn(ModelImageMediaDto coverTn) {
        this.coverTn = coverTn;
    }

    public ModelImageMediaWebpDto getCoverTnWebp() {
        return coverTnWebp;
    }

    public void setCoverTnWebp(ModelImageMediaWebpDto coverTnWebp) {
        this.coverTnWebp = coverTnWebp;
    }

    /**
     * The is-prefixed accessors return a boxed Boolean, so a test such as if
     * (result.isPopularLt()) throws NullPointerException when the field is null. Only popularLt
     * starts as false; the other flags start as null.
     */
    public Boolean isPopularLt() {
        return popularLt;
    }

    public void setPopularLt(Boolean popularLt) {
        this.popularLt = popularLt;
    }

    public Boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(Boolean spotlight) {
        this.spotlight = spotlight;
    }

    public Boolean isInNewest() {
        return inNewest;
    }

    public void setInNewest(Boolean inNewest) {
        this.inNewest = inNewest;
    }

    public Boolean isPopular() {
        return popular;
    }

    public void setPopular(Boolean popular) {
        this.popular = popular;
    }

    /**
     * almostExp and archived are flags too but use get-prefixed accessors; both return null when
     * their key was absent.
     */
    public Boolean getAlmostExp() {
        return almostExp;
    }

    public void setAlmostExp(Boolean almostExp) {
        this.almostExp = almostExp;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreSlug() {
        return storeSlug;
    }

    public void setStoreSlug(String storeSlug) {
        this.storeSlug = storeSlug;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCountry() {
        return storeCountry;
    }

    public void setStoreCountry(String storeCountry) {
        this.storeCountry = storeCountry;
    }

    public String getStoreWebsiteUrl() {
        return storeWebsiteUrl;
    }

    public void setStoreWebsiteUrl(String storeWebsiteUrl) {
        this.storeWebsiteUrl = storeWebsiteUrl;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * inWebview and extWebview come from separate keys into separate fields; nothing here combines
     * them or links them to webviewUrl.
     */
    public Boolean isInWebview() {
        return inWebview;
    }

    public void setInWebview(Boolean inWebview) {
        this.inWebview = inWebview;
    }

    public Boolean isExtWebview() {
        return extWebview;
    }

    public void setExtWebview(Boolean extWebview) {
        this.extWebview = extWebview;
    }

    public Object getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(Object webviewUrl) {
        this.webviewUrl = webviewUrl;
    }
}
