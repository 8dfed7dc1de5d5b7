/*
 * Paired language codes and display names for seven languages: each _CODE field has a matching
 * _NAME field. The fields are public and not final, so any caller can reassign them.
 */
package outfit.style.mycloset.common;

public class LanguageCommon {

    public static String LANGUAGE_VIETNAMESE_CODE = "vi";
    public static String LANGUAGE_ENGLISH_CODE = "en";
    public static String LANGUAGE_FRENCH_CODE = "fr";
    public static String LANGUAGE_RUSSIAN_CODE = "ru";
    public static String LANGUAGE_PORTUGUESE_CODE = "pt";
    public static String LANGUAGE_SPANISH_CODE = "es";
    /**
     * Indonesian uses in, the legacy ISO 639 code, not id.
     */
    public static String LANGUAGE_INDO_CODE = "in";

    public static String LANGUAGE_VIETNAMESE_NAME = "Tiếng Việt";
    public static String LANGUAGE_ENGLISH_NAME = "English";
    public static String LANGUAGE_FRENCH_NAME = "French";
    public static String LANGUAGE_RUSSIAN_NAME = "Russian";
    public static String LANGUAGE_PORTUGUESE_NAME = "Portuguese";
    public static String LANGUAGE_SPANISH_NAME = "Spanish";
    public static String LANGUAGE_INDO_NAME = "Indonesia";
}
