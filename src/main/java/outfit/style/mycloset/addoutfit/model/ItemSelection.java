package outfit.style.mycloset.addoutfit.model;

/**
 * Holds one top and one bottom part; each is null until set.
 */
public class ItemSelection {
    private TopPart top;
    private BottomPart bottom;

    public TopPart getTop() {
        return top;
    }

    public void setTop(TopPart top) {
        this.top = top;
    }

    public BottomPart getBottom() {
        return bottom;
    }

    public void setBottom(BottomPart bottom) {
        this.bottom = bottom;
    }
}
