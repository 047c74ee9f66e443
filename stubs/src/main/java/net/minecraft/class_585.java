// Stand-in for the game's player inventory screen (class_585): its "Crafting" label.
package net.minecraft;

public class class_585 extends ContainerScreen {
    @Override
    protected void method_985() {
        this.field_156.method_1906("Crafting", 86, 16, 0x404040);
    }
}
