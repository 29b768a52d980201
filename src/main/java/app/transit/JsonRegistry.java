package app.transit;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to a Gson instance configured to work with
 * transport models.
 * <p>
 * In particular, this class keeps the configuration in one place and helps with
 * deserializing arbitrary JSON objects.
 * </p>
 */
public class JsonRegistry {
    static {
        JsonRegistry.class.getSimpleName();
    }

    /**
     * One shared instance serves all callers, since Gson is thread-safe once built. Each
     * registration replaces Gson's reflective handling for exactly that class.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Datetime.class, new DateAdapter())
            .registerTypeAdapter(Adjustments.class, new MapModelAdapter())
            .registerTypeAdapter(AbstractPoint.class, new PointDeserializer())
            .registerTypeAdapter(Leg.class, new LegDeserializer())
            .registerTypeAdapter(ScheduledStop.class, new PointDatetimeDeserializer())
            .registerTypeAdapter(TransitPoint.class, new TypedObjectDeserializer())
            .registerTypeAdapter(FormChoice.class, new ChoiceDeserializer())
            .registerTypeAdapter(LocalizedText.class, new OptionListDeserializer())
            .registerTypeAdapter(Bundle.class, new BundleJsonAdapter())
            .create();

    private JsonRegistry() {
    }

    /**
     * Gets a Gson instance configured for our transport-models.
     *
     * @return the Gson instance
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * Deserializes an untyped JSON-element.
     * <p>
     * This methods creates the corresponding java-objects for primitives, arrays and objects. It
     * can be used inside your deserializer's methods to deserialize the parts of your model.
     * </p>
     *
     * @param json the element to deserialize
     * @param context the context passed to your deserializer's deserialize method
     * @return java-object tree which can be handled with reflection or the instanceof-operator
     */
    public static Object deserialize(JsonElement json, JsonDeserializationContext context) {
        // Produces Java null, Boolean, String, Number, List or Map, recursing through arrays and
        // objects.
        if(json instanceof JsonNull) {
            return null;
        } else if(json instanceof JsonPrimitive) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if(primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if(primitive.isString()) {
                return primitive.getAsString();
            } else if(primitive.isNumber()) {
                // Numbers are returned as Number without narrowing, so callers must not assume
                // Integer or Double.
                return primitive.getAsNumber();
            } else {
                return null;
            }
        } else if(json instanceof JsonArray) {
            JsonArray array = json.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for(JsonElement element : array) {
                // Element order is kept, and JSON nulls become null entries.
                list.add(deserialize(element, context));
            }
            return list;
        } else if(json instanceof JsonObject) {
            JsonObject object = json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> set = object.entrySet();
            // HashMap drops the member order of the JSON object.
            Map<String, Object> map = new HashMap<>();
            for(Map.Entry<String, JsonElement> entry : set) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                map.put(key, deserialize(value, context));
            }
            return map;
        } else {
            // A Java null argument also ends here and gives null.
            return null;
        }
    }

}
