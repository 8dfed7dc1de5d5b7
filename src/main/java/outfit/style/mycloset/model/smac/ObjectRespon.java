package outfit.style.mycloset.model.smac;

/**
 * The app's server's answer to smac2/insertDevice.
 */
public class ObjectRespon {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
