/*
 * Declares a single no-argument callback, onReloadData, that implementers must provide.
 */
package outfit.style.mycloset.model;

public interface IReloadFragment {
    public void onReloadData();
}
