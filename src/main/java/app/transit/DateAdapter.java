/*
 * Gson adapter for Datetime. It writes an object of the form {"datetime": "yyyy-MM-dd'T'HH:mm:ss"}
 * and reads either that object or a bare string in the same pattern. Formatting uses Locale.US and
 * the JVM's default time zone. Each thread lazily gets its own SimpleDateFormat through a
 * ThreadLocal, because a SimpleDateFormat must not be shared across threads.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateAdapter implements JsonDeserializer<Datetime>, JsonSerializer<Datetime> {


    // Date formatter, per thread instance
    private static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<>();

    @Override
    public final JsonElement serialize(Datetime src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // The pattern has no zone or milliseconds, so milliseconds are dropped and the value is
        // read back in the default time zone.
        json.addProperty("datetime", getFormatter().format(src.getDatetime()));
        return json;
    }

    @Override
    public final Datetime deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        return parseDate(json);
    }

    /**
     * The first call on a thread creates the formatter and stores it; later calls on that thread
     * reuse it.
     */
    private static SimpleDateFormat getFormatter() {
        SimpleDateFormat f = formatter.get();
        if(f == null) {
            f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            formatter.set(f);
        }
        return f;
    }

    /**
     * Object input must carry a "datetime" member, and any other input is read as a plain string.
     */
    private static Datetime parseDate(JsonElement dateJson) {
        if(dateJson instanceof JsonObject) {
            try {
                return new Datetime(getFormatter().parse(dateJson.getAsJsonObject().get("datetime").getAsString()));
            } catch(ParseException e) {
                throw new JsonParseException("Could not parse date", e);
            }
        } else {
            try {
                return new Datetime(getFormatter().parse(dateJson.getAsString()));
            } catch(Exception e) {
                throw new JsonParseException("Could not parse date", e);
            }
        }
    }
}
