package org.sollelor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SKUs that a product can list: every entry that is not null, in the given order.
 */
final class SkuFilter {

    private SkuFilter() {
    }

    static List<Sku> apply(List<Sku> skus) {
        final List<Sku> kept = new ArrayList<Sku>(skus.size());
        for (Sku sku : skus) {
            if (sku != null) {
                kept.add(sku);
            }
        }
        return kept;
    }
}
