package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.calvodex.admp.R;

public class ThemeContextHelper {
    /**
     * Index 0 is the platform theme attribute and index 1 the app's own; getThemeResId reads them
     * by these positions, so the order must not change.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = {R.attr.themeOverlay};

    private static int getThemeResId(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        final int themeId = ta.getResourceId(0, 0);
        final int appThemeId = ta.getResourceId(1, 0);
        ta.recycle();
        // The platform theme attribute wins; the app attribute is only used when the platform one
        // is unset (0).
        return (themeId == 0) ? appThemeId : themeId;
    }

    private static int getStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Unlike the theme lookup, this honours the default style attribute and resource, so a
        // style can supply the overlay.
        final TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        final int styleId = ta.getResourceId(0, 0);
        ta.recycle();

        return styleId;
    }

    // Wraps the context in the overlay style from the attributes, unless that style is already applied.
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        final int styleId = getStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // Skips re-wrapping when the context already carries this exact overlay, so nested views
        // do not stack identical wrappers.
        final boolean alreadyApplied = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == styleId;
        if (styleId != 0 && !alreadyApplied) {
            // Wrap the context with the overlay style.
            Context cw = new ContextThemeWrapper(context, styleId);

            // Now we pull out the theme resource ID and apply it to the wrapper
            final int themeId = getThemeResId(context, attrs);
            if (themeId != 0) {
                // The theme is applied on top of the overlay with force=true, so its values
                // override the overlay's where both set an attribute.
                cw.getTheme().applyStyle(themeId, true);
            }

            return cw;
        }

        return context;
    }
}
