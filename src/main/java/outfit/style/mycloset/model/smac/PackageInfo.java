/*
 * Bundles one SApplication with a list of SAppAds. Both start null and are assigned only through
 * the setters, so callers must check them before use.
 */
package outfit.style.mycloset.model.smac;

import java.util.List;

public class PackageInfo {
    private SApplication application;
    private List<SAppAds> listAds;

    public SApplication getApplication() {
        return application;
    }

    public void setApplication(SApplication application) {
        this.application = application;
    }

    public List<SAppAds> getListAds() {
        return listAds;
    }

    public void setListAds(List<SAppAds> listAds) {
        this.listAds = listAds;
    }

}
