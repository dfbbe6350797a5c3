// Stand-in for Minecraft's net.minecraft.client.resources.model.BlockModelRotation (only the identity).
package net.minecraft.client.resources.model;

public enum BlockModelRotation implements ModelState {
    X0_Y0
}
