/*
 * Serves as a Gson serializer and deserializer that turns an Android Bundle into a JSON object and
 * back. serialize hands the Bundle to bundleToTree, which writes an "entrys" boolean flag and then
 * one property per key, recursing into nested Bundles. deserialize hands the tree to treeToBundle,
 * which reads that flag first and, only when it is true, walks the properties and picks a Bundle
 * put method from each JSON value's kind. The same type and context are passed unchanged through
 * every recursive call.
 */
package app.transit;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

/**
 * Converts a Bundle to a JSON tree and back.
 */
final class BundleJsonAdapter implements JsonSerializer, JsonDeserializer {

    private static final String TAG = BundleJsonAdapter.class.getSimpleName();

    @Override
    public final JsonElement serialize(
            final Object object,
            final Type type,
            final JsonSerializationContext serializationContext
    ) {
        // The cast throws ClassCastException for anything other than a Bundle, so this adapter
        // must only be registered for Bundle.
        return bundleToTree((Bundle)object, type, serializationContext);
    }

    @Override
    public final Object deserialize(
            final JsonElement jsonElement,
            final Type type,
            final JsonDeserializationContext deserializationContext
    ) {
        // Always yields a Bundle, possibly empty, never null.
        return treeToBundle(jsonElement, type, deserializationContext);
    }

    private JsonElement bundleToTree(
            final Bundle bundle,
            final Type type,
            final JsonSerializationContext context
    ) {
        JsonObject jsonObject = new JsonObject();
        // An empty Bundle becomes {"entrys":false} with no other properties; treeToBundle reads
        // that flag back and returns an empty Bundle without looking further.
        if (bundle.isEmpty()) {
            jsonObject.addProperty(
                    "entrys",
                    Boolean.FALSE
            );
        } else {
            jsonObject.addProperty(
                    "entrys",
                    Boolean.TRUE
            );

            final Set<String> keySet = bundle.keySet();
            for (final String key : keySet) {
                // Values are dispatched by runtime type; a null value matches none of the
                // instanceof tests and so reaches the exception below.
                final Object obj = bundle.get(key);

                if (obj instanceof String) {
                    jsonObject.addProperty(
                            key,
                            (String)obj
                    );
                } else if (obj instanceof Number) {
                    jsonObject.addProperty(
                            key,
                            (Number)obj
                    );
                } else if (obj instanceof Boolean) {
                    jsonObject.addProperty(
                            key,
                            (Boolean)obj
                    );
                } else if (obj instanceof Character) {
                    // A Character is stored as a one-character JSON string, so treeToBundle gives
                    // it back as a String, not a Character.
                    jsonObject.addProperty(
                            key,
                            (Character)obj
                    );
                } else if (obj instanceof Bundle) {
                    // Nested Bundles become nested objects with their own flag, e.g. {a:1, b:{}}
                    // becomes {"entrys":true,"a":1,"b":{"entrys":false}}.
                    jsonObject.add(
                            key,
                            bundleToTree(
                                    (Bundle)obj,
                                    type,
                                    context
                            )
                    );
                } else {
                    // Any other value, such as an int array or null, aborts the whole
                    // serialization rather than being skipped.
                    throw new IllegalStateException("the Bundle which should be serialized contains Illegal Types! Only String, Number, Boolean, Character and Bundle are supported for now.");
                }
            }
        }
        return jsonObject;
    }

    private Bundle treeToBundle(
            final JsonElement jsonElement,
            final Type type,
            final JsonDeserializationContext context
    ) {
        final Bundle bundle = new Bundle();
        // Anything other than a JSON object, including JsonNull, yields an empty Bundle.
        if (jsonElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject)jsonElement;

            // A missing flag counts as false, so an object without it deserializes to an empty
            // Bundle.
            final boolean containsEntries = jsonObject.has("entrys") && jsonObject.get("entrys").getAsBoolean();
            if (containsEntries) {
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    final String key = entry.getKey();

                    // JSON null has no type to recover, so it is stored as a null String.
                    if (entry.getValue() instanceof JsonNull) {
                        bundle.putString(
                                key,
                                null
                        );
                    } else if (entry.getValue() instanceof JsonPrimitive) {
                        final JsonPrimitive primitive = (JsonPrimitive)entry.getValue();
                        if (primitive.isNumber()) {

                            // The Bundle type follows the boxed class of the Number: an Integer 5
                            // goes through putInt, a Long through putLong.
                            final Number number = primitive.getAsNumber();
                            if (number instanceof Integer) {
                                bundle.putInt(
                                        key,
                                        (Integer)number
                                );
                            } else if (number instanceof Float) {
                                bundle.putFloat(
                                        key,
                                        (Float)number
                                );
                            } else if (number instanceof Double) {
                                bundle.putDouble(
                                        key,
                                        (Double)number
                                );
                            } else if (number instanceof Long) {
                                bundle.putLong(
                                        key,
                                        (Long)number
                                );
                            } else if (number instanceof BigDecimal) {
                                // BigDecimal is truncated to a long, dropping any fraction: 2.9 is
                                // stored as 2.
                                bundle.putLong(
                                        key,
                                        ((BigDecimal)number).longValue()
                                );
                            } else {
                                // Any other Number implementation falls back to a double, so an
                                // integral value read this way comes back as a double, e.g. 7 as
                                // 7.0.
                                bundle.putDouble(
                                        key,
                                        number.doubleValue()
                                );
                            }
                        } else if (primitive.isString()) {
                            bundle.putString(
                                    key,
                                    primitive.getAsString()
                            );
                        } else if (primitive.isBoolean()) {
                            bundle.putBoolean(
                                    key,
                                    primitive.getAsBoolean()
                            );
                        } else {
                            bundle.putString(
                                    key,
                                    primitive.toString()
                            );
                        }
                    } else if (entry.getValue() instanceof JsonObject) {
                        // Nested objects recurse, so each one needs its own true "entrys" flag or
                        // it comes back as an empty Bundle.
                        final JsonElement value = entry.getValue();
                        bundle.putBundle(
                                key,
                                treeToBundle(
                                        value,
                                        type,
                                        context
                                )
                        );
                    } else if (entry.getValue() instanceof JsonArray) {
                        final JsonElement value = entry.getValue();
                        // Arrays are not rebuilt element by element; their compact JSON text, e.g.
                        // [1,2], is stored as a String.
                        bundle.putString(
                                key,
                                value.toString()
                        );
                    }
                }
            }
        }
        return bundle;
    }
}
