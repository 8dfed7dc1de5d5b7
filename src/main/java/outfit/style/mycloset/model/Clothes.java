/*
 * Holds one clothing item: its ID, the group it belongs to, name, price, main colour, brand,
 * favorite marker, creation date, a main image path, and a semicolon-separated string of all image
 * paths. getObjImages turns that string into ImagesClothes objects and flags the one matching the
 * main image.
 */
package outfit.style.mycloset.model;

import db.UtcDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Clothes {
    private String ClothesID;

    public int getFavorite() {
        return Favorite;
    }

    public void setFavorite(int favorite) {
        Favorite = favorite;
    }

    private String ClosetGroupID;
    private String Name;
    private String FileImage;
    @UtcDate(isUtc=true)
    private Date CreatedDate;
    /**
     * Favorite is an int, not a boolean, so values other than 0 and 1 are stored unchanged.
     */
    private int Favorite;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getMainColor() {
        return MainColor;
    }

    public void setMainColor(String mainColor) {
        MainColor = mainColor;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    private double Price;
    private String MainColor;
    private String Brand;

    public String getClothesID() {
        return ClothesID;
    }

    public void setClothesID(String clothesID) {
        ClothesID = clothesID;
    }

    public String getClosetGroupID() {
        return ClosetGroupID;
    }

    public void setClosetGroupID(String closetGroupID) {
        ClosetGroupID = closetGroupID;
    }

    public String getFileImage() {
        return FileImage;
    }

    public void setFileImage(String fileImage) {
        FileImage = fileImage;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getFileImages() {
        return FileImages;
    }

    public void setFileImages(String fileImages) {
        FileImages = fileImages;
    }

    private String FileImages;//separate by [;]
    public List<ImagesClothes> getObjImages(){
        List<ImagesClothes> imagesClothesList=new ArrayList<>();
        // FileImages must be non-null here, or split throws. Empty segments from doubled or
        // trailing separators are dropped just below.
        String[] imageStrings=getFileImages().split(";");
        for (String s:imageStrings) {
            // The blank check trims, but the stored URL keeps any surrounding spaces. So " a.jpg"
            // is kept with its space and will not match a FileImage of "a.jpg".
            if(s.trim().length()>0) {
                ImagesClothes clothes = new ImagesClothes();
                clothes.setUrl(s);
                // The match ignores case. For FileImages "a.jpg;;B.JPG" and FileImage "b.jpg", the
                // result has two entries and only the second is marked main. If several entries
                // match, every one is marked.
                if (clothes.getUrl().equalsIgnoreCase(getFileImage()))
                    clothes.setMain(true);
                imagesClothesList.add(clothes);
            }
        }
        return imagesClothesList;
    }
}
