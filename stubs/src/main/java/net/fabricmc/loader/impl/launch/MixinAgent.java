// Stand-in for Fabric Loader's Mixin set-up: a Java agent that applies the mods' mixin configs with the
// real Mixin library, side CLIENT, to every class loaded after it.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Mixin's own classes and the libraries it runs on are never transformed. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/gson/", "com/google/common/", "net/fabricmc/loader/impl/launch/"};
    private static boolean started;

    private MixinAgent() {
    }

    public static boolean isStarted() {
        return started;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        System.setProperty("mixin.service", MixinServiceStub.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : FabricLoaderImpl.mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // Configs are filed under DEFAULT; nothing applies until the phase moves on to it.
        MixinServiceStub.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinServiceStub.instance.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || skipped(className)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM would drop this and load the class unchanged: report it and stop instead.
                    System.err.println("Mixin failed on " + className);
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
        started = true;
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
