/*
 * Builds a ScheduledStop, or its TripStop subtype, from a JSON object. The nested point, area and
 * datetimes are deserialized through the context, so the PointDeserializer and DateAdapter that
 * JsonRegistry registers handle them. Absent members stay null. Non-object input yields null.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

final class PointDatetimeDeserializer implements JsonDeserializer<ScheduledStop> {
    static {
        PointDatetimeDeserializer.class.getSimpleName();
    }

    @Override
    public final ScheduledStop deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {

        if(json instanceof JsonObject) {
            JsonObject obj = (JsonObject) json;

            // Either member alone selects TripStop; for example, an object with "expectedDatetime"
            // but no "area" gives a TripStop whose area is null.
            if(obj.has("area") || obj.has("expectedDatetime")) {
                AbstractPoint point = null;
                if(obj.has("point")) {
                    point = context.deserialize(obj.get("point"), AbstractPoint.class);
                }
                AreaInfo info = null;
                if(obj.has("area")) {
                    info = context.deserialize(obj.get("area"), AreaInfo.class);
                }
                Datetime scheduled = null;
                if(obj.has("scheduledDatetime")) {
                    scheduled = context.deserialize(obj.get("scheduledDatetime"), Datetime.class);
                }
                Datetime expected = null;
                if(obj.has("expectedDatetime")) {
                    expected = context.deserialize(obj.get("expectedDatetime"), Datetime.class);
                }

                return new TripStop(point, info, scheduled, expected);
            } else {
                // Without area or expected time, only point and scheduledDatetime are read, and
                // any other members are ignored.
                AbstractPoint point = null;
                if(obj.has("point")) {
                    point = context.deserialize(obj.get("point"), AbstractPoint.class);
                }
                Datetime scheduled = null;
                if(obj.has("scheduledDatetime")) {
                    scheduled = context.deserialize(obj.get("scheduledDatetime"), Datetime.class);
                }

                return new ScheduledStop(point, scheduled);
            }

        }

        return null;
    }
}
