/*
 * Checks the Done button of AddTextActivity: typed text gives RESULT_OK and a bitmap with a
 * non-zero size, while spaces alone are trimmed to nothing and give RESULT_CANCELED.
 */
package iscon.dev.christmasdpmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import iscon.dev.christmasdpmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    /**
     * Each call builds a fresh activity, so the two results come from separate instances.
     */
    private AddTextActivity done(String text) {
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etText)).setText(text);
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void doneDrawsTheTypedTextOrCancelsWhenEmpty() {
        // textBitmap is static and outlives activities, so it is cleared first; otherwise a bitmap
        // left by an earlier run could pass the size check.
        AddTextActivity.textBitmap = null;
        assertEquals(Activity.RESULT_OK, shadowOf(done("Merry Christmas")).getResultCode());
        assertTrue(AddTextActivity.textBitmap.getWidth() > 0 && AddTextActivity.textBitmap.getHeight() > 0);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(done("   ")).getResultCode());
    }
}
