/*
 * Rewrites the timeslice argument of startTimer using the profile of the hardware that
 * HardwareRuntime.current() reports for the computer whose work is running.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.core.computer.computerthread.ManagedTimeoutState;

import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = ManagedTimeoutState.class, remap = false)
public class ManagedTimeoutStateMixin {
    // Scales the timeslice by the running computer's hardware profile.
    @ModifyVariable(method = "startTimer", at = @At("HEAD"), argsOnly = true)
    private long hexperipherals$timeslice(long value) {
        HardwareAccess access = HardwareRuntime.current();
        // With no current hardware, or a fraction of zero or less, the value passes through
        // unchanged.
        if (access == null || access.profile().timesliceFraction() <= 0) return value;
        // With a fraction of 0.5, 10,000,000 becomes 5,000,000; the product is truncated toward
        // zero and never drops below 1.
        return Math.max(1L, (long) (value * access.profile().timesliceFraction()));
    }
}
