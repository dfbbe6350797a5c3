/*
 * Binds this computer to HttpAccess when the API starts and unbinds it at shutdown. Because
 * getNames returns an empty array, no Lua global is exposed, and the class serves only these two
 * lifecycle hooks.
 */
package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;

import net.garvivik.hexperipherals.http.HttpAccess;

public final class HexHttpAPI implements ILuaAPI {
    private final IComputerSystem computer;

    public HexHttpAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    public static HexHttpAPI create(IComputerSystem computer) {
        return new HexHttpAPI(computer);
    }

    @Override
    public String[] getNames() {
        return new String[0];
    }

    @Override
    public void startup() {
        HttpAccess.bind(computer);
    }

    @Override
    public void shutdown() {
        HttpAccess.unbind(computer);
    }
}
