package outfit.style.mycloset.addoutfit.model;

/**
 * Holds a position and a size; each is null until set.
 */
public class ItemSelection {
    private Point position;
    private Size size;

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    /**
     * A copy of this selection, so the one handed to the Combination does not change with this.
     */
    public ItemSelection build() {
        ItemSelection selection = new ItemSelection();
        selection.setPosition(position);
        selection.setSize(size);
        return selection;
    }
}
