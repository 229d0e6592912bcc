/*
 * Builds a three-column grid of the drawables frame_1 to frame_18 and, when a cell is tapped,
 * stores that frame's drawable id in the static pos before the gallery is opened. The storage
 * permission is checked first: below Android M, or when it is already granted, the picker opens at
 * once; otherwise a runtime request is made and only a granted answer opens it. A picked image's
 * content URI is turned into a file path by ImageEditingActivity.getAbsoluteFilePath and handed to
 * the editor as the "imagepath" extra.
 */
package iscon.dev.christmasdpmaker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.adapter.SelectFrameAdapter;
import iscon.dev.christmasdpmaker.model.FrameSelectionModel;

import java.util.ArrayList;

/**
 * The 18 frames; a tap keeps the frame in pos, then a gallery pick opens the editor with the
 * photo's path.
 */
public class SelectFrameActivity extends AppCompatActivity implements SelectFrameAdapter.FrameSelection {

    /**
     * The drawable id of the chosen frame, read by ImageEditingActivity.
     */
    public static int pos;
    /**
     * Ties onRequestPermissionsResult back to the storage request made on a frame tap.
     */
    private static final int MY_REQUEST_CODE = 1001;
    /**
     * Checked in onActivityResult so that only a finished gallery pick opens the editor.
     */
    private static final int REQ_GALLERY = 101;
    private ArrayList<FrameSelectionModel> frames = new ArrayList<>();

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_GALLERY);
    }

    @Override
    public void setOnFrameClickListener(int position) {
        // pos is set before the permission check, so the choice is kept while the permission
        // dialog is up and is ready when the editor starts.
        pos = frames.get(position).getFrameThumb();
        // Below M there are no runtime permissions, so the permission held from install is enough;
        // requestPermissions is only reached on M or later.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
        } else {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the user on the grid, and data is only read when the result is
        // RESULT_OK.
        if (requestCode == REQ_GALLERY && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ImageEditingActivity.class);
            intent.putExtra("imagepath", ImageEditingActivity.getAbsoluteFilePath(this, data.getData()));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        // getIdentifier returns 0 for a name it can't find, so every frame_1 to frame_18 must
        // exist as a drawable or that cell holds id 0.
        for (int i = 1; i <= 18; i++) {
            frames.add(new FrameSelectionModel(getResources().getIdentifier("frame_" + i, "drawable", getPackageName())));
        }
        RecyclerView rvFrames = findViewById(R.id.rvFrames);
        rvFrames.setLayoutManager(new GridLayoutManager(this, 3));
        rvFrames.setAdapter(new SelectFrameAdapter(this, frames, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or the empty arrays Android hands back when the request is interrupted, leaves
        // the grid without opening the gallery.
        if (requestCode == MY_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }
}
