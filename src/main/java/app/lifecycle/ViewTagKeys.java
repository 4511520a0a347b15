/*
 * Holds the resource id that ViewOwnerUtils uses as its view tag key.
 */
package app.lifecycle;

public final class ViewTagKeys {
    public static final int viewTagKey = R.id.view_model_proxy_owner;
}
