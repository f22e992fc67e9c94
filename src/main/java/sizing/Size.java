/*
 * A mutable width/height pair whose equals and hashCode compare both fields. The fields are
 * public, so changing them on an instance already stored in a hash collection changes its hash.
 */
package sizing;

/**
 * A width and height pair.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int area() {
        // The int product wraps on overflow, for example for two sides of 50000.
        return width * height;
    }

    /**
     * The smaller of width and height.
     */
    public int shortSide() {
        return Math.min(width, height);
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing classes means a subclass instance never equals a plain Size, even with the
        // same sides.
        if (obj == null || getClass() != obj.getClass()) return false;
        Size size = (Size) obj;
        if (width != size.width) return false;
        if (height != size.height) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = width;
        // For 3x4, the hash is 31*3+4=97, so swapped sides such as 4x3 (127) hash differently.
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
