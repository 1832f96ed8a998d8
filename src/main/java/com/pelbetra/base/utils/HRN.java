package com.pelbetra.base.utils;

/**
 * A resource name that permissions and paywalls refer to, such as "hrn:group:5".
 */
public class HRN {
    private final String value;

    public HRN(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The value exactly as given; nothing checks its format.
        return value;
    }
}
