/*
 * Attaches a ViewModelOwner to a view as a tag under ViewTagKeys.viewTagKey.
 */
package app.lifecycle;

import android.view.View;

import j4.i_2;

public final class ViewOwnerUtils {
    public static final void setViewModelOwner(View view, ViewModelOwner viewModelOwner) {
        i_2.f(view, "<this>");
        view.setTag(ViewTagKeys.viewTagKey, viewModelOwner);
    }
}
