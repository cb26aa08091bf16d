package dev.brilemex.recap.mixin;

import dev.brilemex.recap.DayRecap;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void brilemex_recap$tick(CallbackInfo ci) {
        // At runtime `this` is the Minecraft instance the mixin is applied to.
        DayRecap.tick((Minecraft) (Object) this);
    }
}
