/*
 * Holds one outfit combination: a background size, a name, an item list, a scale, and an ordered
 * list of item selections that grows through addSelection.
 */
package outfit.style.mycloset.addoutfit.model;

import java.util.ArrayList;
import java.util.List;

public class Combination {

    private Size background;
    private String name;
    private List<Item> items;
    /**
     * Scale starts at 1, and this class has no setter for it.
     */
    private double scale=1;
    private List<ItemSelection> selections = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public double getScale() {
        return scale;
    }

    public void setBackground(Size background) {
        this.background = background;
    }

    public Size getBackground() {
        return background;
    }

    public void addSelection(ItemSelection selection) {
        selections.add(selection);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up here.
     */
    public List<ItemSelection> getSelections() {
        return selections;
    }
}
