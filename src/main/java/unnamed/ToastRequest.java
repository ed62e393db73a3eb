package unnamed;

/**
 * Where the next toasts appear: the handler that builds their view, gravity, offsets and margins.
 */
public class ToastRequest {

    public final ToastHandler<?> handler;
    public final int gravity;
    public final int xOffset;
    public final int yOffset;
    public final float horizontalMargin;
    public final float verticalMargin;

    public ToastRequest(ToastHandler<?> handler, int gravity, int xOffset, int yOffset,
                        float horizontalMargin, float verticalMargin) {
        this.handler = handler;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }
}
