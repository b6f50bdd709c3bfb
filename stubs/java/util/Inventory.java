package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing helper's inventory (util.Inventory): owned purchases, of which the
 * stand-in has none.
 */
public class Inventory {
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
