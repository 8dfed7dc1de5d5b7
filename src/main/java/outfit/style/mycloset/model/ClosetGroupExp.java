/*
 * Wraps a ClosetGroup as an ExpandableGroup for the expandable RecyclerView library, with a list
 * of child groups as its items and an optional clothes thumbnail.
 */
package outfit.style.mycloset.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ClosetGroupExp extends ExpandableGroup<ClosetGroup>{
    private ClosetGroup group;
    private Clothes thump;

    public ClosetGroupExp(ClosetGroup group, List<ClosetGroup> items) {
        // group must be non-null, because its ID is read to become the ExpandableGroup title. A
        // later setGroup call does not change that title.
        super(group.getClosetGroupID(), items);
        this.group = group;
    }

    public void setThump(Clothes clothes){
        this.thump=clothes;
    }

    public ClosetGroup getGroup() {
        return group;
    }

    public void setGroup(ClosetGroup group) {
        this.group = group;
    }
}
