// Stand-in for the game's item stack (class_31): an item id, a count and a meta value.
package net.minecraft;

public class class_31 {
    public int field_753;
    public int count;
    private final int meta;

    public class_31(class_124 item) {
        this(item.id, 1, 0);
    }

    public class_31(class_124 item, int count, int meta) {
        this(item.id, count, meta);
    }

    public class_31(class_17 block, int count, int meta) {
        this(block.id, count, meta);
    }

    public class_31(int id, int count, int meta) {
        field_753 = id;
        this.count = count;
        this.meta = meta;
    }

    public int method_722() {
        return meta;
    }

    /** Whether meta matters: the item has subtypes. */
    public boolean method_719() {
        class_124 item = class_124.ITEMS[field_753];
        return item != null && item.subtypes;
    }

    public class_31 method_724() {
        return new class_31(field_753, count, meta);
    }
}
