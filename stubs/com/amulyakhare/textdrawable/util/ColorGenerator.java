/* Stand-in for TextDrawable's ColorGenerator (see TextDrawable): picks a colour from a small palette by a key's hash. */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    /**
     * This palette differs from the library's DEFAULT.
     */
    public static final ColorGenerator DEFAULT = new ColorGenerator(
            0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFFBF360C, 0xFF6A1B9A, 0xFF00695C, 0xFF5D4037, 0xFF37474F);

    private final int[] colors;

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}
