/*
 * Background Runnable that submits the answer. In mode 0 it first updates the answer duration,
 * then writes the answer JSON and uploads the zip. A successful upload sends message 3 to the
 * handler. An upload that returns false, or any exception, sets the assignment status to "3",
 * stores it through answerDao and sends message 4.
 */
package com.lornero.xmf.xmfp100.ui;

import org.json.JSONException;

final class SubmitAnswerTask implements Runnable {
    final AnswerActivity activity;

    SubmitAnswerTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.mode == 0) {
                activity.updateAnswerDuration();
            }
            activity.writeAnswerJson();
            if (activity.uploadAnswerZip()) {
                activity.handler.sendEmptyMessage(3);
            } else {
                activity.assignment.setStatusId("3");
                activity.answerDao.updateAssignment(activity.assignment.toContentValues(), activity.assignmentId, activity.userId,
                        activity.classId);
                activity.handler.sendEmptyMessage(4);
            }
            // Returning here means the fallback below runs only after an exception is caught.
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.assignment.setStatusId("3");
        activity.answerDao.updateAssignment(activity.assignment.toContentValues(), activity.assignmentId, activity.userId,
                activity.classId);
        activity.handler.sendEmptyMessage(4);
    }
}
