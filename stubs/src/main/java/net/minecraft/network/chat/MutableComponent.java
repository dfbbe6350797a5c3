// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    /**
     * Nothing in this stub adds to this list, whereas Minecraft's MutableComponent fills it
     * through append.
     */
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, siblings);
    }

    @Override
    public String toString() {
        return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
