/*
 * Exercises the Create integration through simulated player clicks. It places cables, encases them
 * with casings, removes casings with the wrench, puts a wired modem into a casing, and adds and
 * removes brackets. It also checks that an encased ComputerCraft cable still joins wired networks.
 * Each test holds a stack, calls use on a position, then checks block ids, state properties, block
 * entities, consumed counts, dropped items and, after a tick, the client's copy of the world. The
 * static block marks Create as loaded, so every test here takes the Create-dependent paths.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.bracket.BracketBlock;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.blockentity.EncasedCasingBlockEntity;
import net.garvivik.hexperipherals.encase.CableBracketing;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

class CreateJobsTest extends ModTest {
    static {
        // This runs when the class initialises, before any test method, so every test in this
        // class sees Create as present.
        ModList.get().setLoaded("create", true);
    }

    /**
     * A and B are east neighbours, and so are C and D; the pairs sit three blocks apart along z,
     * so no block of one pair touches a block of the other.
     */
    private static final BlockPos A = new BlockPos(0, 65, 0), B = A.east(), C = new BlockPos(0, 65, 3), D = C.east();

    /**
     * The stack that setItemInHand stores is the one returned, so a caller can read later how many
     * items each use consumed from it.
     */
    private ItemStack hold(String id, int count) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Places the item's block at each pos as a player does, on top of a stone block. */
    private void place(String id, BlockPos... at) {
        for (BlockPos pos : at) {
            // Stone under each target gives a face to click; using the UP face of pos.below() puts
            // the held block at pos itself.
            level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            hold(id, 1);
            use(pos.below(), Direction.UP);
        }
    }

    private void useWith(String id, BlockPos pos) {
        hold(id, 1);
        use(pos, Direction.UP);
    }

    /**
     * The registry id of whatever block is at pos, such as "computercraft:cable", for comparison
     * with the expected string.
     */
    private String id(BlockPos pos) {
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString();
    }

    private boolean east(BlockPos pos) {
        // getValue throws if the state has no EAST property, so callers apply this only to
        // cable-like blocks.
        return level.getBlockState(pos).getValue(BlockStateProperties.EAST);
    }

    @Test
    void E1_casingEncasesCables() {
        place("hexperipherals:high_data_cable", A, B);
        place("computercraft:cable", C, D);
        // One stack of 3 casings serves both cables, so a final count of 1 shows that each
        // encasing took exactly one casing.
        ItemStack casing = hold("create:brass_casing", 3);
        use(A, Direction.UP);
        use(C, Direction.UP);
        assertEquals("hexperipherals:encased_high_data_cable", id(A));
        assertEquals("hexperipherals:encased_cc_cable", id(C));
        // Encasing keeps the existing connection from A to B and from C to D.
        assertTrue(east(A) && east(C));
        // The block entity keeps the id of the casing used, and the check reads it back as
        // "create:brass_casing".
        assertEquals("create:brass_casing", ((EncasedCasingBlockEntity) level.getBlockEntity(A)).casing().toString());
        assertEquals(1, casing.getCount());
        // The encased cable at A stays registered in the cable network record under its position
        // key.
        assertTrue(CableNetworks.get(level).isOccupied(CableNetworks.key(A)));
    }

    @Test
    void E2_wrenchUnencases() {
        place("hexperipherals:high_data_cable", A, B);
        place("computercraft:cable", C, D);
        // Each cable is encased and then wrenched in turn, so the wrench has to restore the bare
        // cable.
        for (BlockPos pos : new BlockPos[] {A, C}) {
            useWith("create:andesite_casing", pos);
            useWith("create:wrench", pos);
        }
        assertEquals("hexperipherals:high_data_cable", id(A));
        assertEquals("computercraft:cable", id(C));
        // On C the CABLE property must also be true, so the cable itself comes back with its east
        // link.
        assertTrue(east(A) && east(C) && level.getBlockState(C).getValue(CableBlock.CABLE));
    }

    @Test
    void E3_wiredModemInAndesiteCasing() {
        // The casing is set directly rather than placed, so no stone support is needed.
        level.setBlock(A, AllBlocks.ANDESITE_CASING.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack modem = hold("computercraft:wired_modem", 1);
        use(A, Direction.UP);
        // Using a wired modem on a bare andesite casing turns the block into a full wired modem
        // and takes the held modem.
        assertEquals("computercraft:wired_modem_full", id(A));
        assertTrue(modem.isEmpty());
        useWith("create:wrench", A);
        assertEquals("create:andesite_casing", id(A));
        // The wrench turns the block back into the casing and puts the modem item into the
        // player's inventory.
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(modem.getItem())));
    }

    @Test
    void E4_bracketsOnCables() throws Exception {
        place("hexperipherals:high_data_cable", A, B);
        // Two brackets are held, so a count of 1 after one use shows that bracketing consumed one.
        ItemStack bracket = hold("create:metal_bracket", 2);
        use(A, Direction.UP);
        // The bracket is stored apart from the cable's block state; on high data cable it faces
        // up, has PIPE type, and switches the cable's attachment to CENTER.
        BlockState stored = CableBracketing.bracketAt(level, A);
        assertEquals(Direction.UP, stored.getValue(BracketBlock.FACING));
        assertEquals(BracketBlock.BracketType.PIPE, stored.getValue(BracketBlock.TYPE));
        assertEquals(CableAttach.CENTER, level.getBlockState(A).getValue(HighDataCableBlock.ATTACH));
        assertEquals(1, bracket.getCount());
        // The bracketed shape is saved so it can be compared with the shape after the bracket is
        // removed.
        VoxelShape bracketed = level.getBlockState(A).getShape(level, A);
        tick();
        // One tick copies the stored bracket into the client level, and the client's copy equals
        // the server's.
        assertEquals(stored, CableBracketing.bracketAt(Minecraft.getInstance().level, A));
        useWith("create:wrench", A);
        assertNull(CableBracketing.bracketAt(level, A));
        tick(); // the client copy drops it too
        assertNull(CableBracketing.bracketAt(Minecraft.getInstance().level, A));
        assertNotEquals(bracketed, level.getBlockState(A).getShape(level, A));
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(bracket.getItem())));
        // The bracket goes back on, then destroyBlock with drops off removes the cable; the
        // bracket still has to appear as a dropped item entity.
        useWith("create:metal_bracket", A);
        level.destroyBlock(A, false);
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(bracket.getItem())));

        place("computercraft:cable", C, D);
        // On ComputerCraft cable the wooden bracket is stored with SHAFT type.
        useWith("create:wooden_bracket", C);
        assertEquals(BracketBlock.BracketType.SHAFT, CableBracketing.bracketAt(level, C).getValue(BracketBlock.TYPE));
        BlockState air = Blocks.AIR.defaultBlockState();
        // Replacing the block with air through setBlock, with no destroy call, still drops the
        // wooden bracket.
        level.setBlock(C, air, Block.UPDATE_ALL);
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().is(AllBlocks.WOODEN_BRACKET.asItem())));
    }

    @Test
    void E5_encasedCcCableIsWiredNode() {
        // The full wired modem goes in west of A before the cables, and the server tick lets the
        // wired network form before A is encased.
        level.setBlock(A.west(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("computercraft:wired_modem_full"))
                .defaultBlockState(), Block.UPDATE_ALL);
        place("computercraft:cable", A, B);
        server.tick();
        useWith("create:andesite_casing", A);
        WiredNode node = node(A), modem = node(A.west()), cable = node(B);
        // After encasing, the node at A shares one network with the modem to the west and with the
        // cable at B.
        assertSame(modem.getNetwork(), node.getNetwork());
        assertSame(cable.getNetwork(), node.getNetwork());
        // Removing A splits the network, so the modem no longer shares a network with A's old node
        // or with B.
        level.setBlock(A, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertNotSame(modem.getNetwork(), node.getNetwork());
        assertNotSame(modem.getNetwork(), cable.getNetwork());
    }

    private WiredNode node(BlockPos pos) {
        // Casts the block entity at pos to WiredElement; a block entity of any other type gives a
        // ClassCastException.
        return ((WiredElement) level.getBlockEntity(pos)).getNode();
    }
}
