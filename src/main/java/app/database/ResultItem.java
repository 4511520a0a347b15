/*
 * Holds three strings, set once in the constructor and read through getters. There are no setters
 * and no validation, so any value may be null.
 */
package app.database;

/**
 * One object's outcome of a group membership change: its account name, the status and the
 * server's message.
 */
public class ResultItem {
	private String accountName;
	private String status;
	private String message;

	public ResultItem(String accountName, String status, String message) {
		this.accountName = accountName;
		this.status = status;
		this.message = message;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
