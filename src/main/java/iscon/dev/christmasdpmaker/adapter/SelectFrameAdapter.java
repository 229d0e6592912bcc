/*
 * Feeds a RecyclerView of frame thumbnails from FrameSelectionModel items and reports taps by
 * position. onCreateViewHolder inflates item_frame_selection, and Holder looks up its image view
 * once. onBindViewHolder sets the model's thumbnail resource, stretched with FIT_XY, and attaches
 * a click listener. A tap calls FrameSelection.setOnFrameClickListener with the position captured
 * at bind time, and getItem turns that position back into the model.
 */
package iscon.dev.christmasdpmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.model.FrameSelectionModel;

import java.util.ArrayList;

public class SelectFrameAdapter extends RecyclerView.Adapter<SelectFrameAdapter.Holder> {


    private Activity activity;
    private static LayoutInflater inflater = null;
    ArrayList<FrameSelectionModel> frames = new ArrayList<FrameSelectionModel>();
    /**
     * Read when a tap happens, not when the row is bound, so setOnItemClickListner also changes
     * the target for rows already on screen.
     */
    private FrameSelection clickListner;

    public SelectFrameAdapter(Activity activity, ArrayList<FrameSelectionModel> frames, FrameSelection clickListner) {
        this.activity = activity;
        this.frames = frames;
        inflater = LayoutInflater.from(this.activity);
        this.clickListner = clickListner;
        Log.i("jj", "onBindViewHolder: " + frames);
    }

    public FrameSelectionModel getItem(int position) {
        return frames.get(position);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        Log.i("jj", "onBindViewHolder: " + position);
        holder.ivThumb.setImageResource(frames.get(position).getFrameThumb());
        // A fresh listener is set on every bind, replacing the one a recycled holder carried for
        // its old position.
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.setOnFrameClickListener(position);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_frame_selection, parent, false);
        return new Holder(view);
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivThumb;

        public Holder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_frame);
        }
    }

    public void setOnItemClickListner(FrameSelection clickListner) {
        this.clickListner = clickListner;
    }

    public interface FrameSelection {
        void setOnFrameClickListener(int position);
    }
}
