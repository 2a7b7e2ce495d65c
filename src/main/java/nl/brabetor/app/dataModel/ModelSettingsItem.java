/*
 * Holder for one settings row: an int id, a title, and whether the row shows a button. Its
 * toString prints all three values.
 */
package nl.brabetor.app.dataModel;

public class ModelSettingsItem {
    private int id;
    private String title;
    private boolean hasButton;

    public ModelSettingsItem() {
    }

    public ModelSettingsItem(int id, String title, boolean hasButton) {
        this.id = id;
        this.title = title;
        this.hasButton = hasButton;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the hasButton flag, which is false when the no-argument constructor was used and
     * setHasButton was never called.
     */
    public boolean isHasButton() {
        return hasButton;
    }

    public void setHasButton(boolean hasButton) {
        this.hasButton = hasButton;
    }

    @Override
    public String toString() {
        return "ModelSettingsItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", hasButton=" + hasButton +
                '}';
    }
}
