/*
 * Pairs its own ID with an outfit's ID and an image path. It links to an Outfit only through the
 * matching OutfitID string, not through an object reference.
 */
package outfit.style.mycloset.model;

public class ReadOutfit {
    private String ReadOutfitID;
    private String OutfitID;

    public String getReadOutfitID() {
        return ReadOutfitID;
    }

    public void setReadOutfitID(String readOutfitID) {
        ReadOutfitID = readOutfitID;
    }

    public String getOutfitID() {
        return OutfitID;
    }

    public void setOutfitID(String outfitID) {
        OutfitID = outfitID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    private String Image;
}
