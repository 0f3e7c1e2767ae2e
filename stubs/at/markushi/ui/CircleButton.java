// Stands in for at.markushi.ui.CircleButton (not served). The app only declares fields of this
// type, so it is a plain ImageView.
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
