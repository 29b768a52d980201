/*
 * Resolves the TransitPoint subclass for an integer "type" through TransitPoint.kindToClass and
 * lets the context deserialize into it. An unmapped type fails with JsonParseException instead of
 * returning null; non-object input still returns null.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class TypedObjectDeserializer implements JsonDeserializer<TransitPoint> {

    @Override
    public final TransitPoint deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {

        if(json instanceof JsonObject) {
            JsonObject object = (JsonObject) json;

            int type = object.get("type").getAsInt();
            Class<? extends TransitPoint> cls = TransitPoint.kindToClass(type);
            if(cls == null) {
                throw new JsonParseException("unknown type: "+type);
            }

            // Requesting the concrete class keeps Gson from routing back into this TransitPoint
            // deserializer.
            return context.deserialize(json, cls);
        }

        return null;
    }
}
