// Stand-in for the game's crafting table screen (class_524): labels "Crafting" and "Inventory".
package net.minecraft;

public class class_524 extends ContainerScreen {
    @Override
    protected void method_985() {
        this.field_156.method_1906("Crafting", 8, 6, 0x404040);
        this.field_156.method_1906("Inventory", 8, 72, 0x404040);
    }
}
