/*
 * Checks that getPositionViewId maps a control id through the saved order to a view id at that
 * position. The second argument picks the view kind: 1 button, 2 image, 3 indicator, 4 title.
 */
package net.lanvefen.android.controlatnotification.controls;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.lanvefen.android.controlatnotification.R;

@RunWith(RobolectricTestRunner.class)
public class ControlUtilsTest {
	@Test
	public void positionViewIdFollowsTheSavedOrder() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("control_item_order", "3,0,1,2,4,5").commit();
		// With order 3,0,1,2,4,5, control 3 sits at position 0 and control 2 at position 3.
		assertEquals(R.id.btn_pos0, ControlUtils.getPositionViewId(context, 1, 3));
		assertEquals(R.id.img_pos1, ControlUtils.getPositionViewId(context, 2, 0));
		assertEquals(R.id.ind_pos3, ControlUtils.getPositionViewId(context, 3, 2));
		assertEquals(R.id.text_pos5, ControlUtils.getPositionViewId(context, 4, 5));
		// A control missing from the order falls back to the first button.
		assertEquals(R.id.btn_pos0, ControlUtils.getPositionViewId(context, 2, 9));
	}
}
