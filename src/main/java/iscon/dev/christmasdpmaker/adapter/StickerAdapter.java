/*
 * Supplies sticker thumbnails from drawable resource ids to a list or grid. getView inflates
 * item_sticker only when no recycled row is given and caches the image and layout views in a
 * ViewHolder tag. On every bind it sets the image for the position. selectedPosition stores an
 * index and returns it unchanged.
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

public class StickerAdapter extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater = null;
    ArrayList<Integer> stickers = new ArrayList<Integer>();
    int selectedPosition;
    int screenWidth;

    public StickerAdapter(Activity activity, ArrayList<Integer> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the resource id; the drawable is stickers.get(position).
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
        // convertView is null only when there is no row to recycle; otherwise the holder tagged on
        // that row is reused, skipping the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
            holder = new ViewHolder();
            holder.stickerImage = convertView.findViewById(R.id.item_sticker);

            holder.effectLayout = convertView.findViewById(R.id.ll_effect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stickerImage.setImageResource(stickers.get(position));

        System.gc();
        return convertView;
    }


    public int selectedPosition(int position) {
        this.selectedPosition = position;
        return position;
    }

    static class ViewHolder {
        LinearLayout effectLayout;
        ImageView stickerImage;
    }
}
