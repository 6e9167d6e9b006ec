/*
 * Holds a feedback report's headline, user message, user mail and report text. The report text can
 * only be set, and the other three can only be cleared to null.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

public final class FeedbackReport
{
    private String reportHeadline;
    private String userMessage;
    private String userMail;
    private String report;

    public final void clearHeadline()
    {
        reportHeadline = null;
    }

    public final void setReport(String report)
    {
        this.report = report;
    }

    public final void clearUserMessage()
    {
        userMessage = null;
    }

    public final void clearUserMail()
    {
        userMail = null;
    }
}
