// Stand-in for the game's furnace screen (class_235): labels "Furnace" and "Inventory".
package net.minecraft;

public class class_235 extends ContainerScreen {
    @Override
    protected void method_985() {
        this.field_156.method_1906("Furnace", 8, 6, 0x404040);
        this.field_156.method_1906("Inventory", 8, 72, 0x404040);
    }
}
