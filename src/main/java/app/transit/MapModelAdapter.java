/*
 * Gson adapter that stores Adjustments as a flat JSON object keyed by its map entries. Serializing
 * hands each value to the context and writes an empty object when the map is null. Deserializing
 * turns each member into plain Java values through JsonRegistry.deserialize, so type information
 * is lost on the way back. For example, a nested object becomes a HashMap and 3 becomes a Number,
 * not an Integer.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class MapModelAdapter implements JsonDeserializer<Adjustments>, JsonSerializer<Adjustments> {
    static {
        MapModelAdapter.class.getSimpleName();
    }

    @Override
    public final JsonElement serialize(Adjustments src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        Map<String, Object> adjustments = src.getAdjustments();
        if(adjustments != null) {
            for(Map.Entry<String, Object> entry : adjustments.entrySet()) {
                // Each value is serialized by its runtime class through the context, so registered
                // adapters such as DateAdapter apply to nested values.
                json.add(entry.getKey(), context.serialize(entry.getValue()));
            }
        }
        return json;
    }

    @Override
    public final Adjustments deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        // Non-object input makes getAsJsonObject throw IllegalStateException.
        JsonObject object = json.getAsJsonObject();
        HashMap<String, Object> adjustments = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entries = object.entrySet();
        for(Map.Entry<String, JsonElement> entry : entries) {
            adjustments.put(entry.getKey(), JsonRegistry.deserialize(entry.getValue(), context));
        }
        return new Adjustments(adjustments);
    }
}
