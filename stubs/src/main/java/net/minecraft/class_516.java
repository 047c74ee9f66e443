// Stand-in for the game's chest screen (class_516): labels, the chest's title and "Inventory".
package net.minecraft;

public class class_516 extends ContainerScreen {
    private final String title;

    public class_516(String title) {
        this.title = title;
    }

    @Override
    protected void method_985() {
        this.field_156.method_1906(title, 8, 6, 0x404040);
        this.field_156.method_1906("Inventory", 8, 72, 0x404040);
    }
}
