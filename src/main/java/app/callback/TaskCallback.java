/*
 * Declares the listener that a background task drives, with one method for each stage of its life.
 */
package app.callback;

/**
 * What a background request hands its result to: started before the request, the response body
 * when it completes, or a notice that it was cancelled.
 */
public interface TaskCallback {
	void onTaskStarted();

	void onTaskComplete(String result);

	void onCancelled();
}
