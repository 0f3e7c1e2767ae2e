/*
 * Builds a MaterialMenuDrawable in the activity's context and installs it as the navigation icon
 * of the toolbar whose id the subclass returns. Icon state and touch-feedback calls are then
 * forwarded to that one drawable.
 */
package other.extras.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * Puts a MaterialMenuDrawable on the toolbar named by getToolbarViewId() as its navigation icon.
 */
public abstract class MaterialMenuIconToolbar {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        // The abstract getToolbarViewId runs inside this constructor, before any subclass field is
        // assigned, so its answer must not depend on such fields; the activity's layout must
        // already hold that toolbar.
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    public void setNeverDrawTouch(boolean neverDrawTouch) {
        drawable.setNeverDrawTouch(neverDrawTouch);
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }
}
