/*
 * Holds one cached value string under a CachedAppID key. Both fields start null and are stored as
 * given, with no checks.
 */
package outfit.style.mycloset.model;

public class CachedApp {
    private String CachedAppID;

    public String getCachedAppID() {
        return CachedAppID;
    }

    public void setCachedAppID(String cachedAppID) {
        CachedAppID = cachedAppID;
    }

    private String Value;
    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
