/*
 * Gson deserializer that picks the concrete FormChoice class from the object's "type" string and
 * hands the same JSON back to the context for that class. "checkbox" maps to StringChoice,
 * "choice" and "prefchoice" both map to StringSetting, and "multichoice" maps to
 * DefaultOptionContent; any other value raises JsonParseException.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class ChoiceDeserializer implements JsonDeserializer<FormChoice> {

    static {
        ChoiceDeserializer.class.getSimpleName();
    }

    ChoiceDeserializer() {
    }

    @Override
    public final FormChoice deserialize(JsonElement json, Type typeOfInput,
            JsonDeserializationContext context) {
        // Non-object input makes getAsJsonObject throw IllegalStateException, and a missing "type"
        // member makes getAsString fail on null.
        JsonObject object = json.getAsJsonObject();
        String type = object.get("type").getAsString();

        if("checkbox".equals(type)) {
            // Asking the context for a concrete class rather than FormChoice keeps Gson from
            // calling this deserializer again for the same element.
            return (FormChoice) context.deserialize(json, StringChoice.class);
        } else if("choice".equals(type)) {
            return (FormChoice) context.deserialize(json, StringSetting.class);
        } else if("multichoice".equals(type)) {
            return (FormChoice) context.deserialize(json, DefaultOptionContent.class);
        } else if("prefchoice".equals(type)) {
            return (FormChoice) context.deserialize(json, StringSetting.class);
        } else {
            throw new JsonParseException("invalid type: "+type);
        }
    }
}
