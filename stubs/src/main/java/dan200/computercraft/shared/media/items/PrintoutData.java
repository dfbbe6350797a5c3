// Stand-in for ComputerCraft's dan200.computercraft.shared.media.items.PrintoutData.
package dan200.computercraft.shared.media.items;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import dan200.computercraft.shared.ModRegistry;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public record PrintoutData(String title, List<Line> lines) {
    public static final int LINE_LENGTH = 25;
    public static final int LINES_PER_PAGE = 21;
    public static final PrintoutData EMPTY = new PrintoutData("", List.of());

    public static final Codec<Line> LINE_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("text").forGetter(Line::text),
            Codec.STRING.fieldOf("foreground").forGetter(Line::foreground)
    ).apply(i, Line::new));
    public static final Codec<PrintoutData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("title", "").forGetter(PrintoutData::title),
            LINE_CODEC.listOf().fieldOf("lines").forGetter(PrintoutData::lines)
    ).apply(i, PrintoutData::new));

    public PrintoutData {
        lines = List.copyOf(lines);
    }

    public int pages() {
        return Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    public static PrintoutData getOrEmpty(ItemStack stack) {
        PrintoutData data = stack.get(ModRegistry.DataComponents.PRINTOUT.get());
        return data == null ? EMPTY : data;
    }

    public record Line(String text, String foreground) {
    }
}
