/*
 * Interface: a readiness check plus setters for a Drawable and its four bounds.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
    boolean isReady();
    void setBounds(int left, int top, int right, int bottom);
    void setDrawable(Drawable drawable);
}
