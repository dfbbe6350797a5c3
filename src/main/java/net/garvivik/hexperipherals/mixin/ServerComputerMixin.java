/*
 * Hooks two points of ServerComputer and looks up the computer's HardwareAccess by its ID in both.
 * At the head of createRootMount, a non-null HDD mount from that access replaces the default root
 * mount. Every peripheral passed to setPeripheral is wrapped in a BudgetingPeripheral when the
 * registry has an access for the computer. Computers without an access fall through to the
 * original behaviour in both hooks.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.core.ServerComputer;

import net.garvivik.hexperipherals.hardware.BudgetingPeripheral;
import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerComputer.class, remap = false)
public class ServerComputerMixin {

    @Inject(method = "createRootMount", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$hddRoot(CallbackInfoReturnable<WritableMount> cir) {
        ServerComputer self = (ServerComputer) (Object) this;
        HardwareAccess access = HardwareRegistry.resolve(self.getID());

        if (access == null) {
            return;
        }

        WritableMount mount = access.rootHddMount(self.getLevel().getServer());

        // A null mount leaves the callback uncancelled, so the original createRootMount body
        // builds the usual root mount.
        if (mount != null) {
            cir.setReturnValue(mount);
        }
    }

    @ModifyVariable(
            method = "setPeripheral",
            at = @At("HEAD"),
            argsOnly = true
    )
    private IPeripheral hexperipherals$budget(IPeripheral peripheral) {
        // A null peripheral passes through untouched, and so does one that is already a
        // BudgetingPeripheral, which prevents wrapping a wrapper again.
        if (peripheral == null || peripheral instanceof BudgetingPeripheral) {
            return peripheral;
        }

        // This lookup uses HardwareRegistry.get, while the root-mount hook uses
        // HardwareRegistry.resolve.
        HardwareAccess access = HardwareRegistry.get(((ServerComputer) (Object) this).getID());

        if (access == null) {
            return peripheral;
        }

        return new BudgetingPeripheral(peripheral, access);
    }
}
