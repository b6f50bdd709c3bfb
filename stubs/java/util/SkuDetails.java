package util;

/**
 * Stand-in for the billing helper's product details (util.SkuDetails): the price.
 */
public class SkuDetails {
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Takes the price directly, unlike the helper's JSON-parsing constructor.
     */
    public SkuDetails(long priceAmountMicros, String priceCurrencyCode) {
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
