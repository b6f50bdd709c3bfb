package util;

/**
 * Stand-in for the billing helper's purchase record (util.Purchase).
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
