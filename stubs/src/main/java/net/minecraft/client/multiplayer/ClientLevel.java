// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of a level, filled
// from what the server sends.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<LocalPlayer> players() {
        return players;
    }

    public void addEntity(LocalPlayer player) {
        players.add(player);
    }
}
