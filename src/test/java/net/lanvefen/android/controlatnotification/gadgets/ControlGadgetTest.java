/*
 * Tests how ControlGadget handles toggles that arrive while a change is still in progress, using a
 * gadget that only records the switch requests it makes.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlGadgetTest {
	/** A control whose switch only records what it was asked for. */
	static class RecordingGadget extends ControlGadget {
		/**
		 * What getState reports; the tests set it to fake the settled state.
		 */
		int state = 0;
		final List<Boolean> requests = new ArrayList<>();

		RecordingGadget(Context context) {
			super(context);
		}

		@Override public int getState(Context context) { return state; }
		@Override public int getIconRes(boolean on) { return 0; }
		@Override public CharSequence getTitle() { return ""; }
		@Override public void onReceive(Context context, Intent intent) { }
		@Override protected void setState(Context context, boolean on) { requests.add(on); }
		@Override public int getLabelRes() { return 0; }
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingGadget gadget = new RecordingGadget(context);

	@Test
	public void toggleWhileBusyIsReplayedOnceTheChangeSettles() {
		// From state 0 the first toggle asks to switch on; the second comes while that change is
		// pending and is held back.
		gadget.requestToggle(context);
		gadget.requestToggle(context);
		assertEquals(asList(true), gadget.requests);
		// Applying 2 leaves the held toggle waiting and the current state at 5.
		gadget.applyState(context, 2);
		assertEquals(5, gadget.getCurrentState(context));
		// Settling at 1 replays the held toggle as a request to switch off.
		gadget.applyState(context, 1);
		assertEquals(asList(true, false), gadget.requests);
		// The replay is made once, even when the control settles against it.
		gadget.state = 1;
		gadget.applyState(context, 1);
		assertEquals(1, gadget.getCurrentState(context));
		assertEquals(2, gadget.requests.size());
	}

	@Test
	public void queuedToggleThatMatchesTheSettledStateIsDropped() {
		gadget.requestToggle(context);
		gadget.requestToggle(context);
		gadget.requestToggle(context);
		gadget.state = 1;
		// Settling at 1 sends nothing more, because the held toggles match the state the control
		// reached.
		gadget.applyState(context, 1);
		assertEquals(asList(true), gadget.requests);
		assertEquals(1, gadget.getCurrentState(context));
	}
}
