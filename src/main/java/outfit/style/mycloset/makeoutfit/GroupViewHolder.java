package outfit.style.mycloset.makeoutfit;

import android.view.View;

/**
 * Group row of the outfit filter's expandable list: the expandable-list library's group holder.
 */
public class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
