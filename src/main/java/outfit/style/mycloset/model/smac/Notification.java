package outfit.style.mycloset.model.smac;

/**
 * A pushed message (the JSON "message" extra). Its type says what the notification opens:
 * 2 a link, 3 the store page of packageName, 4 that store page unless the package is installed,
 * any other the app packageName.
 */
public class Notification {
    private int notificationid;
    private int type;
    private String title;
    private String description;
    private String link;
    private String packageName;

    public int getNotificationid() {
        return notificationid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }
}
