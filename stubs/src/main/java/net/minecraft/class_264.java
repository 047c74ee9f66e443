// Stand-in for the game's dispenser screen (class_264): labels "Trap" and "Inventory".
package net.minecraft;

public class class_264 extends ContainerScreen {
    @Override
    protected void method_985() {
        this.field_156.method_1906("Trap", 8, 6, 0x404040);
        this.field_156.method_1906("Inventory", 8, 72, 0x404040);
    }
}
