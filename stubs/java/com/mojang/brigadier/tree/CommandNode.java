// Stand-in for Brigadier's CommandNode (not the real library): a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of the command tree, with an optional command and named children.
 *
 * @param <S> the command source type
 */
public abstract class CommandNode<S> {

    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    /** Returns the name of the node. */
    public abstract String getName();

    /** Returns the command run when input ends here, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Returns the children in the order they were added. */
    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /**
     * Adds a child. If a child with the same name exists, the new node's command and children are merged into it.
     *
     * @param node the child to add
     */
    public void addChild(CommandNode<S> node) {
        // Adding a RootCommandNode is not rejected here, unlike Brigadier, which throws
        // UnsupportedOperationException.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }
}
