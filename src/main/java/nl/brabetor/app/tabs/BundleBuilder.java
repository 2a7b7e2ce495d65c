package nl.brabetor.app.tabs;

import android.os.Bundle;

/**
 * Fluent helper that fills a Bundle with string entries, for example create().with("k",
 * "v").get().
 */
public class BundleBuilder {
    private Bundle bundle;

    /**
     * Creates an empty Bundle to collect data for fragment arguments
     */
    private BundleBuilder() {
        bundle = new Bundle();
    }

    /**
     * builder
     *
     * @return {@link BundleBuilder}
     */
    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    /**
     * add to bundle string key and value
     *
     * @param key   bundle's value key
     * @param value bundle's value
     * @return {@link BundleBuilder}
     */
    public BundleBuilder with(String key, String value) {
        bundle.putString(key, value);
        return this;
    }


    /**
     * returns the built {@link Bundle}
     */
    public Bundle get() {
        // Returns the same Bundle, not a copy, so later with calls also change a bundle already
        // handed out.
        return bundle;
    }
}
