// Stand-in for Brigadier's RootCommandNode (not the real library): the nameless top of the command tree.
package com.mojang.brigadier.tree;

/**
 * The top of the command tree; its children are the registered commands.
 *
 * @param <S> the command source type
 */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }
}
