/*
 * Holds per-application settings: a numeric ID, package name, an ads-enabled flag, creation date
 * and three integer settings. Every field is a plain getter and setter pair with no range checks,
 * so any int, including zero or a negative, is kept as given.
 */
package outfit.style.mycloset.model.smac;

import java.util.Date;

public class SApplication {
    private int id;
    private String packageName;
    /**
     * Defaults to false until setActiveAds is called. createDate likewise stays null until set.
     */
    private boolean activeAds;
    private Date createDate;
    private int randomToAds;
    private int randomToShow;
    /**
     * No unit is stated in this class. Callers must agree on whether this counts seconds, minutes
     * or something else.
     */
    private int timeToReloadConfig;

    public int getRandomToAds() {
        return randomToAds;
    }

    public void setRandomToAds(int randomToAds) {
        this.randomToAds = randomToAds;
    }

    public int getRandomToShow() {
        return randomToShow;
    }

    public void setRandomToShow(int randomToShow) {
        this.randomToShow = randomToShow;
    }

    public int getTimeToReloadConfig() {
        return timeToReloadConfig;
    }

    public void setTimeToReloadConfig(int timeToReloadConfig) {
        this.timeToReloadConfig = timeToReloadConfig;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isActiveAds() {
        return activeAds;
    }

    public void setActiveAds(boolean activeAds) {
        this.activeAds = activeAds;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
