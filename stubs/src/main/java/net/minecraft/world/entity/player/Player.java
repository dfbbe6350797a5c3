// Stand-in for Minecraft's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** What displayClientMessage was given, in order (host record for tests). */
    public record DisplayedMessage(Component message, boolean actionBar) {}

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<DisplayedMessage> displayedMessages = new ArrayList<>();
    private int containerCounter;
    private RegistryFriendlyByteBuf lastMenuData;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        if (gameProfile != null && gameProfile.getId() != null) setUUID(gameProfile.getId());
        // The yRot argument is ignored, so getYRot stays 0, unlike the game, which turns the
        // player to it.
        if (pos != null) setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    /** One player tick: the carried items tick, and an open menu that is no longer valid closes. */
    public void tick() {
        inventory.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    /**
     * Read from the instabuild ability here; the game asks the player's game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    /**
     * Always false here, where the game checks for spectator mode.
     */
    public boolean isSpectator() {
        return false;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        displayedMessages.add(new DisplayedMessage(message, actionBar));
    }

    public List<DisplayedMessage> displayedMessages() {
        return displayedMessages;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> {});
    }

    /** Opens the menu at once; the extra data the opener wrote is kept for a client-side reader. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        // Unlike the game, posts no container-open event.
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(buffer);
        lastMenuData = buffer;
        containerMenu = menu;
        return OptionalInt.of(menu.containerId);
    }

    /** The extra data written by the last openMenu, positioned at its start. */
    public RegistryFriendlyByteBuf lastMenuData() {
        return lastMenuData;
    }

    public void closeContainer() {
        // No close packet or container-close event, unlike the game.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        // No motion, pickup delay or thrower is set, unlike the game's drop.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.5, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
