// Stand-in for Brigadier's LiteralCommandNode (not the real library): a node matched by one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

/**
 * A node matched by one exact word.
 *
 * @param <S> the command source type
 */
public class LiteralCommandNode<S> extends CommandNode<S> {

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    /** Returns the word that matches this node. */
    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
