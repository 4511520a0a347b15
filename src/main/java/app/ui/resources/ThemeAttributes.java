/*
 * Reads styled attribute values with fallbacks. Color state lists and drawables are first loaded
 * through CompatResources by resource id. They are read straight from the typed array only when
 * that yields nothing: no value, an id of 0, or a null result. Dimensions follow a theme-attribute
 * reference through the context's theme, font families are wrapped from a resource id, and two
 * helpers classify the configuration's font scale. All methods are static and keep no state, and
 * none recycles the caller's typed array.
 */
package app.ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import compat.CompatResources;

public class ThemeAttributes{

    /**
     * Resolves a color state list from the attribute's resource, falling back to the typed array.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributeValues,int index) {
        if (attributeValues.hasValue(index)){

            int resource = attributeValues.getResourceId(index, 0);
            // A literal color in the attribute has no resource id, so getResourceId gives 0 and
            // the typed array's own value is used.
            if (resource != 0){
                ColorStateList value = CompatResources.getColorStateList(context,resource);

                if (value != null){
                    return value;
                }

            }
        }
        // Fallback
        return attributeValues.getColorStateList(index);
    }

    public static ColorStateList getAppCompatColorStateList(Context context,TintTypedArray attributeValues, int index){

        // Same resolution as getColorStateList, applied to appcompat's TintTypedArray.
        if (attributeValues.hasValue(index)){
            int resource = attributeValues.getResourceId(index,0);
            if (resource != 0){
                ColorStateList colorStateList = CompatResources.getColorStateList(context,resource);

                if (colorStateList != null){
                    return colorStateList;
                }
            }
        }
        return attributeValues.getColorStateList(index);
    }

    /**
     * Resolves a dimension, following a theme attribute reference when the value is one.
     */
    public static int getDimensionPixelSize(Context context,TypedArray attributeValues, int index, int defaultValue){
        TypedValue resolvedValue  = new TypedValue();
        // TYPE_ATTRIBUTE means the value points at a theme attribute such as ?attr/x; its id in
        // data is looked up in the current theme, and the temporary array is recycled before
        // returning.
        if (attributeValues.getValue(index,resolvedValue)&&resolvedValue.type == TypedValue.TYPE_ATTRIBUTE){
           int resource = resolvedValue.data;
           TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { resource });
           int resolvedPixelValue = array.getDimensionPixelSize(0,defaultValue);
           array.recycle();
           return resolvedPixelValue;
        }
        return attributeValues.getDimensionPixelSize(index,defaultValue);
    }

    /**
     * Resolves a drawable from the attribute's resource, falling back to the typed array.
     */
    public static Drawable getDrawable(Context context,TypedArray attributeValues,int index){
        if (attributeValues.hasValue(index)){

            int resource = attributeValues.getResourceId(index, 0);
            if (resource != 0){
                Drawable value = CompatResources.getDrawable(context,resource);

                if (value != null){
                    return value;
                }

            }
        }
        // Fallback
        return attributeValues.getDrawable(index);
    }

    static int getAttrOrDefault(TypedArray array, int index, int defaultAttrRes) {
        // Returns the index itself, not a value read from the array.
        return array.hasValue(index) ? index : defaultAttrRes;
    }

    public static FontFamily getFontFamilyCompat(Context context, TypedArray attributes, int index){
        if (attributes.hasValue(index)) {
            // Null when the attribute is unset or carries no resource id.
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return new FontFamily(context, resourceId);
            }
        }
        return null;
    }

    public static boolean isLargeFont(Context context){
        // A fontScale of 1.3 and above counts as large: 1.15 gives false, 1.3 gives true, and 2.0
        // also counts as extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isExtraLargeFont(Context context){
        return context.getResources().getConfiguration().fontScale >= 2;
    }
}
