package iscon.dev.christmasdpmaker.model;

/**
 * One frame of the frame choice: its drawable resource id.
 */
public class FrameSelectionModel {

    private int frameThumb;

    public FrameSelectionModel(int frameThumb) {
        this.frameThumb = frameThumb;
    }

    public int getFrameThumb() {
        return frameThumb;
    }
}
