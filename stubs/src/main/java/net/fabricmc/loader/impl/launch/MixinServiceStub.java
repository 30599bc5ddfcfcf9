// Stand-in for Fabric Loader's Mixin service: reads classes as class-path resources of the system class
// loader and logs to stderr.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class MixinServiceStub extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    static MixinServiceStub instance;
    static IConsumer<MixinEnvironment.Phase> phaseConsumer;

    public MixinServiceStub() {
        instance = this;
    }

    IMixinTransformer createTransformer() {
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        MixinServiceStub.phaseConsumer = phaseConsumer;
    }

    @Override
    public String getName() {
        return "Host stand-in";
    }

    @Override
    public boolean isValid() {
        return true;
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
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        // Resources come from the system class loader, where Fabric Loader's service reads them
        // through its own Knot class loader.
        return ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StderrLogger(name);
    }

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        // Uses the system class loader, where Fabric Loader's service loads through Knot.
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // runTransformers is never used: the bytes are read as stored on the class path, whereas
        // Fabric Loader's service can return them already transformed.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value != null ? value.toString() : defaultValue;
        }
    }

    /** Warnings and errors go to stderr; stdout stays the game's. */
    private static class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String name) {
            super(name);
        }

        @Override
        public String getType() {
            return "stderr";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching", t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            // Mixin's Level runs from FATAL down to TRACE, so only WARN, ERROR and FATAL print;
            // Fabric Loader forwards every level to its log.
            if (level.compareTo(Level.WARN) <= 0) {
                FormattedMessage formatted = new FormattedMessage(message, params);
                System.err.println("[mixin/" + level + "] " + formatted.getMessage());
                if (formatted.hasThrowable()) {
                    formatted.getThrowable().printStackTrace();
                }
            }
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (level.compareTo(Level.WARN) <= 0) {
                System.err.println("[mixin/" + level + "] " + message);
                t.printStackTrace();
            }
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing", t);
            return t;
        }
    }
}
