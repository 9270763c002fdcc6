package pl.fenrira.core.sync;

/**
 * Where a face sits on a photo, in bitmap pixels: its left and top corner and its size.
 */
public class FaceRect {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public FaceRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
