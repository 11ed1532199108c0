/* Stand-in for TextDrawable's ColorGenerator (see TextDrawable): picks a colour from a small palette by a key's hash. */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    public static final ColorGenerator DEFAULT = new ColorGenerator(
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE);

    private final int[] colors;

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}
