// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {

    /**
     * Ignores inv; NeoForge's wrapper stores it.
     */
    public InvWrapper(Container inv) {
    }

}
