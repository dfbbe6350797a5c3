// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBaker (nothing of it is used).
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
