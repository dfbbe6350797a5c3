// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;


public interface IItemHandler {
}
