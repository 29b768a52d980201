/*
 * Shows one nearby platform as a textured label in an OpenGL ES 1.x scene. The Platform
 * constructor records the platform's coordinates and its first distance. createLabelTexture draws
 * the name, description and distance into a 512×512 bitmap and uploads it as a texture.
 * updatePosition turns the viewer's location into a metre offset and a height, and draw renders a
 * 1024-unit square quad, scaled by distance, with that texture; draw does nothing until
 * updatePosition has run. Markers compare by distance, farthest first, and parcel only their
 * title, subtitle, distance and platform.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.opengl.GLUtils;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.GeoPoint;
import app.transit.ParcelUtils;
import app.transit.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

public final class AugmentedMarker implements Parcelable, Comparator<AugmentedMarker> {

    public static final Parcelable.Creator<AugmentedMarker> CREATOR = new AugmentedMarkerCreator();
    private String title;
    private String subtitle;
    private Location location;
    private Vector3 pose;
    /**
     * Viewer-minus-marker offset in metres, set by updatePosition; null until then.
     */
    Vector3  position;
    private int[] textureIds = new int[1];
    private boolean textureReady = false;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Texture coordinates pair up with the vertices in order: the +z edge takes v = 0, the
     * bitmap's top row.
     */
    private float[] texCoords = new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    /**
     * Four corners of a square 1024 units wide lying in the x-z plane (y = 0), ordered for a
     * triangle strip so that corners 0-1-2 and 1-2-3 form its two triangles.
     */
    private float[] vertices = new float[]{-512f, 0f, -512f, -512f, 0f, 512f, 512f, 0f, -512f, 512f, 0f, 512f};
    /**
     * Metres to the platform from the last location given; package-visible, and read by compare
     * and the label text.
     */
    float distance;
    private Platform place;

    @Override
    public final int compare(AugmentedMarker aug1, AugmentedMarker aug2) {
        // The exact distances are compared, so markers less than 1 m apart still keep a consistent
        // order. For example, 120.7 sorts before 120.2.
        return Float.compare(aug2.distance, aug1.distance);
    }

    public AugmentedMarker() {
        // OpenGL reads vertex data from native memory, so both arrays are copied into direct
        // buffers in native byte order, at 4 bytes per float; rewinding to 0 lets the pointer
        // calls read from the first element.
        ByteBuffer tbb = ByteBuffer.allocateDirect(vertices.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        vertexBuffer = tbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        ByteBuffer byteBufferTexture = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBufferTexture.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBufferTexture.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    AugmentedMarker(Parcel in) {
    	// Reads the fields back in the order writeToParcel wrote them; location, position and the
    	// GL buffers are not set here.
    	ParcelUtils.checkNotEmpty(in);

    	title = in.readString();
    	subtitle = in.readString();
    	distance = in.readFloat();
    	place = in.readParcelable(Platform.class.getClassLoader());
    }

    public final void createLabelTexture(GL10 gl, Context context) {
    	Bitmap viewBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        Paint textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        // The bitmap starts fully transparent, so only the frame and the text show on the quad.
        viewBitmap.eraseColor(0x00000000);

        Drawable background = context.getResources().getDrawable(R.drawable.button_background_frame);
        int firstLine = (int) textPaint.measureText(title);
        int secondLine = (int) textPaint.measureText(subtitle);

        firstLine = firstLine > 0 ? firstLine : 0;
        secondLine = secondLine > firstLine ? secondLine : firstLine;

        // secondLine is now the wider of the two measured lines; the distance line is not
        // measured. The frame is that width plus 10 px padding on each side, centred: a 200 px
        // title gives a 220 px frame with marginX = (512 − 220) / 2 = 146.
        int marginX = (512 - (secondLine + 20)) / 2;

        // The frame spans y 181 to 331, which is 150 px centred on row 256; the three baselines
        // sit 40 px apart inside it.
        background.setBounds(marginX, 181, marginX + secondLine + 20, 331);
        background.draw(canvas);

        canvas.drawText(title, marginX + 10, 211, textPaint);
        canvas.drawText(subtitle, marginX + 10, 251, textPaint);
        // The distance is truncated to whole metres, so 120.7 prints as "120 m".
        canvas.drawText((int) distance + " m", marginX + 10, 291, textPaint);

        // Needs gl's context current on the rendering thread; the new texture stays bound after
        // this method returns.
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, viewBitmap, 0);
        // texImage2D has already copied the pixels into the texture, so the bitmap can be freed at
        // once.
        viewBitmap.recycle();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Set last, so isTextureReady turns true only after the upload.
        textureReady = true;
    }

    public AugmentedMarker(Platform place, Location currentLocation) {
    	this();
    	
        title = place.getName();
        subtitle = place.getDescription();
        // Empty provider name: this Location only carries coordinates for distanceTo.
        location = new Location("");
        GeoPoint placeLocation = place.getLocation();
        location.setLatitude(placeLocation.getLatitude());
        location.setLongitude(placeLocation.getLongitude());
        distance = location.distanceTo(currentLocation);
        this.place = place;
    }

    public final void updatePosition(Location location) {
        distance = this.location.distanceTo(location);
        Location markerLocation = this.location;
        // converts the degree offsets to metres (approximate metres per degree of longitude/latitude)
        Vector3 newPosition = new Vector3();
        // Degrees of longitude shrink toward the poles, hence the cosine of the marker's latitude
        // in radians. A viewer 0.001° east of a marker at 51° N gives 0.001 × 111319.49 × cos 51°
        // ≈ 70 m.
        newPosition.x = (float) ((location.getLongitude() - markerLocation.getLongitude()) * 111319.4921875
                * Math.cos(markerLocation.getLatitude() * 0.01745329238474369));
        newPosition.y = (float) ((location.getLatitude() - markerLocation.getLatitude()) * 111133.3359375);
        // Height grows exponentially with distance, so far markers rise above near ones: 0 m gives
        // −30, 300 m about 4.4, 600 m about 97.8.
        newPosition.z = (float) (Math.exp(distance / 300.0f) * 20.0) - 50.0f;
        position = newPosition;
        pose = newPosition.normalize();
    }

    public final void draw(GL10 gl) {
        if (position != null) {
            // The scale is distance / 1200, so a marker 600 m away is drawn at half size, with its
            // quad 512 units wide.
            float heightScale = distance * 0.5f / 600.0f;
            // These calls multiply into the current matrix instead of replacing it, so the matrix
            // state the caller leaves decides where the marker lands.
            gl.glTranslatef(position.x, position.y, position.z);
            gl.glRotatef(AugmentedRealityActivity.azimuth, 0, 0, 1);
            gl.glScalef(heightScale, heightScale, heightScale);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glFrontFace(GL10.GL_CW);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

            // vertices.length / 3 gives 4 corners, which make two triangles. The client states are
            // switched off afterwards so later draws do not read these buffers.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    public final boolean isTextureReady() {
        return textureReady;
    }

    @Override
    public final int describeContents() {
    	return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
    	// The Parcel constructor must read the fields in exactly this order.
    	out.writeString(title);
    	out.writeString(subtitle);
    	out.writeFloat(distance);
    	out.writeParcelable(place, flags);
    }
}
