package org.sollelor.core;

final class Check {

    private Check() {
    }

    static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    static void notEmpty(String value) {
        isTrue(value != null && value.length() > 0, "Must not be empty");
    }
}
