package iscon.dev.christmasdpmaker.Interface;

/**
 * Called when a touch starts on the photo, so the editor can hide the current sticker's border.
 */
public interface OnTouch {
    void removeBorder();
}
