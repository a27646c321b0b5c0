/*
 * Holds an email's subject, message and varargs recipient addresses in package-visible fields.
 */
package com.galreria.boats.common;

public class CompetitionEmail{
	String message, subject;
	String[] toEmails;
	
	public CompetitionEmail(String subject, String message, String... toEmails) {
		this.message = message;
		this.subject = subject;
		this.toEmails = toEmails;
	}
	
}
