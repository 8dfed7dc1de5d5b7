package outfit.style.mycloset.model.smac;

/**
 * A device sent to the app's server (smac2/insertDevice) so that it can push notifications to it.
 */
public class Device {
    private String devicecode;
    private String devicetoken;
    private int devicetype;
    private boolean isactive;
    private String lang;

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setIsactive(boolean isactive) {
        this.isactive = isactive;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
