/*
 * Shows one promotion slide. The factory stores an AppList in the fragment's arguments, and
 * onCreateView reads it back, loads its image by name from a remote image folder with Glide, and
 * opens its URL when the image is tapped.
 */
package iscon.dev.christmasdpmaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.model.AppList;

public class SliderFragment extends Fragment {

    AppList appList;

    /**
     * Arguments are kept by the framework when the fragment is recreated, which a constructor
     * parameter would not be.
     */
    public static SliderFragment createInstance(AppList appList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AppList", appList);
        SliderFragment fragment = new SliderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slider, container, false);
        ImageView imgSlider = view.findViewById(R.id.ivGalleryImage);

        Bundle bundle = getArguments();
        if (bundle != null) {
            appList = bundle.getParcelable("AppList");

            if (appList != null) {
                // A null or empty image name skips the Glide load, and the ImageView stays blank.
                if (appList.getAppImage() != null && !appList.getAppImage().equals("")) {
                    Glide.with(getActivity()).load("http://images.example/dj/images/" + appList.getAppImage()).into(imgSlider);
                }
            }
        }

        imgSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose an app, such as a browser, that can open the
                // parsed address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.getAppUrl()));
                startActivity(intent);
            }
        });

        return view;
    }
}
