package outfit.style.mycloset.addoutfit.sticker;

/**
 * Text, colour and font (a file under assets/fonts) of a text sticker.
 */
public class TextStyle {
    private String text;
    private int color;
    private String fontName;

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public String getFontName() {
        return fontName;
    }
}
