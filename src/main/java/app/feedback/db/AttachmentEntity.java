/*
 * Holds one attachment row: the owning feedback row id, fixed at construction, plus a mutable row
 * id, file URI, three type flags and a sync failure count.
 */
package app.feedback.db;

public final class AttachmentEntity {

  private final int feedbackRowId;

  /**
   * A default of 0 is bound as NULL by the insert statement through nullif.
   */
  private int rowId = 0;

  /**
   * Starts as "", but an entity loaded by getByFeedbackRowId holds null when the column is NULL.
   */
  private String fileUri = "";

  private boolean isLogFile = false;
  private boolean isDiagnosticsFile = false;
  private boolean isImageFile = false;
  /**
   * deleteByFeedbackRowId removes the row only once this reaches 3 or more.
   */
  private int syncFailedCounter = 0;

  public AttachmentEntity(int feedbackRowId) {
    this.feedbackRowId = feedbackRowId;
  }

  public final int getFeedbackRowId() {
    return feedbackRowId;
  }

  public final String getFileUri() {
    return fileUri;
  }

  public final int getRowId() {
    return rowId;
  }

  public final int getSyncFailedCounter() {
    return syncFailedCounter;
  }

  public final boolean isDiagnosticsFile() {
    return isDiagnosticsFile;
  }

  public final boolean isImageFile() {
    return isImageFile;
  }

  public final boolean isLogFile() {
    return isLogFile;
  }

  public final void setDiagnosticsFile(boolean isDiagnosticsFile) {
    this.isDiagnosticsFile = isDiagnosticsFile;
  }

  public final void setFileUri(String fileUri) {
    this.fileUri = fileUri;
  }

  public final void setImageFile(boolean isImageFile) {
    this.isImageFile = isImageFile;
  }

  public final void setLogFile(boolean isLogFile) {
    this.isLogFile = isLogFile;
  }

  public final void setRowId(int rowId) {
    this.rowId = rowId;
  }

  public final void setSyncFailedCounter(int syncFailedCounter) {
    this.syncFailedCounter = syncFailedCounter;
  }

}
