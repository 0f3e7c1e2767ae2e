/*
 * Draws a toolbar menu icon as stroked lines on a canvas: three horizontal bars in the BURGER
 * state, or a horizontal shaft with two 45-degree head strokes at its left end in the ARROW state.
 * A single anti-aliased Paint is set up in the constructor from a colour and a dp stroke width
 * scaled by screen density. That Paint is shared by every draw call and by setAlpha and
 * setColorFilter. setIconState switches the shape and requests a redraw. onStateChange tracks the
 * pressed state; while pressed, draw first fills a faint circle behind the lines unless
 * setNeverDrawTouch(true) was called.
 */
package mivavo.lib.materialdesign.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu icon: three bars (burger) while the menu is closed, an arrow while it is open.
 */
public class MaterialMenuDrawable extends Drawable {

    /**
     * The two shapes draw can produce; any value other than BURGER is drawn as the arrow.
     */
    public enum IconState {
        BURGER, ARROW
    }

    /**
     * Bar thickness in dp.
     */
    public enum Stroke {
        /**
         * The only thickness offered; the constructor turns 2 dp into 2 × density pixels, e.g. 6
         * px at density 3.
         */
        THIN(2);

        final int width;

        Stroke(int width) {
            this.width = width;
        }
    }

    /**
     * Icon edge in dp, reported as both intrinsic width and height once scaled; at density 2.0 it
     * gives 48 px.
     */
    private static final int SIZE_DP = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;
    /**
     * Besides making the drawable stateless, this is checked again in draw, so the circle stays
     * off even if pressed is already true.
     */
    private boolean neverDrawTouch = false;
    private boolean pressed = false;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates to whole pixels: 24 dp at density 1.5 gives 36.
        size = (int) (SIZE_DP * density);
        paint.setColor(color);
        paint.setStrokeWidth(stroke.width * density);
        // Round caps extend each line by half the stroke width past its end points.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        // Asks the attached callback to redraw, so the toolbar shows the new shape right away.
        invalidateSelf();
    }

    /**
     * When set, a press on the icon draws no touch circle.
     */
    public void setNeverDrawTouch(boolean neverDrawTouch) {
        this.neverDrawTouch = neverDrawTouch;
    }

    @Override
    public boolean isStateful() {
        return !neverDrawTouch;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        // The whole state set is scanned because the pressed entry can sit anywhere in it; an
        // empty array reads as not pressed.
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
            }
        }
        boolean changed = nowPressed != pressed;
        pressed = nowPressed;
        // True only when the press flag flipped, so a redraw is asked for only then.
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (pressed && !neverDrawTouch) {
            // The alpha is saved, quartered for the circle and restored, so the lines drawn next
            // keep full strength; alpha 255 gives a circle at 63. The paint's style is never
            // changed from its default fill, so the circle is filled.
            int alpha = paint.getAlpha();
            paint.setAlpha(alpha / 4);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, paint);
            paint.setAlpha(alpha);
        }
        // The lines span the middle 60% horizontally and sit at 30%, 50% and 70% of the height;
        // for 48×48 bounds at the origin: x from 9.6 to 38.4, y at 14.4, 24 and 33.6.
        float left = b.left + b.width() * 0.2f;
        float right = b.right - b.width() * 0.2f;
        float top = b.top + b.height() * 0.3f;
        float middle = b.exactCenterY();
        float bottom = b.bottom - b.height() * 0.3f;
        if (iconState == IconState.BURGER) {
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, middle, right, middle, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        } else {
            // Half the bar spread, so the head strokes end level with the top and bottom bars;
            // with the numbers above, head is 9.6 and the strokes reach (19.2, 14.4) and (19.2,
            // 33.6).
            float head = (bottom - top) / 2;
            canvas.drawLine(left, middle, right, middle, paint);
            canvas.drawLine(left, middle, left + head, middle - head, paint);
            canvas.drawLine(left, middle, left + head, middle + head, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha lives on the shared paint, so it also scales the touch circle, whose alpha draw
        // derives from it on each call.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the lines and the faint circle are painted, so the rest of the bounds stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
