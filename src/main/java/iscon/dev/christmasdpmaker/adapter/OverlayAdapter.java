/*
 * Shows overlay thumbnails from drawable resource ids in a list or grid and outlines one selected
 * row. getView inflates a row only when no recycled one is given and caches its views in a
 * ViewHolder tag. On every bind it sets the image and picks border_1 for the selected position and
 * border_2 for the others. selectedPosition only stores the index, so the outline moves when the
 * list rebinds its rows, for example after notifyDataSetChanged.
 */
package iscon.dev.christmasdpmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import iscon.dev.christmasdpmaker.R;

import java.util.ArrayList;

public class OverlayAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Each element is a drawable resource id passed straight to setImageResource; the constructor
     * replaces this initial list with the caller's list.
     */
    ArrayList<Integer> items = new ArrayList<Integer>();
    /**
     * Starts at 0, so the first thumbnail is outlined until another position is set.
     */
    int selectedPosition;
    int screenWidth;

    public OverlayAdapter(Activity activity, ArrayList<Integer> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id; the drawable is items.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false);
            holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.effect_thumb);

            holder.effectLayout = convertView.findViewById(R.id.ll_effect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.thumb.setImageResource(items.get(position));

        // Both branches set a background because a recycled row keeps the border it had for its
        // previous position.
        if (selectedPosition == position) {
            holder.effectLayout.setBackgroundResource(R.drawable.border_1);
        } else {
            holder.effectLayout.setBackgroundResource(R.drawable.border_2);
        }
        System.gc();
        return convertView;
    }


    public int selectedPosition(int position) {
        this.selectedPosition = position;
        return position;
    }

    static class ViewHolder {
        LinearLayout effectLayout;
        ImageView thumb;
    }
}
