/*
 * Holds one store location as read from a reply. The private fields have no setters or
 * constructor, so they get their values only through reflection-based deserialization.
 */
package nl.brabetor.app.dataModel;

/**
 * One shop location of a store: its postal address, its position and its city.
 */
public class ModelLocation {

    /**
     * Any of these is null when the reply leaves it out.
     */
    private Address address;
    private ModelGps gps;
    private City city;

    public Address getAddress() {
        return address;
    }

    public ModelGps getGps() {
        return gps;
    }

    public City getCity() {
        return city;
    }

    public static class Address {

        private String street;
        private String zip_code;
        /**
         * The city as written in the postal address, a plain string kept apart from the outer City
         * object.
         */
        private String city;

        public String getStreet() {
            return street;
        }

        public String getZipCode() {
            return zip_code;
        }

        public String getCity() {
            return city;
        }
    }

    public static class City {

        private String name;

        public String getName() {
            return name;
        }
    }
}
