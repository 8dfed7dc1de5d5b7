/*
 * Extends Item with a quantity and a brand, which this class only exposes through getters.
 */
package outfit.style.mycloset.addoutfit.model;

public class Garment extends Item {
    private int quantity;
    private String brand;

    public int getQuantity() {
        return quantity;
    }

    public String getBrand() {
        return brand;
    }
}
