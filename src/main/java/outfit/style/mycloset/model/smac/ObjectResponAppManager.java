package outfit.style.mycloset.model.smac;

/**
 * The app's server's answer to SAppManager/getAdsInfo: the configuration of one package.
 */
public class ObjectResponAppManager {
    private boolean status;
    private PackageInfo obj;

    public boolean isStatus() {
        return status;
    }

    public PackageInfo getObj() {
        return obj;
    }
}
