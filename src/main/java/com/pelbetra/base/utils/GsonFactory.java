package com.pelbetra.base.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Builds the app's Gson: snake_case fields, as the API sends them.
 */
public final class GsonFactory {
    private GsonFactory() {
    }

    public static Gson defaultGson() {
        // Field fooBar maps to JSON key foo_bar; in the date pattern, Z expects an offset such as
        // +0000, not a literal Z.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(KeyPathMap.class, keyPathMapDeserializer())
                .create();
    }

    /**
     * Nested objects come back as KeyPathMaps too, and string leaves as strings, so a loaded
     * DataStore can be read and written like the one that was saved.
     */
    private static JsonDeserializer<KeyPathMap> keyPathMapDeserializer() {
        return (json, typeOfT, context) -> {
            KeyPathMap map = new KeyPathMap();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonObject()) {
                    // Recurses through the registered adapter, so objects at any depth come back
                    // as KeyPathMaps.
                    map.put(entry.getKey(), context.deserialize(value, KeyPathMap.class));
                } else if (value.isJsonNull()) {
                    // Kept as an explicit null entry rather than dropped.
                    map.put(entry.getKey(), null);
                } else {
                    // Numbers and booleans become strings too: 5 comes back as "5", true as
                    // "true".
                    map.put(entry.getKey(), value.getAsString());
                }
            }
            return map;
        };
    }
}
