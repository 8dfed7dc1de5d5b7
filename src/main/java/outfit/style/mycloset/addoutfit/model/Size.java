package outfit.style.mycloset.addoutfit.model;

/**
 * A width and height in pixels: the canvas, or the extent of a selection from its top point.
 */
public class Size {
    private double width;
    private double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
