// Stand-in for the config API v3's impl.object.ConfigEntryHandler: holds one config field's value and default.
package net.peltelin.mods.gcapi3.impl.object;

import java.lang.reflect.Field;

import net.peltelin.mods.gcapi3.api.ConfigEntry;

public class ConfigEntryHandler<T> {
    public final String id;
    public final ConfigEntry configEntry;
    public final Field parentField;
    public final Object parentObject;
    public final boolean multiplayerSynced;
    public final T defaultValue;
    protected T value;

    public ConfigEntryHandler(String id, ConfigEntry configEntry, Field parentField, Object parentObject,
                              boolean multiplayerSynced, T value, T defaultValue) {
        this.id = id;
        this.configEntry = configEntry;
        this.parentField = parentField;
        this.parentObject = parentObject;
        this.multiplayerSynced = multiplayerSynced;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
