// Stand-in host (not part of the game): everything the player would see and the client sends, one line each.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

public final class Transcript {
    private Transcript() {}

    private static final List<String> LINES = new ArrayList<>();

    /** Prints the line and keeps it for tests. */
    public static synchronized void add(String line) {
        System.out.println(line);
        LINES.add(line);
    }

    public static synchronized List<String> lines() { return List.copyOf(LINES); }

    public static synchronized void clear() { LINES.clear(); }
}
