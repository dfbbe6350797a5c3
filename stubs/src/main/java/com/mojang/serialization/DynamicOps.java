// Stand-in for Mojang's com.mojang.serialization.DynamicOps.
package com.mojang.serialization;

/**
 * Stand-in shape: every codec here reads and writes a neutral tree (String, Number, Boolean,
 * List of tree, Map of String to tree, or null for "empty"); an ops converts that tree to and from its format.
 */
public interface DynamicOps<T> {
    T fromTree(Object tree);

    Object toTree(T value);
}
