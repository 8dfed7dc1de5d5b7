/*
 * Holds one outfit record: ID, name, detail text, category ID, image, favorite marker, total
 * price, creation date, a clothes detail string and a separate displayImage value. Every field is
 * a plain getter and setter pair with no checks.
 */
package outfit.style.mycloset.model;

import db.Ignore;
import db.UtcDate;

import java.util.Date;

public class Outfit {
    private String OutfitID;

    public String getClothesDetail() {
        return ClothesDetail;
    }

    public void setClothesDetail(String clothesDetail) {
        ClothesDetail = clothesDetail;
    }

    /**
     * Unlike the other fields, displayImage is lower-case and carries the db package's Ignore
     * annotation.
     */
    @Ignore
    private String displayImage;

    /**
     * A free-form string. Nothing here parses it or relates it to Clothes objects.
     */
    private String ClothesDetail;

    public String getDisplayImage() {
        return displayImage;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    @UtcDate(isUtc = true)
    private Date CreatedDate;

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    /**
     * Stored directly and never computed from clothes prices here, so whoever changes the outfit
     * must keep it current. Defaults to 0.0.
     */
    private double TotalPrice;

    public String getOutfitID() {
        return OutfitID;
    }

    public void setOutfitID(String outfitID) {
        OutfitID = outfitID;
    }

    public String getOutfitName() {
        return OutfitName;
    }

    public void setOutfitName(String outfitName) {
        OutfitName = outfitName;
    }

    public String getOutfitDetail() {
        return OutfitDetail;
    }

    public void setOutfitDetail(String outfitDetail) {
        OutfitDetail = outfitDetail;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getFavorite() {
        return Favorite;
    }

    public void setFavorite(int favorite) {
        Favorite = favorite;
    }

    private String OutfitName;
    private String OutfitDetail;
    /**
     * A string reference only, with no check that the category exists.
     */
    private String CategoryID;
    private String Image;
    private int Favorite;
}
