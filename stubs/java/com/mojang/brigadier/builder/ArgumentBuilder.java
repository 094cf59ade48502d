// Stand-in for Brigadier's ArgumentBuilder (not the real library): fluent builder of a command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fluent builders that describe a command node and its children.
 *
 * @param <S> the command source type
 * @param <T> the concrete builder type, returned by the fluent methods
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    /**
     * Adds a child node.
     *
     * @param argument the builder of the child
     * @return this builder
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    /**
     * Sets the code run when input ends at this node.
     *
     * @param command the command
     * @return this builder
     */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Returns the built child nodes. */
    protected List<CommandNode<S>> getArguments() {
        return arguments;
    }

    /** Returns the command, or null if none was set. */
    protected Command<S> getCommand() {
        return command;
    }

    /** Returns this builder as its concrete type. */
    protected abstract T getThis();

    /** Builds the node with its children. */
    public abstract CommandNode<S> build();
}
