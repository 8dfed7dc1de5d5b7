package outfit.style.mycloset.addoutfit.model;

/**
 * Only the selection can be set; name and price keep their defaults, null and 0.0.
 */
public abstract class Item {
    private String name;
    private ItemSelection selection;
    private double price;

    public ItemSelection getSelection() {
        return selection;
    }

    public String getName() {
        return name;
    }

    public void setSelection(ItemSelection selection) {
        this.selection = selection;
    }

    public double getPrice() {
        return price;
    }
}
