/*
 * Holds one x,y position, in view coordinates, recorded on each move of a freehand cut.
 */
package outfit.style.mycloset.crop;

//used in drawing cut
public class TouchPoint {
    float x;
    float y;

    public TouchPoint(float x, float y){
        this.x = x;
        this.y = y;
    }

    public float getX(){
        return x;
    }

    public float getY(){
        return y;
    }
}
