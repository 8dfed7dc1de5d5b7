/*
 * Declares a static hook that takes a group action listener and a closet group.
 */
package outfit.style.mycloset;

import outfit.style.mycloset.model.ClosetGroup;

public abstract class ClosetGroupActions {
    public static void notifyGroupEvent(OutfitGroupAdapter.OnGroupActionListener listener, ClosetGroup group) {
    }
}
