// Stand-in for Fabric Loader: a java agent that applies the mods' mixins to net.minecraft classes.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonObject;
import net.fabricmc.loader.impl.ModMetadataReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // Without this, Java's service loader finds sponge-mixin's LaunchWrapper service first.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : ModMetadataReader.readAll()) {
            for (String config : ModMetadataReader.names(mod.get("mixins"), "config")) {
                Mixins.addConfiguration(config);
            }
        }
        // Server and client run in one JVM here, so client-side mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);

        StandInMixinService service = (StandInMixinService) MixinService.getService();
        IMixinTransformer transformer = service.getTransformerFactory().createTransformer();
        instrumentation.addTransformer(new MinecraftTransformer(transformer));
    }

    /** MixinEnvironment.gotoPhase is not public; without it no mixin config is ever applied. */
    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not move Mixin to phase " + phase, e);
        }
    }

    private record MinecraftTransformer(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            if (className == null || !className.startsWith("net/minecraft/")) {
                return null;
            }
            // The JVM swallows whatever a ClassFileTransformer throws, so report it here.
            try {
                String name = className.replace('/', '.');
                return transformer.transformClassBytes(name, name, classfileBuffer);
            } catch (Throwable t) {
                System.err.println("Mixin could not transform " + className + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}
