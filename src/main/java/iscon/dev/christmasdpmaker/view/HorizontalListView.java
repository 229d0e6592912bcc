package iscon.dev.christmasdpmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of the adapter's items side by side that scrolls sideways and reports a tapped item to
 * its OnItemClickListener.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
