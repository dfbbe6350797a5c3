// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelState.
package net.minecraft.client.resources.model;

public interface ModelState {
}
