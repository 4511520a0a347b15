/*
 * A single request-mode constant, compared against the mode a request carries.
 */
package util;

/**
 * The REQUEST_MODE values the server sends with a workflow request; a view-only request's objects
 * can't be removed.
 */
public class RequestMode {

	public static final long VIEW_ONLY = 2L;
}
