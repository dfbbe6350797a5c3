// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17, 0x6699D8);
    public static final MapColor COLOR_BLUE = new MapColor(25, 0x334CB2);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);

    public final int id;

    /**
     * The colour value is dropped; Minecraft's MapColor keeps it as col.
     */
    private MapColor(int id, int col) {
        this.id = id;
    }
}
