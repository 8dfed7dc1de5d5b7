/*
 * A Garment subtype that adds no fields or behaviour of its own.
 */
package outfit.style.mycloset.addoutfit.model;

public class Outfit2 extends Garment {
}
