/*
 * Holds one feedback row: device and user row ids fixed at construction, plus a mutable row id,
 * feedback id, two text fields and a sync failure count.
 */
package app.feedback.db;

public final class FeedbackEntity {

  private final int deviceRowId;
  private final int userRowId;

  /**
   * A default of 0 is bound as NULL by the insert statement through nullif.
   */
  private int rowId = 0;
  /**
   * Starts at -1 until set, and is stored and read as a long.
   */
  private long feedbackId = -1L;
  /**
   * Both strings start as "", but an entity loaded by getByRowId holds null when the column is
   * NULL.
   */
  private String feedInfoJson = "";
  private String guestMam = "";
  private int syncFailedCounter = 0;

  public FeedbackEntity(int deviceRowId, int userRowId) {
    this.deviceRowId = deviceRowId;
    this.userRowId = userRowId;
  }

  public final int getDeviceRowId() {
    return deviceRowId;
  }

  public final String getFeedInfoJson() {
    return feedInfoJson;
  }

  public final long getFeedbackId() {
    return feedbackId;
  }

  public final String getGuestMam() {
    return guestMam;
  }

  public final int getRowId() {
    return rowId;
  }

  public final int getSyncFailedCounter() {
    return syncFailedCounter;
  }

  public final int getUserRowId() {
    return userRowId;
  }

  public final void setFeedInfoJson(String feedInfoJson) {
    this.feedInfoJson = feedInfoJson;
  }

  public final void setFeedbackId(long feedbackId) {
    this.feedbackId = feedbackId;
  }

  public final void setGuestMam(String guestMam) {
    this.guestMam = guestMam;
  }

  public final void setRowId(int rowId) {
    this.rowId = rowId;
  }

  public final void setSyncFailedCounter(int syncFailedCounter) {
    this.syncFailedCounter = syncFailedCounter;
  }

}
