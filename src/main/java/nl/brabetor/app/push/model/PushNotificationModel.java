/*
 * Holds the four strings passed to registerPush and deletePushNotification. All four are set
 * together by the constructor, and each can later be replaced through its own setter.
 */
package nl.brabetor.app.push.model;

public class PushNotificationModel {

    private String platform;
    private String push_id;
    private String service_handle;
    private String service_reg_id;

    /**
     * No argument is checked, so null values are stored and sent as given.
     */
    public PushNotificationModel(String platform, String push_id, String service_handle, String service_reg_id) {
        this.platform = platform;
        this.push_id = push_id;
        this.service_handle = service_handle;
        this.service_reg_id = service_reg_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getService_handle() {
        return service_handle;
    }

    public void setService_handle(String service_handle) {
        this.service_handle = service_handle;
    }

    public String getService_reg_id() {
        return service_reg_id;
    }

    public void setService_reg_id(String service_reg_id) {
        this.service_reg_id = service_reg_id;
    }
}
