package outfit.style.mycloset.addoutfit.model;

import java.util.List;

public class Combination {

    private BottomPart background;
    private String name;
    private List<Item> items;
    /**
     * Scale starts at 1, meaning unscaled, and nothing in this class changes it.
     */
    private double scale=1;

    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public double getScale() {
        return scale;
    }

    public void setBackground(BottomPart background) {
        this.background = background;
    }

    public BottomPart getBackground() {
        return background;
    }
}
