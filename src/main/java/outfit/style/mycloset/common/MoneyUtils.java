/*
 * Formats and parses money amounts through one shared DecimalFormat held by an eagerly created
 * singleton. formatMoney rebuilds that format through setup whenever the currency symbol stored in
 * CacheBase differs from the one last used. The symbol and fraction digits come from the cache or,
 * when absent, from the default locale's Currency. If anything throws, it falls back to a plain
 * pattern. convertMoney goes the other way, stripping the text down to digits, sign and decimal
 * point before parsing.
 */
package outfit.style.mycloset.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

public class MoneyUtils {

    public static final String PREF_CURRENCY_SYMBOL = "currency_symbol";
    public static final String PREF_CURRENCY_DIGITS = "currency_digits";
    public static final String PREF_CURRENCY_CODE = "currency_code";

    public static final String POINT = ".";
    public static final String ZERO = "0";
    public static final String ZERO_ZERO = "00";

    /**
     * Created when the class loads, so the format and sympolCurrent it holds are shared by every
     * caller.
     */
    private static MoneyUtils instance = new MoneyUtils();

    private DecimalFormat format;
    /**
     * Symbol the current format was built with; formatMoney compares the stored symbol with it to
     * decide whether to rebuild. The format field stays null until setup first runs.
     */
    private String sympolCurrent = "";

    private MoneyUtils() {
        sympolCurrent = "";
    }

    public static MoneyUtils getInstance() {
        return instance;
    }

    /**
     * The pattern puts the symbol after a space and allows two to three fraction digits, then
     * setMinimumFractionDigits overrides the minimum. For example, with "$" and 2 digits, 1234.5
     * formats as 1,234.50 $; with 0 digits, it becomes 1,234.5 $, since up to three decimals are
     * still allowed. The catch covers a symbol that DecimalFormat rejects inside a pattern.
     */
    public void setup(String SYMBOL_CURRENCY, int CURRENCY_DIGITS) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');

        try {
            format = new DecimalFormat("#,###,##0.00# " + SYMBOL_CURRENCY, symbols);
        } catch (Exception e) {
            format = new DecimalFormat("#,###,###.### " + SYMBOL_CURRENCY, symbols);
        }
        format.setMinimumFractionDigits(CURRENCY_DIGITS);
    }

    public String formatMoney(double money) {
        try {
            // Only the symbol is compared, so the format is rebuilt on the first call and after
            // the stored symbol changes; a change to the stored digits alone does not trigger a
            // rebuild.
            if (!sympolCurrent.equalsIgnoreCase(CacheBase.getInstance().getString(MoneyUtils.PREF_CURRENCY_SYMBOL, MoneyUtils.getCurrency().getSymbol()))) {
                String symbol = CacheBase.getInstance().getString(MoneyUtils.PREF_CURRENCY_SYMBOL, MoneyUtils.getCurrency().getSymbol());
                int digits = CacheBase.getInstance().getInt(MoneyUtils.PREF_CURRENCY_DIGITS, MoneyUtils.getCurrency().getDefaultFractionDigits());
                setup(symbol, digits);
                // Writing the symbol back fixes the locale-derived default in the cache, so a
                // later change of device locale no longer changes the symbol.
                CacheBase.getInstance().putString(MoneyUtils.PREF_CURRENCY_SYMBOL, symbol);
                sympolCurrent = symbol;
            }
            return format.format(money);
        } catch (Exception e) {
            // The fallback shows up to three decimals and none for whole amounts. sympolCurrent is
            // left unchanged, so if the failure came from setup, the next call tries setup again.
            String symbol = CacheBase.getInstance().getString(MoneyUtils.PREF_CURRENCY_SYMBOL, MoneyUtils.getCurrency().getSymbol());
            e.printStackTrace();
            try {
                if (symbol != null && symbol.length() > 0)
                    format = new DecimalFormat("#,###,###.### " + symbol);
                else
                    format = new DecimalFormat("#,###,###.###");
            } catch (Exception e1) {
                format = new DecimalFormat("#,###,###.###");
            }
            return format.format(money);
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException when the default locale has no country.
     */
    public static Currency getCurrency() {
        Locale currentLocale = Locale.getDefault();
        return Currency.getInstance(currentLocale);
    }

    /**
     * For example, "1,234.50 $" is reduced to 1234.50 and parses to 1234.5. Text that does not
     * parse, such as an empty string, returns 0.
     */
    public static double convertMoney(String money) {
        double result = 0;
        try {
            // Keeps the digits, the sign and the decimal point (the formatter's separator); drops
            // the grouping commas, any currency symbol and a dot that ends a symbol such as "kr."
            result = Double.parseDouble(money.replaceAll("[^\\d.-]|\\.(?!\\d)", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prints a locale's currency code, symbol and default fraction digits to standard output. Like
     * getCurrency, it throws for a locale without a country.
     */
    public static void displayCurrencyInfoForLocale(Locale locale) {
        System.out.println("Locale: " + locale.getDisplayName());
        Currency currency = Currency.getInstance(locale);
        System.out.println("Currency Code: " + currency.getCurrencyCode());
        System.out.println("Symbol: " + currency.getSymbol());
        System.out.println("Default Fraction Digits: " + currency.getDefaultFractionDigits());
        System.out.println();
    }

}
