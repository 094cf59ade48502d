// Stand-in for Minecraft's Model (not the real game): a named entity-style model.
package net.minecraft.client.model;

public class Model<S> {
    private final String name;

    public Model(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
