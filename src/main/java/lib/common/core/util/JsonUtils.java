/*
 * Wraps one shared Gson for all JSON reading and writing. A factory matching the exact raw type
 * routes MenuInfo and CardMenuInfo through EmptyStringAsNullTypeAdapter, while every other type
 * uses Gson's default handling. Parse failures come back as null instead of exceptions.
 */
package lib.common.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talvodor.financial.common.bean.CardMenuInfo;
import com.talvodor.financial.common.bean.MenuInfo;
import com.talvodor.financial.util.EmptyStringAsNullTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

/** The app's JSON (one Gson): the object fields the server sends as "" when empty read as null. */
public final class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(emptyStringAsNull(MenuInfo.class))
            .registerTypeAdapterFactory(emptyStringAsNull(CardMenuInfo.class))
            .create();

    private JsonUtils() {
    }

    /** The object parsed from the text; null for empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson returns null for null or empty text. Syntax errors and type mismatches are
            // JsonParseException subclasses, so they also end as null.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Hands the type to EmptyStringAsNullTypeAdapter, whose context reads it with Gson's own adapter. */
    private static TypeAdapterFactory emptyStringAsNull(final Class<?> rawType) {
        return new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> typeToken) {
                // Only the exact class qualifies; subclasses and other types get null, so Gson
                // moves on to its next factory.
                if (typeToken.getRawType() != rawType) {
                    return null;
                }
                // getDelegateAdapter skips this factory, so the delegate is Gson's own adapter for
                // the type and never loops back here.
                final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
                final EmptyStringAsNullTypeAdapter<T> adapter = new EmptyStringAsNullTypeAdapter<>();
                final JsonDeserializationContext context = new JsonDeserializationContext() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <R> R deserialize(JsonElement json, Type typeOfT) {
                        // Whatever type is asked for, the tree is read by the delegate as the
                        // factory's own type.
                        return (R) delegate.fromJsonTree(json);
                    }
                };
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        // Writing bypasses the empty-string handling and serialises with the
                        // delegate alone.
                        delegate.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) {
                        // Parses the whole value into a tree first and then lets the adapter
                        // decide, so the reader must hold one complete JSON value here.
                        return adapter.deserialize(JsonParser.parseReader(in), typeToken.getType(), context);
                    }
                };
            }
        };
    }
}
