// Stand-in for the config API v3's impl.ConfigFactories: per-type factories for loading and saving config values.
package net.peltelin.mods.gcapi3.impl;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.function.Function;

import net.peltelin.mods.gcapi3.api.ConfigEntry;
import net.peltelin.mods.gcapi3.impl.object.ConfigEntryHandler;

public final class ConfigFactories {
    private static final SeptFunction<String, ConfigEntry, Field, Object, Boolean, Object, Object, ConfigEntryHandler<?>> HANDLER =
            (id, entry, field, parent, synced, value, defaultValue) ->
                    new ConfigEntryHandler<>(id, entry, field, parent, Boolean.TRUE.equals(synced), value, defaultValue);

    public static final ImmutableMap<Type, SeptFunction<String, ConfigEntry, Field, Object, Boolean, Object, Object, ConfigEntryHandler<?>>> loadFactories =
            ImmutableMap.of(String.class, HANDLER, Integer.class, HANDLER, Float.class, HANDLER, Boolean.class, HANDLER);

    /** Each returns the value to write: a String field its text, the other types as they are. */
    public static final ImmutableMap<Type, Function<Object, Object>> saveFactories =
            ImmutableMap.of(String.class, value -> value == null ? null : value.toString(), Integer.class, value -> value,
                    Float.class, value -> value, Boolean.class, value -> value);

    /** The class a stored value of each type is read as. */
    @SuppressWarnings("rawtypes")
    public static final ImmutableMap<Type, Class> loadTypeAdapterFactories =
            ImmutableMap.of(String.class, String.class, Integer.class, Integer.class, int.class, Integer.class,
                    Float.class, Float.class, float.class, Float.class, Boolean.class, Boolean.class, boolean.class, Boolean.class);

    private ConfigFactories() {
    }
}
