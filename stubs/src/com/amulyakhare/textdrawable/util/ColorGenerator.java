// Stand-in for com.amulyakhare.textdrawable.util.ColorGenerator (TextDrawable library): picks a
// colour for a key from a fixed palette, always the same colour for the same key. MATERIAL's
// palette holds mid-tone colours on which white text stays readable.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[] {
            0xffd32f2f, 0xffc2185b, 0xff7b1fa2, 0xff512da8, 0xff303f9f, 0xff1976d2,
            0xff0288d1, 0xff00796b, 0xff388e3c, 0xff689f38, 0xfff57c00, 0xffe64a19,
            0xff5d4037, 0xff616161, 0xff455a64 });

    private final int[] cores;

    private ColorGenerator(int[] cores) {
        this.cores = cores;
    }

    public int getColor(Object key) {
        // A negative hashCode picks a different colour here than in the real class, which takes
        // Math.abs(hashCode) % size.
        return cores[Math.floorMod(key.hashCode(), cores.length)];
    }
}
