package com.pelbetra.base.modals;

import java.util.HashMap;
import java.util.Map;

/**
 * The terms-of-service prompt; cache holds the terms already accepted, by community id.
 */
public class TermsOfServiceModal {
    /**
     * This is a static in-memory map, shared process-wide, that empties when the process ends.
     */
    public static final Map<String, Boolean> cache = new HashMap<>();
}
