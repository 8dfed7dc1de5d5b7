package outfit.style.mycloset.addoutfit.model;

/**
 * Only the category can be set; name and price keep their defaults, null and 0.0.
 */
public abstract class Item {
    private String name;
    private ItemSelection category;
    private double price;

    public ItemSelection getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setCategory(ItemSelection category) {
        this.category = category;
    }

    public double getPrice() {
        return price;
    }
}
