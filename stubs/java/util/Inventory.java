package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the billing helper's inventory (util.Inventory): owned purchases.
 */
public class Inventory {
    private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }
}
