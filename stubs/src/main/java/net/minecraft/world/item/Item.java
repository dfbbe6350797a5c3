// Stand-in for Minecraft's net.minecraft.world.item.Item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final DataComponentMap components;
    private final int maxStackSize;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.get(block);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This always passes. Minecraft's item starts eating when the stack has a food component.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            // The size is kept as a plain field. Minecraft stores it as the MAX_STACK_SIZE
            // component, which stacks in this stub never read.
            this.maxStackSize = maxStackSize;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }
    }
}
