package org.sollelor.core;

public final class Sku {
    public final String id;

    public Sku(String id) {
        this.id = id;
    }
}
