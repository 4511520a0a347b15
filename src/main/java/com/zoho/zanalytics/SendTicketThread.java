/*
 * Sends a feedback ticket off the UI thread. run stores the ticket locally through DataWrapper,
 * posts it with ApiEngine.addFeedback and, on a success status, uploads each bitmap against the
 * feed id the server returns. Every setter must be called before start(), because run reads
 * hostActivity, keepOpen, ticket, deviceInfo and userInfo without null checks, and keepOpen is
 * unboxed in !keepOpen. UI work (finishing the activity, callbacks, the toast) is posted back with
 * runOnUiThread. The stored row is deleted on a rejected response, on an exception, or once the
 * ticket's attachment list is empty; a null response leaves it stored.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

class SendTicketThread extends Thread {

    private Activity hostActivity;
    private Boolean keepOpen;
    private SupportStatus supportStatus;
    private AttachmentStatus attachmentStatus;
    private Ticket ticket;
    private DInfo deviceInfo;
    private UInfo userInfo;

    void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    void setAttachmentStatus(AttachmentStatus attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    void setKeepOpen(Boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    void setSupportStatus(SupportStatus supportStatus) {
        this.supportStatus = supportStatus;
    }

    void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    void setDeviceInfo(DInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setUserInfo(UInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // Starts as "-1" so the catch block still has an id to pass to deleteTicket if
        // insertTicket itself throws.
        String ticketId = "-1";
        try {
            ticketId = String.valueOf(DataWrapper.insertTicket(ticket));
            String response = ApiEngine.INSTANCE.addFeedback(ticket, deviceInfo, userInfo);
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                if (Validator.instance.isSuccessStatus(jsonObject)) {
                    // This is only posted to the UI thread, so the activity may finish and
                    // onSuccess may fire while the attachment uploads below are still running on
                    // this thread.
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!keepOpen){
                                hostActivity.finish();
                            }
                            if (supportStatus != null) {
                                supportStatus.onSuccess();
                            } else {
                                // Used only when no SupportStatus was supplied, as the default
                                // success notice.
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.q), Toast.LENGTH_SHORT).show();

                            }
                        }

                    });
                    // The server's numeric "data" field becomes the feed id and is saved to the
                    // row. If getLong throws, the outer catch deletes the row and posts onFailure,
                    // even though the success runnable was already posted.
                    ticket.setFeedId(String.valueOf(jsonObject.getLong("data")));
                    DataWrapper.updateTicketField(ticketId, "feedid", ticket.getFeedId());
                    // Bitmaps are uploaded one at a time, each inside its own try, so one failing
                    // upload does not stop the rest. The attachment map turns each bitmap into the
                    // attachment entry reported to the listener.
                    for (int k = 0; k < ticket.getBitmaps().size(); k++) {
                        try {
                            String response1 = ApiEngine.INSTANCE.uploadAttachment(ticket.getFeedId(), ticket.getBitmaps().get(k));
                            if (response1 != null) {
                                JSONObject json = new JSONObject(response1);
                                if (Validator.instance.isSuccessStatus(json)) {
                                    if (attachmentStatus != null) {
                                        attachmentStatus.onAttachmentSent(ticket.getAttachmentMap().get(ticket.getBitmaps().get(k)));
                                    }
                                } else {
                                    if (attachmentStatus != null) {
                                        attachmentStatus.onAttachmentFailed(ticket.getAttachmentMap().get(ticket.getBitmaps().get(k)));
                                    }
                                }
                                // Any parsed response, success or not, removes the attachment from
                                // the list and saves the remaining list comma-joined to the row. A
                                // null response keeps it listed.
                                ticket.getAttachments().remove(ticket.getAttachmentMap().get(ticket.getBitmaps().get(k)));
                                DataWrapper.updateTicketField(ticketId, "attachments", TextUtils.join(",", ticket.getAttachments()));
                            } else {
                                if (attachmentStatus != null) {
                                    attachmentStatus.onAttachmentFailed(ticket.getAttachmentMap().get(ticket.getBitmaps().get(k)));
                                }
                            }
                        } catch (Exception e) {
                            Utils.logThrowable(e);
                        }
                    }

                    // The row is kept while anything is still listed. Example: with 3 bitmaps and
                    // 1 null upload response, the size is 1 and the row stays.
                    if (ticket.getAttachments().size() == 0) {
                        DataWrapper.deleteTicket(ticketId);
                    }

                } else {
                    // Rejected by the server: the row is deleted and onFailure is posted; no toast
                    // appears on this path.
                    DataWrapper.deleteTicket(ticketId);
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!keepOpen){
                                hostActivity.finish();
                            }
                            if (supportStatus != null) {
                                supportStatus.onFailure();
                            }
                        }

                    });
                }
            } else {
                // Null response: failure is reported, but unlike the rejected and exception paths
                // the stored row is not deleted.
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!keepOpen){
                            hostActivity.finish();
                        }
                        if (supportStatus != null) {
                            supportStatus.onFailure();
                        }
                    }

                });
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
            DataWrapper.deleteTicket(ticketId);
            hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!keepOpen){
                        hostActivity.finish();
                    }
                    if (supportStatus != null) {
                        supportStatus.onFailure();
                    }
                }

            });
        }

    }
}
