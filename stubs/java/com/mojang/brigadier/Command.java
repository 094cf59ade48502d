// Stand-in for Brigadier's Command (not the real library): the code run when a command is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Code run when a command node is reached.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Runs the command.
     *
     * @param context the parsed arguments and the source
     * @return a result value, by convention 1 for success
     * @throws CommandSyntaxException if the command rejects its input
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
