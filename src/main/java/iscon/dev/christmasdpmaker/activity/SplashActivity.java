/*
 * Reads the bundled app_list.json into appLists with Gson before any view is bound, so the slider
 * and the list show the same parsed entries. The ViewPager's adapter makes one SliderFragment per
 * entry, and the ListView uses SplashAppListAdapter over the same list. The Start button opens
 * SelectFrameActivity. If the asset can't be read, the IOException is only printed and both views
 * stay empty.
 */
package iscon.dev.christmasdpmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.adapter.SplashAppListAdapter;
import iscon.dev.christmasdpmaker.model.AppList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher screen: the promoted apps as slider pages and as a list, both from app_list.json in the
 * assets, and Start on to the frames.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the pager adapter and the list adapter; filled once in onCreate, before bindView
     * runs.
     */
    private ArrayList<AppList> appLists = new ArrayList<>();

    private void getAppList() {
        try {
            InputStreamReader reader = new InputStreamReader(getAssets().open("app_list.json"), "UTF-8");
            // The JSON must be a top-level array of objects whose keys match AppList's fields; the
            // parsed array's entries are copied into the list.
            appLists.addAll(Arrays.asList(new Gson().fromJson(reader, AppList[].class)));
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void bindView() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps the fragments it has made in the fragment manager, so getItem
        // is called only the first time a page is needed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SliderFragment.createInstance(appLists.get(position));
            }

            @Override
            public int getCount() {
                return appLists.size();
            }
        });

        ListView lvApps = findViewById(R.id.lvApps);
        lvApps.setAdapter(new SplashAppListAdapter(this, appLists));

        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, SelectFrameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getAppList();
        bindView();
    }
}
