/*
 * Pairs a Clothes with a selected flag that starts false. ClothesGridAdapter and
 * PickClothesOfGroupActivity share these instances, so a toggle made through one shows in the
 * other.
 */
package outfit.style.mycloset.makeoutfit;

import outfit.style.mycloset.model.Clothes;

public class SelectableClothes {
    private boolean selected;
    private Clothes clothes;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Clothes getClothes() {
        return clothes;
    }

    public void setClothes(Clothes clothes) {
        this.clothes = clothes;
    }
}
