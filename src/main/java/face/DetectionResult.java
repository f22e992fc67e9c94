/*
 * Holds one detection: a byte buffer, a float array of points and a text label.
 */
package face;

public class DetectionResult
{

    public byte[] data;

    public float[] points;

    public String label;

    public DetectionResult( byte[] data, float[] points, String label )
    {
        this.data = data;
        this.points = points;
        this.label = label;
    }
}
