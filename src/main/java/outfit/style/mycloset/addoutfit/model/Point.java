package outfit.style.mycloset.addoutfit.model;

/**
 * A point on the editor canvas in pixels: the top-left corner of a selection.
 */
public class Point {
    private double x;
    private double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
