// Stand-in for the game's player-spawn packet (class_272): the name of a player who came into view.
package net.minecraft;

public class class_272 {
    public String field_1115;

    public class_272(String name) {
        field_1115 = name;
    }
}
