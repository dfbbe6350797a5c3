// Stand-in for Minecraft's net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagFiles;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** {id, count, components:{"ns:type": value, "!ns:type": {}}} in the neutral codec tree. */
    public static final Codec<ItemStack> CODEC = Codec.ofTree(ItemStack::encodeTree, ItemStack::decodeTree);

    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, null);
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components != null ? components
                : new PatchedDataComponentMap(item == null ? DataComponentMap.EMPTY : item.components());
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, components.copy());
    }

    public int getMaxStackSize() {
        // This reads the item's default and ignores any max-stack-size component on the stack.
        // Minecraft reads the stack's component, which gives 1 for an empty stack, not 64.
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && TagFiles.contains(tag, BuiltInRegistries.ITEM.getKey(item));
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        return this == EMPTY ? null : components.set(type, value);
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : components.remove(type);
    }

    /** All components this stack has now (the item's defaults and this stack's patch). */
    public DataComponentMap getComponents() {
        return components;
    }

    @SuppressWarnings("unchecked")
    public void applyComponents(DataComponentMap map) {
        if (this == EMPTY) return;
        for (DataComponentType<?> type : map.keySet()) components.set((DataComponentType<Object>) type, map.get(type));
    }

    public void applyComponents(DataComponentPatch patch) {
        if (this != EMPTY) components.applyPatch(patch);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        // This calls the item directly. Minecraft's stack also checks adventure-mode placement
        // rules and awards the item-used stat.
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    /** Name, the item's hover text, then what ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The tooltip holds only the name, the hover text and lines from the event. Minecraft also
        // adds component lines such as enchantments, attribute modifiers and, with advanced
        // tooltips, the item id.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries argument is ignored, and encoding uses the global item registry instead
        // of Minecraft's registry-aware ops.
        Tag encoded = NbtOps.INSTANCE.fromTree(encodeTree(this));
        if (prefix instanceof CompoundTag out && encoded instanceof CompoundTag in) {
            for (String key : in.getAllKeys()) out.put(key, in.get(key));
            return out;
        }
        return encoded;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        try {
            // Registries are ignored here too. A failed decode gives an empty result without the
            // error that Minecraft logs.
            ItemStack stack = decodeTree(NbtOps.INSTANCE.toTree(tag));
            return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private static Object encodeTree(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Cannot encode empty ItemStack");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        out.put("count", stack.getCount());
        DataComponentPatch patch = stack.components.asPatch();
        if (!patch.isEmpty()) out.put("components", DataComponentPatch.CODEC.encodeTree(patch));
        return out;
    }

    private static ItemStack decodeTree(Object tree) {
        if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not an item stack: " + tree);
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(String.valueOf(map.get("id"))));
        // Any count is accepted as read. Minecraft's codec rejects counts outside 1 to 99.
        ItemStack stack = new ItemStack(item, map.get("count") instanceof Number n ? n.intValue() : 1);
        if (map.get("components") != null) stack.applyComponents(DataComponentPatch.CODEC.decodeTree(map.get("components")));
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
