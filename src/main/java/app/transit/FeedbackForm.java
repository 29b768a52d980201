/*
 * Holds feedback texts; the report can only be set, and the headline, user message and mail can
 * only be cleared to null.
 */
package app.transit;

public final class FeedbackForm {

	private String reportHeadline;

	private String report;

	private String userMessage;

	private String userMail;

	public final void clearReportHeadline() {
		reportHeadline = null;
	}

	public final void setReport(String text) {
		report = text;
	}

	public final void clearUserMessage() {
		userMessage = null;
	}

	public final void clearUserMail() {
		userMail = null;
	}
}
