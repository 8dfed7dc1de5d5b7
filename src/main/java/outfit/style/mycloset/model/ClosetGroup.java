/*
 * Describes one closet group: its own ID, title and parent ID, a parent title, a thumbnail clothes
 * item or outfit, an item count, an optional list of its clothes, an int ratio type, and selection
 * and add-more flags. Every setter stores its value as given. Nothing here keeps the count, the
 * list and the thumbnails consistent with each other.
 */
package outfit.style.mycloset.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class ClosetGroup implements Parcelable {
    private String ClosetGroupID;
    private String Title;
    private String ParentID;
    /**
     * Kept separate from outfitThump. Both can be set at once, and nothing here picks one over the
     * other.
     */
    private Clothes clothesThump; //thumbnail
    /**
     * Set on its own, so it can differ from listClothes.size(). A group with a null list can still
     * report, say, a count of 3.
     */
    private int quanlity; //quanlity in group
    private String parentTitle;
    /**
     * Plain int with no range check, so any value, including zero, is kept.
     */
    private int typeRatio;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isSelect;
    /**
     * Null until setListClothes is called. Callers must check for null before iterating.
     */
    private List<Clothes> listClothes;

    public List<Clothes> getListClothes() {
        return listClothes;
    }

    public void setListClothes(List<Clothes> listClothes) {
        this.listClothes = listClothes;
    }

    public boolean isAddMore() {
        return isAddMore;
    }

    public void setAddMore(boolean addMore) {
        isAddMore = addMore;
    }

    /**
     * Defaults to false, like isSelect, until a setter changes it.
     */
    private boolean isAddMore;

    public int getTypeRatio() {
        return typeRatio;
    }

    public void setTypeRatio(int typeRatio) {
        this.typeRatio = typeRatio;
    }

    public String getClosetGroupID() {
        return ClosetGroupID;
    }

    public void setClosetGroupID(String closetGroupID) {
        ClosetGroupID = closetGroupID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public void setClothesThump(Clothes clothesThump) {
        this.clothesThump = clothesThump;
    }

    public Clothes getClothesThump() {
        return clothesThump;
    }

    public void setQuanlity(int quanlity){
        this.quanlity=quanlity;
    }

    public int getQuanlity() {
        return quanlity;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    private Outfit outfitThump;

    public void setOutfitThump(Outfit outfitThump) {
        this.outfitThump = outfitThump;
    }

    public Outfit getOutfitThump() {
        return outfitThump;
    }
}
