package net.lanvefen.android.controlatnotification.billing;

/**
 * A billing response code with its message. Code 0 is success.
 */
public class PurchaseResult {
	private final int response;
	private final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public String getMessage() {
		return message;
	}
}
