/*
 * Lists promoted apps, each as a card with a Glide-loaded image and a name, and opens the app's
 * link when the card is tapped. Rows are inflated once and their views cached in a ViewHolder tag.
 * Every bind then rewires the card's click listener and refills the text and image for the current
 * position. Links open through an ACTION_VIEW intent, and a toast is shown when no activity can
 * handle it.
 */
package iscon.dev.christmasdpmaker.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.model.AppList;

import java.util.ArrayList;

public class SplashAppListAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    ArrayList<AppList> apps = new ArrayList<>();
    SparseBooleanArray selectedItems;
    private Activity activity;

    public SplashAppListAdapter(Activity activity, ArrayList<AppList> apps) {
        this.apps = apps;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray(apps.size());
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.splash_list_item, parent, false);
            holder = new ViewHolder();
            holder.appImage = convertView.findViewById(R.id.ivApp);
            holder.appName = convertView.findViewById(R.id.txtName);
            holder.appLayout = convertView.findViewById(R.id.llApp);
            holder.cardView = convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener captures this bind's position, so it is replaced on each bind; otherwise a
        // recycled card would open the app of the row it showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.appName.setText(apps.get(position).getAppName());
        // A TextView scrolls marquee text only while selected, which matters if the layout
        // ellipsizes the name as a marquee.
        holder.appName.setSelected(true);

        // Glide shows the launcher icon until the image loads, then cross-fades it in, cropped to
        // fill the view; a new load into a recycled ImageView replaces its earlier pending
        // request.
        Glide.with(activity).load(apps.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.appImage);
        System.gc();
        return convertView;
    }

    static class ViewHolder {
        ImageView appImage;
        TextView appName;
        LinearLayout appLayout;
        LinearLayout cardView;
    }
}
