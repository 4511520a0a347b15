/*
 * Declares attachment operations: delete or update one entity; fetch or delete rows by feedback
 * row id.
 */
package app.feedback.db;

import java.util.List;

public interface AttachmentDao {
    public void delete(AttachmentEntity attachmentEntity);

    public void update(AttachmentEntity attachmentEntity);

    public List<AttachmentEntity> getByFeedbackRowId(int feedbackRowId);

    public void deleteByFeedbackRowId(int feedbackRowId);

}
