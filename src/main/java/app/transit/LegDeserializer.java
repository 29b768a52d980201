/*
 * Picks the concrete Leg subclass from the integer "type" through Leg.getClassForType and lets the
 * context deserialize the same JSON into it. Non-object input yields null.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

final class LegDeserializer implements JsonDeserializer<Leg> {

    static {
        LegDeserializer.class.getSimpleName();
    }

    LegDeserializer() {
    }

    @Override
    public final Leg deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        if(json instanceof JsonObject) {
            JsonObject obj = (JsonObject) json;
            // A missing "type" member fails on null, and a non-numeric one fails in getAsInt.
            int type = obj.get("type").getAsInt();
            return context.deserialize(json, Leg.getClassForType(type));
        }
        return null;
    }
}
