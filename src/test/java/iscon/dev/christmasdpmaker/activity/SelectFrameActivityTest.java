/*
 * Drives the frame picker under Robolectric. Tapping a frame stores the chosen drawable in the
 * static pos. It then either asks for storage read permission or, once that is held, starts a
 * gallery pick. The pick result is resolved through the provider registered under "media", whose
 * path must reach the editor as its "imagepath" extra. The test checks the ask-first route and
 * then the already-granted route, in that order, on one activity.
 */
package iscon.dev.christmasdpmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import iscon.dev.christmasdpmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameActivityTest {

    private SelectFrameActivity activity;

    /**
     * n is 1-based over the RecyclerView's laid-out children, so clickFrame(2, frame_2) taps child
     * index 1. The method checks that the tap stored the expected drawable id in pos, then returns
     * the next started intent, or null if none was started.
     */
    private Intent clickFrame(int n, int frame) {
        RecyclerView frames = activity.findViewById(R.id.rvFrames);
        frames.getChildAt(n - 1).findViewById(R.id.iv_frame).performClick();
        assertEquals(frame, SelectFrameActivity.pos);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void frameThenPermissionThenPhotoOpensEditor() throws Exception {
        String photo = ImageEditingActivityTest.photo(4, 4);
        // The provider hands back this path for the picked content Uri, so the editor's extra can
        // be compared to it.
        ImageEditingActivityTest.GalleryProvider.path = photo;
        Robolectric.setupContentProvider(ImageEditingActivityTest.GalleryProvider.class, "media");
        activity = Robolectric.buildActivity(SelectFrameActivity.class).setup().get();

        // Without the permission, the first tap must not produce a gallery pick; a storage read
        // request is recorded instead.
        assertNotEquals(Intent.ACTION_PICK, clickFrame(2, R.drawable.frame_2).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Feeding back a granted result stands for the user accepting, and the pick for the frame
        // already chosen then starts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permission is held at application level, the next tap skips the request and
        // starts the pick at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = clickFrame(5, R.drawable.frame_5);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult sends RESULT_OK and the content Uri to the activity as the result of this
        // pick, which leads to the editor being started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getStringExtra("imagepath"));
    }
}
