/*
 * Looks up string resources by name within the package that owns the StringIds.packageMarker
 * resource, which is resolved once in the constructor.
 */
package app.auth.client;

import android.content.Context;
import android.content.res.Resources;

import javax.annotation.Nullable;

import common.StringIds;

public class StringResourceLookup {
    private final String packageName;
    private final Resources resources;

    public StringResourceLookup(Context context) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        this.packageName = this.resources.getResourcePackageName(StringIds.packageMarker);
    }

    @Nullable
    public String getStringByName(String str) {
        int identifier = this.resources.getIdentifier(str, "string", this.packageName);
        // getIdentifier returns 0 for an unknown name, which becomes null instead of a
        // Resources.NotFoundException.
        return identifier == 0 ? null : this.resources.getString(identifier);
    }

}
