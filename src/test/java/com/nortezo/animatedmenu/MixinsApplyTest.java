/*
 * Reads the mod's mixin config from the classpath and joins its package with each client entry. It
 * finds each mixin's targets by reading the @Mixin annotation from the class file with ASM. Each
 * target is loaded through the system class loader without running its static initializers, and
 * the service's audit trail must then hold an entry for that mixin. Failures are gathered in a
 * list, so one run reports every unapplied pair, and a last check confirms class_33 gained the
 * mod's interface.
 */
package com.nortezo.animatedmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortezo.animatedmenu.animation.AnimatedMenuScalableButton;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import standin.loader.HostMixinService;

/** Every mixin of the mod's config applies to its targets through the stand-in loader's agent. */
class MixinsApplyTest {
    @Test
    void everyMixinApplies() throws Exception {
        JsonObject config = new JsonParser().parse(new InputStreamReader(
            resource("animated_menu.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String pkg = config.get("package").getAsString();
        List<String> missing = new ArrayList<>();
        for (JsonElement entry : config.getAsJsonArray("client")) {
            String mixin = pkg + "." + entry.getAsString();
            List<String> targets = targetsOf(mixin);
            // Without this, a mixin whose annotation yields no targets would pass with nothing
            // checked.
            assertTrue(!targets.isEmpty(), mixin + " names no target");
            for (String target : targets) {
                // Loading the target runs it through Mixin; a failed mixin makes the class fail to define.
                Class.forName(target, false, ClassLoader.getSystemClassLoader());
                // Mixin reports each application to the service's audit trail as "<config>:<mixin> from mod ...".
                String applied = "animated_menu.mixins.json:" + entry.getAsString() + " ";
                // The trailing space in applied keeps one name from matching a longer one: for
                // entry Foo, an audit line for FooBar does not start with
                // "animated_menu.mixins.json:Foo ".
                if (HostMixinService.appliedMixins(target).stream().noneMatch(m -> m.startsWith(applied))) {
                    missing.add(mixin + " -> " + target);
                }
            }
        }
        // Comparing against an empty list prints every missing pair in the failure message.
        assertEquals(List.of(), missing, "mixins not applied");
        assertTrue(AnimatedMenuScalableButton.class.isAssignableFrom(
            Class.forName("net.minecraft.class_33")), "class_33 lacks the mixin-added interface");
    }

    private static InputStream resource(String name) {
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        assertTrue(in != null, name + " not found");
        return in;
    }

    /** The classes named by the mixin's @Mixin annotation, read from its class file (it can't be loaded). */
    private static List<String> targetsOf(String mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = resource(mixin.replace('.', '/') + ".class")) {
            // SKIP_CODE is enough because only the class-level annotations are read.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                continue;
            }
            // ASM keeps annotation values as one flat list of alternating names and values, hence
            // the step of two.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                Object key = annotation.values.get(i);
                if (!key.equals("value") && !key.equals("targets")) {
                    continue;
                }
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    // Entries under value arrive as ASM Type objects, while entries under targets
                    // are strings in internal form, so net/minecraft/class_34 becomes
                    // net.minecraft.class_34.
                    targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
                }
            }
        }
        return targets;
    }
}
