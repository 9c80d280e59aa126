/*
 * Holds only the new feedback's ID. The images for that feedback are sent afterwards, so this
 * reply has to arrive before they can be uploaded.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Feedback/SubmitFeedback，返回的 FeedbackId 用于上传图片
 */
public class FeedBackSuccEnerty extends SuccessEnerty {
    private String feedbackId;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }
}
