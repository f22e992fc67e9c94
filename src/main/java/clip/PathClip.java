/*
 * Holds an index, a flag, a Path and a six-float array, all starting empty or zero.
 */
package clip;

import android.graphics.Path;

public class PathClip {

    private int index;

    private Path path;

    private int flag;

    private float[] matrix;

    public PathClip() {
        index = 0;
        path = new Path();
        flag = 0;
        matrix = new float[6];
    }

    public void setPath(final Path path) {
        if (path == null) {
            throw new IllegalArgumentException("path 不能为 null");
        }
        this.path = path;
        // rewind empties the caller's Path, so any geometry it held when passed in is discarded.
        this.path.rewind();
    }
}
