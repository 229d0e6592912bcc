/*
 * Checks the launch screen's promoted apps and where its buttons lead. The apps are read from the
 * bundled app_list.json asset and shown both as slider pages and as list cards, in file order, and
 * each opens its appUrl with a VIEW intent. The start button opens the frame picker. setUp parses
 * the same asset, so expected counts and names follow whatever the file holds.
 */
package iscon.dev.christmasdpmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import iscon.dev.christmasdpmaker.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity activity;
    private JSONArray apps;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The "\A" delimiter matches only at the start of input, so next() returns the whole asset
        // as one token; an empty asset makes next() throw.
        apps = new JSONArray(new Scanner(activity.getAssets().open("app_list.json"), "UTF-8").useDelimiter("\\A").next());
    }

    private void assertView(String url) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(url, next.getDataString());
    }

    @Test
    public void showsPromotedAppsAndStartOpensFrames() throws Exception {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        ListView list = activity.findViewById(R.id.lvApps);
        assertEquals(apps.length(), pager.getAdapter().getCount());
        // getChildCount counts only laid-out rows, so it equals the entry count only while every
        // row fits on the test screen.
        assertEquals(apps.length(), list.getChildCount());
        for (int i = 0; i < apps.length(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            assertEquals(apps.getJSONObject(i).getString("appName"), name.getText().toString());
        }
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(SelectFrameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsAndSliderPagesOpenTheirApps() throws Exception {
        ListView list = activity.findViewById(R.id.lvApps);
        // Using rows 1 and 2 needs at least three entries in the asset.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertView(apps.getJSONObject(1).getString("appUrl"));

        int last = apps.length() - 1;
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Switching without smooth scrolling and then idling the looper lets the pager attach the
        // fragment for the last page before it is looked up.
        pager.setCurrentItem(last, false);
        ShadowLooper.idleMainLooper();
        // The tag follows the form "android:switcher:<pager id>:<position>", which the support
        // FragmentPagerAdapter gives to its page fragments.
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + last)
                .getView().findViewById(R.id.ivGalleryImage).performClick();
        assertView(apps.getJSONObject(last).getString("appUrl"));

        // With activity checks on, no activity answers the store VIEW intent, so the card falls
        // back to its toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(2).findViewById(R.id.card_view).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
