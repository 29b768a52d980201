package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

/**
 * <p>
 * Ein minimaler 3D-Vektor ohne Spezialfunktionen.</p>
 */
public final class Vector3 {
    float x;
    float y;
    float z;
    
    /**
     * Erzeugt einen Leervektor.
     */
    public Vector3() {
        super();
    }
    
    /**
     * Erzeugt einen vorgefüllten Vektor.
     * 
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param z Z-Koordinate
     */
    public Vector3(
        final float x,
        final float y,
        final float z) {
        
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    /**
     * Normiert den Vektor.
     * 
     * @return Normierter Vektor.
     */
    public final Vector3 normalize() {
        // A zero vector yields NaN components.
        final float l = this.length();
        
        final Vector3 result = new Vector3();
        
        result.x = this.x / l;
        result.y = this.y / l;
        result.z = this.z / l;
        
        return result;
    }
    
    /**
     * Gibt den Winkel zum Parameter Vektor in Grad an
     * 
     * @param other Vektor zur Winkelberechnung
     * 
     * @return Winkel in Grad
     */
    public final double angleTo(final Vector3 other) {
        
        // Result is in degrees from 0 to 180; 57.29578 is 180/π. Example: (1,0,0) and (0,1,0) give
        // 90. A zero vector gives NaN, which never passes a less-than test.
        final float l1 = this.length();
        final float l2 = other.length();
        
        final float s = this.x * other.x + this.y * other.y + this.z * other.z;
        
        // Degree
        final double result = Math.acos(s / (l1 * l2)) * 57.29578f;
        
        return result;
    }
    
    private float length() {
        final float result = (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        return result;
    }
}
