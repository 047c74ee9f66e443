// Stand-in for the game's chat packet (class_340): one chat line from the server.
package net.minecraft;

public class class_340 {
    public String field_1270;

    public class_340(String line) {
        field_1270 = line;
    }
}
