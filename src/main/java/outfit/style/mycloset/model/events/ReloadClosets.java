/*
 * Carries one category ID, set by the constructor and replaceable later through setIdCategory. It
 * may be null.
 */
package outfit.style.mycloset.model.events;

public class ReloadClosets {
    private String IdCategory;

    public ReloadClosets(String idCategory) {
        IdCategory = idCategory;
    }

    public String getIdCategory() {
        return IdCategory;
    }

    public void setIdCategory(String idCategory) {
        IdCategory = idCategory;
    }
}
