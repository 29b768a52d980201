/*
 * Turns a point JSON object into an AbstractPoint selected by its integer "type". Type 0 first
 * asks PointDao for a known Platform with the same id and type and attaches the freshly parsed
 * station maps to it. A new Station is built only when that lookup finds nothing or throws. Types
 * 1 to 5 read id, name and region field by field, and the vehicle types are handed back to the
 * context for their concrete class.
 */
package app.transit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Builds the AbstractPoint subclass named by the integer "type": 0 a station, 1 to 5 simple point
 * classes, and 6 to 8, 10 and 11 vehicle classes via reflection.
 */
public class PointDeserializer implements JsonDeserializer<AbstractPoint> {
    static {
        PointDeserializer.class.getSimpleName();
    }

    /**
     * Captures the generic List<StationMap> type, which a class literal cannot express, so Gson
     * builds StationMap elements instead of untyped maps.
     */
    private static final Type listType = new StationMapListToken().getType();

    private static AbstractPoint buildPoint(JsonObject obj, JsonDeserializationContext context) {
        // getString yields null when pointId is absent or not a primitive, and that null goes to
        // the lookup as it is.
        String pointId = getString(obj, "pointId");
        int type = obj.get("type").getAsInt();
        
        // Station maps are parsed before the lookup because both the found platform and a new
        // station receive them.
        List<StationMap> maps = context.deserialize(obj.get("stationMaps"), listType);
        try {
            // Any exception from the lookup is caught below, so a failing lookup behaves like a
            // miss and falls through to building a Station.
            Platform found = PointDao.getInstance().getPoint(pointId, type);
            if(found != null) {
                // reuse the known platform with the received station maps
                found.setStationMaps(maps);
                return found;
            }
        } catch(Exception e) {
            // fall back to a new station below
        }
        String name = getString(obj, "name");
        String region = getString(obj, "region");
        GeoPoint geo = buildGeoPosition(obj, context);

        return new Station(pointId, name, region, geo, maps);
    }

    /**
     * Returns the string form of a primitive member, and null when the member is missing or is an
     * object, array or JSON null. Numbers come back as text; for example, 42 becomes "42".
     */
    private static String getString(JsonObject obj, String id) {
        JsonElement elem = obj.get(id);
        if(elem != null) {
            if(elem instanceof JsonPrimitive) {
                return elem.getAsString();
            }
            return null;
        } else
            return null;
    }

    /**
     * Shared by every hand-built type from 0 to 5; the context applies whatever GeoPoint handling
     * the Gson instance has.
     */
    private static GeoPoint buildGeoPosition(JsonObject obj, JsonDeserializationContext context) {
        return context.deserialize(obj.get("geoPosition"), GeoPoint.class);
    }

    @Override
    public final AbstractPoint deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        if(json instanceof JsonObject) {
            JsonObject obj = (JsonObject) json;
            // A missing "type" member fails on null. Unlisted values such as 9, 12 or -1 reach the
            // default branch and yield null.
            int type = obj.get("type").getAsInt();
            String pointId;
            String name;
            String region;
            switch(type) {
            case 0:
                return buildPoint(obj, context);
            case 1:
                // Explicit JsonNull checks keep a JSON null from reaching getAsString. Unlike
                // getString, these checks do not filter out objects or arrays.
                pointId = obj.has("pointId") && !(obj.get("pointId") instanceof JsonNull)? obj.get("pointId").getAsString() : null;
                name = obj.has("name") && !(obj.get("name") instanceof JsonNull)? obj.get("name").getAsString() : null;
                region = obj.has("region") && !(obj.get("region") instanceof JsonNull)? obj.get("region").getAsString() : null;
                return new Place(pointId, name, region, buildGeoPosition(obj, context));
            case 2:
                pointId = obj.has("pointId") && !(obj.get("pointId") instanceof JsonNull)? obj.get("pointId").getAsString() : null;
                name = obj.has("name") && !(obj.get("name") instanceof JsonNull)? obj.get("name").getAsString() : null;
                region = obj.has("region") && !(obj.get("region") instanceof JsonNull)? obj.get("region").getAsString() : null;
                return new Stop(pointId, name, region, buildGeoPosition(obj, context));
            case 3:
                // Types 3 and 4 carry no pointId, so their constructors take only name, region and
                // position.
                name = obj.has("name") && !(obj.get("name") instanceof JsonNull)? obj.get("name").getAsString() : null;
                region = obj.has("region") && !(obj.get("region") instanceof JsonNull)? obj.get("region").getAsString() : null;
                return new CoordinatePlace(name, region, buildGeoPosition(obj, context));
            case 4:
                name = obj.has("name") && !(obj.get("name") instanceof JsonNull)? obj.get("name").getAsString() : null;
                region = obj.has("region") && !(obj.get("region") instanceof JsonNull)? obj.get("region").getAsString() : null;
                return new TextPlace(name, region, buildGeoPosition(obj, context));
            case 5:
                pointId = obj.has("pointId") && !(obj.get("pointId") instanceof JsonNull)? obj.get("pointId").getAsString() : null;
                name = obj.has("name") && !(obj.get("name") instanceof JsonNull)? obj.get("name").getAsString() : null;
                region = obj.has("region") && !(obj.get("region") instanceof JsonNull)? obj.get("region").getAsString() : null;
                return new TypedRecord(pointId, name, region, buildGeoPosition(obj, context));
            case 6:
                // Vehicle classes are deserialized by Gson from the whole object. Asking for the
                // concrete class rather than AbstractPoint avoids re-entering this deserializer.
                return context.deserialize(json, RentalVehicle.class);
            case 7:
                return context.deserialize(json, CarVehicle.class);
            case 8:
                return context.deserialize(json, InfoVehicle.class);
            case 10:
                return context.deserialize(json, MultiBrandVehicle.class);
            case 11:
                return context.deserialize(json, BikeVehicle.class);
            default:
                // Type 9 and any value outside 0 to 11 produce null rather than an exception.
                return null;
            }
        }
        return null;
    }
}
