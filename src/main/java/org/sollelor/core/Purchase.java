package org.sollelor.core;

public final class Purchase {
    public final Sku product;

    public Purchase(Sku product) {
        this.product = product;
    }
}
