// Stand-in for Minecraft's net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long data) {
        super(data);
    }

    /**
     * Always allocates, where Minecraft caches small values.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }
}
