package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void introScreenStarts() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ImageView logo = (ImageView) intro.findViewById(R.id.intro_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(intro.isAlived);
	}
}
