// Stand-in for Fabric Loader: the Mixin service, reading classes from the system class loader.
package net.fabricmc.loader.impl.launch;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final String NAME = "Fabric stand-in";

    private final ClassLoader loader = ClassLoader.getSystemClassLoader();
    private final IContainerHandle primaryContainer = new ContainerHandleVirtual(NAME);
    private IMixinTransformerFactory transformerFactory;

    /** The factory Mixin offered during MixinBootstrap.init(). */
    public IMixinTransformerFactory getTransformerFactory() {
        if (transformerFactory == null) {
            throw new IllegalStateException("Mixin has not offered a transformer factory");
        }
        return transformerFactory;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
        super.offer(internal);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return primaryContainer;
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader.getResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new Slf4jLogger(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, StandInMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    /** Forwards Mixin's log messages to SLF4J; both use {} placeholders. */
    private static final class Slf4jLogger extends LoggerAdapterAbstract {
        private final org.slf4j.Logger logger;

        Slf4jLogger(String name) {
            super(name);
            logger = LoggerFactory.getLogger(name);
        }

        @Override
        public String getType() {
            return "SLF4J";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            logger.atLevel(toSlf4j(level)).log(message, params);
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            logger.atLevel(toSlf4j(level)).setCause(t).log(message);
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.TRACE, "Throwing " + t, t);
            return t;
        }

        private static org.slf4j.event.Level toSlf4j(Level level) {
            return switch (level) {
                case FATAL, ERROR -> org.slf4j.event.Level.ERROR;
                case WARN -> org.slf4j.event.Level.WARN;
                case INFO -> org.slf4j.event.Level.INFO;
                case DEBUG -> org.slf4j.event.Level.DEBUG;
                case TRACE -> org.slf4j.event.Level.TRACE;
            };
        }
    }
}
