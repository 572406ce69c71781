/*
 * Plain data holder for one control row: its id, icon resource, title and message texts, and an
 * enabled flag.
 */
package net.lanvefen.android.controlatnotification.controls;

public class ControlItem {
	public int controlId;
	public int iconRes;
	public String title;
	public String message;
	public boolean enabled;

	public ControlItem(int controlId, int iconRes, String title,
			String message, boolean enabled) {
		this.controlId = controlId;
		this.iconRes = iconRes;
		this.title = title;
		this.message = message;
		this.enabled = enabled;
	}
}
