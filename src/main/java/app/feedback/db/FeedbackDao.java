/*
 * Declares feedback row operations: delete, update, and lookup by row id.
 */
package app.feedback.db;

public interface FeedbackDao {
    public void delete(FeedbackEntity feedbackEntity);

    public void update(FeedbackEntity feedbackEntity);

    public FeedbackEntity getByRowId(int rowId);
}
