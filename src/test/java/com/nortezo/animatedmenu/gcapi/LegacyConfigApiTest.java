/*
 * Checks the layer that keeps the old config API working. GCAPI.reloadConfig hands the text to the
 * gcapi3 registration with the same id, and an unregistered id is reported on System.err instead
 * of being thrown. ConfigFactories.saveFactories turns plain Java values into Jankson elements.
 */
package com.nortezo.animatedmenu.gcapi;

import static org.junit.jupiter.api.Assertions.*;

import blue.endless.jankson.JsonNull;
import blue.endless.jankson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.stream.Stream;
import net.modificationstation.stationapi.api.util.Identifier;
import net.peltelin.mods.api.gcapi.api.GCAPI;
import net.peltelin.mods.api.gcapi.impl.ConfigFactories;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.*;

class LegacyConfigApiTest {
    static final JsonPrimitive ELEMENT = new JsonPrimitive(true);

    @Test
    void oldReloadReachesVersionThreeAndFailureIsSwallowed() {
        net.peltelin.mods.gcapi3.api.GCAPI.register("example:settings");
        GCAPI.reloadConfig(Identifier.of("example:settings"), "{\"speed\": 2}");
        assertEquals(Optional.of("{\"speed\": 2}"), net.peltelin.mods.gcapi3.api.GCAPI.getConfigText("example:settings"));
        // System.err is swapped for a buffer to capture the report, and the finally block restores
        // it even if the call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            GCAPI.reloadConfig(Identifier.of("example:missing"), "{}");
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("example:missing"), out::toString);
    }

    /**
     * Each row gives the lookup type, the input and the expected element. null becomes
     * JsonNull.INSTANCE, the String factory turns 5 into "5", and long.class is a key of its own.
     */
    static Stream<Arguments> saves() {
        return Stream.of(
            Arguments.of(Integer.class, 5, new JsonPrimitive(5)),
            Arguments.of(Integer.class, null, JsonNull.INSTANCE),
            Arguments.of(Boolean.class, ELEMENT, ELEMENT),
            Arguments.of(long.class, 7L, new JsonPrimitive(7L)),
            Arguments.of(String.class, 5, new JsonPrimitive("5")));
    }

    @ParameterizedTest
    @MethodSource("saves")
    void saveFactoriesWrapAsJanksonElements(Type type, Object value, Object saved) {
        Object result = ConfigFactories.saveFactories.get(type).apply(value);
        assertEquals(saved, result);
        // Only the row that passes an existing element checks that the same object comes back
        // unwrapped.
        if (value == ELEMENT) {
            assertSame(ELEMENT, result);
        }
    }
}
