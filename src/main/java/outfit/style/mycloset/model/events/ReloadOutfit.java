/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package outfit.style.mycloset.model.events;

public class ReloadOutfit {
}
