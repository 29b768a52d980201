/*
 * Flattens a JSON object into a LocalizedText built from a String array of alternating keys and
 * texts, in the object's member order.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

final class OptionListDeserializer implements JsonDeserializer<LocalizedText> {
    @Override
    public final LocalizedText deserialize(JsonElement json, Type typeOfInput,
            JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> options = obj.entrySet();
        // Two slots per member: an object with 3 members gives an array of 6, each key at an even
        // index and its text at the next odd index.
        String[] values = new String[options.size() << 1];
        int idx = 0;
        for(Map.Entry<String, JsonElement> entry : options) {
            String key = entry.getKey();
            JsonElement val = entry.getValue();
            String text = null;
            // Nested objects, arrays and JSON null leave the text null, while numbers and booleans
            // become their string form.
            if(val instanceof JsonPrimitive) {
                JsonPrimitive primitive = (JsonPrimitive)val;
                text = primitive.getAsString();
            }
            values[idx] = key;
            values[idx+1] = text;
            idx += 2;
        }

        return new LocalizedText(values);
    }
}
