// Stand-in for Fabric Loader: a java agent that applies the mods' mixins to net.minecraft classes.
package net.fabricmc.loader.impl.launch;

import net.fabricmc.loader.impl.ModMetadataReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // Else the service loader picks sponge-mixin's LaunchWrapper service.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        ModMetadataReader.names("config", "mixins").forEach(Mixins::addConfiguration);
        // Server and client share this JVM, so client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try { // gotoPhase is not public, but no mixin config applies without it.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, Phase.INIT);
            gotoPhase.invoke(null, Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        instrumentation.addTransformer(new Transformer(StandInMixinService.factory.createTransformer()));
    }

    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                byte[] bytes) {
            if (className == null || !className.startsWith("net/minecraft/")) {
                return null;
            }
            try { // the JVM swallows whatever a ClassFileTransformer throws
                String name = className.replace('/', '.');
                return mixin.transformClassBytes(name, name, bytes);
            } catch (Throwable t) {
                System.err.println("Mixin could not transform " + className + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}
