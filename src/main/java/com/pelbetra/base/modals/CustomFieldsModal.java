package com.pelbetra.base.modals;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom-fields prompt; cache holds the fields already answered, by community id.
 */
public class CustomFieldsModal {
    /**
     * This is a static in-memory map, shared process-wide, that empties when the process ends.
     */
    public static final Map<String, Boolean> cache = new HashMap<>();
}
