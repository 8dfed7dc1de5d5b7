package outfit.style.mycloset.addoutfit.model;

/**
 * Holds one top and one bottom part; each is null until set.
 */
public class ItemSelection {
    private Point top;
    private Size bottom;

    public Point getTop() {
        return top;
    }

    public void setTop(Point top) {
        this.top = top;
    }

    public Size getBottom() {
        return bottom;
    }

    public void setBottom(Size bottom) {
        this.bottom = bottom;
    }

    /**
     * A copy of this selection, so the one handed to the Combination does not change with this.
     */
    public ItemSelection build() {
        ItemSelection selection = new ItemSelection();
        selection.setTop(top);
        selection.setBottom(bottom);
        return selection;
    }
}
