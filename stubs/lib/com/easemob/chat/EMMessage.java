/*
 * Stand-in for the Easemob chat SDK's text message (see EMChatManager). Only the members the app calls.
 */
package com.easemob.chat;

public class EMMessage {

	private String from;
	private final String to;
	private final String text;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Package-private here; the SDK's getFrom is public.
	 */
	String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
