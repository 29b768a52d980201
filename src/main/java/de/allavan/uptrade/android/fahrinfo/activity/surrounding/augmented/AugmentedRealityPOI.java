/*
 * A point of interest built from a station and the user's location. It keeps the name, description
 * and straight-line distance, plus a flat square quad for rendering. The quad's vertex and
 * texture-coordinate arrays are copied into direct, native-order float buffers. compare sorts
 * farther points first. Parcelling carries only the name, description, distance and station. The
 * Parcel constructor does not run the no-argument constructor, so location and both buffers stay
 * null after unparcelling.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import eos.AugmentedRealityModel;
import eos.AugmentedRealityPOICreator;
import app.transit.ParcelUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Comparator;

/**
 * compare() puts farther points first.
 */
public class AugmentedRealityPOI implements Parcelable, Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        AugmentedRealityPOI poi1, poi2;
        poi1 = (AugmentedRealityPOI) lhs;
        poi2 = (AugmentedRealityPOI) rhs;
        // The arguments are swapped to get descending order. For distances 100 and 300, compare
        // returns 1, so the 300 point sorts first.
        return Float.compare(poi2.distance, poi1.distance);
    }
    
    /**
     * One u,v pair for each of the four vertices below, whose x,z corners span -512 to 512 on the
     * y = 0 plane.
     */
    private float[] textureCoords = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 0.0f };

    public String name;
    public String description;
    public float distance;
    public Location location;
    
    private fiSQLiteStationPoint station;
    
    public FloatBuffer vertexBuffer; // Buffer holding the vertices
    public float vertices[] = { -512f, 0f, -512f, -512f, 0f, 512f, 512f, 0f,
            -512f, 512f, 0f, 512f };
    
    public FloatBuffer textureBuffer; // Buffer holding the texture coordinates
    public int[] textureIds = new int[1]; // Array for 1 texture-ID
    
    public AugmentedRealityModel model;

    public boolean loaded = false;

    public AugmentedRealityPOI() {
        // Vertex array data in a direct buffer (4 bytes per float)
        ByteBuffer byteBuf = ByteBuffer
                .allocateDirect(vertices.length << 2);
        // Use the native byte order of the hardware
        byteBuf.order(ByteOrder.nativeOrder());
        // FloatBuffer that is backed by the byte buffer
        // (i.e. 4 bytes make a float)
        vertexBuffer = byteBuf.asFloatBuffer();
        // put advances the buffer position, so it is rewound to 0 for readers that start at the
        // current position.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
        
        // Texture Map Data
        ByteBuffer texBuf = ByteBuffer
                .allocateDirect(textureCoords.length << 2);
        texBuf.order(ByteOrder.nativeOrder());
        textureBuffer = texBuf.asFloatBuffer();
        // Rewound after the put for the same reason as the vertex buffer.
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }
    
    public AugmentedRealityPOI(Parcel in) {
        // Checked before any field is read.
        ParcelUtils.checkNotEmpty(in);
        
        name = in.readString();
        description = in.readString();
        distance = in.readFloat();
        // Only these four fields come back; location, vertexBuffer and textureBuffer are not
        // restored.
        station = in.readParcelable(fiSQLiteStationPoint.class.getClassLoader());
    }
    
    public AugmentedRealityPOI(final fiSQLiteStationPoint station, Location userLocation) {
        this();
        
        this.name = station.getName();
        this.description = station.getDescription();
        // Only latitude and longitude are set on this location, which is built just for the
        // distance calculation.
        this.location = new Location("");
        fiGeoPosition stationPos = station.getPosition();
        this.location.setLatitude(stationPos.lat);
        this.location.setLongitude(stationPos.lon);
        // distanceTo returns metres. It is computed once here and does not follow later movement
        // of the user.
        this.distance = this.location.distanceTo(userLocation);
        this.station = station;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(distance);
        dest.writeParcelable(station, flags);
    }

    public static final Parcelable.Creator<AugmentedRealityPOI> CREATOR
            = new AugmentedRealityPOICreator(); 
}
