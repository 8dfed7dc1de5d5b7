/*
 * Holds the sender ID that RegistrationIntentService passes to InstanceID.getToken.
 */
package outfit.style.mycloset.model.smac;

public interface Const {
    final String PROJECT_NUMBER="YOUR_GCM_SENDER_ID";
}
