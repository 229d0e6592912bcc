package iscon.dev.christmasdpmaker.helper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the photo. Each one replaces the ImageView's colour filter with its own
 * ColorMatrix, so no two effects give the same picture; applyEffectNone clears it.
 */
public class Effects {

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void apply(ImageView imageView, float[] matrix) {
        apply(imageView, new ColorMatrix(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /**
     * Scales each channel, then adds the same offset to all three.
     */
    private static float[] scale(float red, float green, float blue, float offset) {
        return new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static ColorMatrix tinted(float saturation, float red, float green, float blue) {
        ColorMatrix matrix = saturation(saturation);
        matrix.postConcat(new ColorMatrix(scale(red, green, blue, 0)));
        return matrix;
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, tinted(0, 1f, 0.89f, 0.71f));
    }

    // Inverted
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, scale(-1, -1, -1, 255));
    }

    // Warm
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(1.2f, 1f, 0.8f, 0));
    }

    // Cool
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(0.8f, 1f, 1.2f, 0));
    }

    // Faded
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(0.7f, 0.7f, 0.7f, 60));
    }

    // Vivid
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    // High contrast
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, scale(1.5f, 1.5f, 1.5f, -64));
    }

    // Muted
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    // Channels swapped: red from blue, green from red, blue from green
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Red tint
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, tinted(0, 1.3f, 0.6f, 0.6f));
    }

    // Green tint
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, tinted(0, 0.6f, 1.3f, 0.6f));
    }

    // Blue tint
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, tinted(0, 0.6f, 0.6f, 1.3f));
    }

    // Bright
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, scale(1, 1, 1, 50));
    }

    // Dark
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0));
    }

    // Vintage: muted and warm
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, tinted(0.5f, 1.1f, 1f, 0.8f));
    }

    // Golden
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, tinted(0.8f, 1.2f, 1.1f, 0.5f));
    }

    // Black and white with high contrast
    public static void applyEffect22(ImageView imageView) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(new ColorMatrix(scale(2, 2, 2, -128)));
        apply(imageView, matrix);
    }
}
