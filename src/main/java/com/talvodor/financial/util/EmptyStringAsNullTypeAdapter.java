/*
 * A Gson deserializer that returns null for an empty JSON string and hands every other value to
 * the context for the requested type.
 */
package com.talvodor.financial.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public final class EmptyStringAsNullTypeAdapter<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            // Only a zero-length string is matched: " " or "0", numbers, booleans, objects and
            // arrays all go to the context.
            if (jsonPrimitive.isString()
                    && jsonPrimitive.getAsString().isEmpty()) {
                return null;
            }
        }
        return context.deserialize(json, typeOfT);
    }
}
