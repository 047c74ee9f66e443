/*
 * Turns a recipe ingredient that is either a concrete stack or an item tag into a single class_31
 * for display and matching. A stack side goes through method_724. A tag side takes the first
 * non-null item in the item registry's entry list for that tag, and if that yields nothing, a
 * fixed stack chosen by the tag's path. Null input, or a tag that none of these match, gives null.
 */
package com.nortezo.animatedmenu.compat;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_124;
import net.minecraft.class_17;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.registry.ItemRegistry;
import net.modificationstation.stationapi.api.registry.RegistryEntryList;
import net.modificationstation.stationapi.api.tag.TagKey;
import net.modificationstation.stationapi.api.util.Identifier;

public final class StationRecipeIngredientResolver {

    private StationRecipeIngredientResolver() {
    }

    public static class_31 resolveIngredient(Either<TagKey<class_124>, class_31> ingredient) {
        if (ingredient == null) {
            return null;
        }

        // The right side is checked first, so a value holding a stack never reaches the tag
        // lookup.
        class_31 direct = ingredient.right().orElse(null);
        if (direct != null) {
            return direct.method_724();
        }

        TagKey<class_124> tag = ingredient.left().orElse(null);
        if (tag == null) {
            return null;
        }

        class_31 resolved = resolveFromTag(tag);
        if (resolved != null) {
            return resolved;
        }
        return fallbackForTag(tag);
    }

    private static class_31 resolveFromTag(TagKey<class_124> tag) {
        try {
            // If the list is empty or holds only null values, the loop ends and null is returned,
            // which sends resolveIngredient on to fallbackForTag.
            RegistryEntryList.Named<class_124> entries = ItemRegistry.INSTANCE.getOrCreateEntryList(tag);
            for (int i = 0; i < entries.size(); i++) {
                class_124 item = entries.get(i).value();
                if (item != null) {
                    // Only the first usable entry counts; the stack is built from the item with
                    // the one-argument constructor.
                    return new class_31(item);
                }
            }
        } catch (Throwable ignored) {
            // Any lookup failure leaves the caller to use the fixed tag fallbacks.
        }
        return null;
    }

    private static class_31 fallbackForTag(TagKey<class_124> tag) {
        Identifier id = tag.id();
        // A tag without an id matches no case and gets null.
        String path = id == null ? "" : id.getPath();
        return switch (path) {
            // Only the path is matched, so tags from any namespace with these paths share a stack;
            // each fallback passes 1 and -1 as the other two constructor arguments.
            case "coals" -> new class_31(class_124.field_476, 1, -1);
            case "logs" -> new class_31(class_17.field_1831, 1, -1);
            case "planks" -> new class_31(class_17.field_1949, 1, -1);
            case "saplings" -> new class_31(class_17.field_1950, 1, -1);
            default -> null;
        };
    }

}
