package org.sollelor.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ProductTypes {

    /**
     * The two product types of the premium screen: one-time purchases and subscriptions.
     */
    static final List<String> ALL = Collections.unmodifiableList(Arrays.asList("inapp", "subs"));

    private ProductTypes() {
    }

    static void validate(String type) {
        Check.isTrue(ALL.contains(type), "Unknown product type: " + type);
    }
}
