/*
 * A Realm-stored city with identity fields (id, name, slug, country code) and two banner images.
 * It is used as the element type of ModelCities' items list. addAll copies the scalar fields of
 * another city into this one.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

public class ModelCity extends RealmObject {

    private String type;
    private int id;
    private String name;
    private String slug;
    private String country_code;
    /**
     * Two image references; toString and addAll both leave them out.
     */
    private ModelImageMediaRealm banner_tn;
    private ModelImageMediaRealm banner;

    public ModelCity() {
    }

    /**
     * @param type type
     * @param id city id
     * @param name city name
     * @param slug City slug
     * @param country_code Country code
     */
    public ModelCity(String type, int id, String name, String slug, String country_code,
                     ModelImageMediaRealm banner_tn, ModelImageMediaRealm banner ) {
        // Banner arguments are stored as given, and null is allowed for either one.
        this.type = type;
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.country_code = country_code;
        this.banner_tn = banner_tn;
        this.banner = banner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public ModelImageMediaRealm getBanner_tn() {
        return banner_tn;
    }

    public void setBanner_tn(ModelImageMediaRealm banner_tn) {
        this.banner_tn = banner_tn;
    }

    public ModelImageMediaRealm getBanner() {
        return banner;
    }

    public void setBanner(ModelImageMediaRealm banner) {
        this.banner = banner;
    }

    /**
     * Only the five scalar fields are printed; the banners are left out.
     */
    @Override
    public String toString() {
        return "ModelCity{" +
                "type='" + type + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", slug='" + slug + '\'' +
                ", country_code='" + country_code + '\'' +
                '}';
    }

    /**
     * Copies type, id, name, slug and country_code from the given city and leaves banner_tn and
     * banner as they were. For example, merging in a city with id 7 and no banners changes the id
     * to 7 but keeps the current banners. A null argument throws a NullPointerException at the
     * first field read.
     */
    public void addAll(ModelCity modelCity) {
        this.type = modelCity.type;
        this.id = modelCity.id;
        this.name = modelCity.name;
        this.slug = modelCity.slug;
        this.country_code = modelCity.country_code;

    }
}
