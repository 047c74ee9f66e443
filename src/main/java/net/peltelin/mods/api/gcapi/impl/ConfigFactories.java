/*
 * Exposes the gcapi3 factory tables in this package, passing the load factories and load type
 * adapter table through unchanged and rebuilding the save table. Each save factory is wrapped so
 * that its output is turned into a Jankson element. Jankson is reached only through reflection, so
 * the class still loads when Jankson is absent. The three reflective lookups run once at class
 * initialisation, and a missing class or member leaves its field null.
 */
package net.peltelin.mods.api.gcapi.impl;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.peltelin.mods.gcapi3.api.ConfigEntry;
import net.peltelin.mods.gcapi3.impl.SeptFunction;
import net.peltelin.mods.gcapi3.impl.object.ConfigEntryHandler;

public final class ConfigFactories {
    /**
     * Null when Jankson is absent, in which case asJsonElement skips its pass-through check.
     */
    private static final Class<?> JANKSON_JSON_ELEMENT_CLASS = findClass("blue.endless.jankson.JsonElement");
    private static final Constructor<?> JANKSON_JSON_PRIMITIVE_CTOR = findJsonPrimitiveConstructor();
    private static final Object JANKSON_JSON_NULL = findJsonNullInstance();

    public static final ImmutableMap<Type, SeptFunction<String, ConfigEntry, Field, Object, Boolean, Object, Object, ConfigEntryHandler<?>>> loadFactories = net.peltelin.mods.gcapi3.impl.ConfigFactories.loadFactories;

    public static final ImmutableMap<Type, Function<Object, Object>> saveFactories = buildLegacySaveFactories(
        net.peltelin.mods.gcapi3.impl.ConfigFactories.saveFactories
    );

    public static final ImmutableMap<Type, Class> loadTypeAdapterFactories = net.peltelin.mods.gcapi3.impl.ConfigFactories.loadTypeAdapterFactories;

    private ConfigFactories() {
    }

    // Wraps each save factory so its result is turned into a Jankson element where possible.
    private static ImmutableMap<Type, Function<Object, Object>> buildLegacySaveFactories(
        ImmutableMap<Type, Function<Object, Object>> source
    ) {
        // LinkedHashMap keeps the source iteration order, and copyOf keeps that order in the
        // immutable result.
        Map<Type, Function<Object, Object>> legacy = new LinkedHashMap<>();
        if (source != null) {
            for (Map.Entry<Type, Function<Object, Object>> entry : source.entrySet()) {
                // A null delegate makes the wrapper convert the raw input directly.
                Function<Object, Object> delegate = entry.getValue();
                legacy.put(
                    entry.getKey(),
                    input -> asJsonElement(delegate == null ? input : delegate.apply(input))
                );
            }
        }

        // Boxed and primitive types that the source map lacks get plain conversion, and
        // putIfAbsent leaves any wrapped factory already registered under the same key in place.
        Function<Object, Object> primitiveFallback = ConfigFactories::asJsonElement;
        legacy.putIfAbsent(Boolean.class, primitiveFallback);
        legacy.putIfAbsent(boolean.class, primitiveFallback);
        legacy.putIfAbsent(Integer.class, primitiveFallback);
        legacy.putIfAbsent(int.class, primitiveFallback);
        legacy.putIfAbsent(Long.class, primitiveFallback);
        legacy.putIfAbsent(long.class, primitiveFallback);
        legacy.putIfAbsent(Float.class, primitiveFallback);
        legacy.putIfAbsent(float.class, primitiveFallback);
        legacy.putIfAbsent(Double.class, primitiveFallback);
        legacy.putIfAbsent(double.class, primitiveFallback);
        legacy.putIfAbsent(String.class, primitiveFallback);

        return ImmutableMap.copyOf(legacy);
    }

    /**
     * An existing Jankson element is returned unchanged. Null becomes the shared JsonNull
     * instance, or stays null if that lookup failed. Any other value is wrapped in a new
     * JsonPrimitive, so Integer 5 becomes a JsonPrimitive holding 5. When Jankson or the
     * constructor is missing, or reflective construction fails, the raw value is returned, so
     * callers may receive either form.
     */
    private static Object asJsonElement(Object value) {
        if (value != null && JANKSON_JSON_ELEMENT_CLASS != null && JANKSON_JSON_ELEMENT_CLASS.isInstance(value)) {
            return value;
        }
        if (value == null) {
            return JANKSON_JSON_NULL;
        }
        if (JANKSON_JSON_PRIMITIVE_CTOR != null) {
            try {
                return JANKSON_JSON_PRIMITIVE_CTOR.newInstance(value);
            } catch (ReflectiveOperationException ignored) {
                return value;
            }
        }
        return value;
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    /**
     * Looks up the public JsonPrimitive constructor that takes an Object, and returns null if
     * either the class or the constructor is missing.
     */
    private static Constructor<?> findJsonPrimitiveConstructor() {
        Class<?> primitiveClass = findClass("blue.endless.jankson.JsonPrimitive");
        if (primitiveClass == null) {
            return null;
        }

        try {
            Constructor<?> constructor = primitiveClass.getConstructor(Object.class);
            constructor.setAccessible(true);
            return constructor;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Object findJsonNullInstance() {
        Class<?> nullClass = findClass("blue.endless.jankson.JsonNull");
        if (nullClass == null) {
            return null;
        }

        try {
            // getField finds only public fields, and the static field is read with a null
            // receiver.
            Field field = nullClass.getField("INSTANCE");
            return field.get(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
