package outfit.style.mycloset.model;

/**
 * One currency of assets/Common_Currency.json: the settings screen lists the symbols, and the
 * chosen symbol and digits are what MoneyUtils formats prices with.
 */
public class MonneyCurrency {
    private String name;
    private String code;
    private String symbol;
    private int digits;

    public MonneyCurrency(String name, String code, String symbol, int digits) {
        this.name = name;
        this.code = code;
        this.symbol = symbol;
        this.digits = digits;
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getDigits() {
        return digits;
    }
}
