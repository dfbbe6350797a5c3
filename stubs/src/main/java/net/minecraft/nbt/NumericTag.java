// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number data;

    NumericTag(Number data) {
        this.data = data;
    }

    public Number getAsNumber() {
        return data;
    }

    public int getAsInt() {
        return data.intValue();
    }

    public long getAsLong() {
        return data.longValue();
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Prints the bare number, such as 5 for a long, whereas Minecraft's SNBT adds a type
        // suffix such as 5L.
        return data.toString();
    }
}
