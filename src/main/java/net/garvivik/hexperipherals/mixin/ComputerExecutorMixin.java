/*
 * Brackets each work call of a computer's executor with HardwareRuntime.enter and exit, passing
 * the hardware registered for that computer's ID. Code that runs inside work, such as the
 * timeslice mixin, can then read that hardware through HardwareRuntime.current().
 */
package net.garvivik.hexperipherals.mixin;

import net.garvivik.hexperipherals.hardware.HardwareRegistry;
import net.garvivik.hexperipherals.hardware.HardwareRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dan200.computercraft.core.computer.ComputerExecutor", remap = false)
public abstract class ComputerExecutorMixin {
    @Shadow public abstract int getComputerID();

    @Inject(method = "work", at = @At("HEAD"))
    private void hexperipherals$enter(CallbackInfo ci) {
        HardwareRuntime.enter(HardwareRegistry.get(getComputerID()));
    }

    @Inject(method = "work", at = @At("RETURN"))
    private void hexperipherals$exit(CallbackInfo ci) {
        HardwareRuntime.exit();
    }
}
