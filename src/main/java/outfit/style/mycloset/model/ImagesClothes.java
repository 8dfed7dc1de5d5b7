/*
 * Holds one image of a clothes item in up to three forms: a url string, a decoded Bitmap and a
 * Uri. A flag marks it as the main image. The setters do no checks, so any of the three may be
 * null.
 */
package outfit.style.mycloset.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImagesClothes {
    private String url;
    private boolean main;
    private Bitmap bitmap;
    private Uri uri;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
