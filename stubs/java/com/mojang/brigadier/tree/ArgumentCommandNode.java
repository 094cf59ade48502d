// Stand-in for Brigadier's ArgumentCommandNode (not the real library): a node that parses a value.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

/**
 * A node matched by a word its argument type can parse.
 *
 * @param <S> the command source type
 * @param <T> the type of the parsed value
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {

    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    /** Returns the type that parses the word. */
    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }
}
