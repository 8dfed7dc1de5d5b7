package org.sollelor.core;

import java.util.Comparator;

/**
 * Orders SKUs by their id, in the natural order of strings.
 */
final class SkuComparator implements Comparator<Sku> {

    private SkuComparator() {
    }

    static Comparator<Sku> create() {
        return new SkuComparator();
    }

    @Override
    public int compare(Sku left, Sku right) {
        return left.id.compareTo(right.id);
    }
}
