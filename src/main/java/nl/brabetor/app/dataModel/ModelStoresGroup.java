/*
 * Pairs a header string with a list of ModelStore entries. The no-argument form starts with an
 * empty ArrayList. The other constructor and setStores keep the exact list passed in, not a copy,
 * and may store null.
 */
package nl.brabetor.app.dataModel;

import java.util.ArrayList;
import java.util.List;

public class ModelStoresGroup  {
    String header;
    List<ModelStore> stores = new ArrayList<>();

    public ModelStoresGroup() {
    }

    public ModelStoresGroup(String header, List<ModelStore> stores) {
        this.header = header;
        this.stores = stores;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<ModelStore> getStores() {
        return stores;
    }

    public void setStores(List<ModelStore> stores) {
        this.stores = stores;
    }
}
