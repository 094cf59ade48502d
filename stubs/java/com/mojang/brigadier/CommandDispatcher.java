// Stand-in for Brigadier's CommandDispatcher (not the real library): registers command trees and executes input lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the command tree and runs input lines against it.
 *
 * @param <S> the command source type
 */
public class CommandDispatcher<S> {

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a top-level literal command. Registering the same name again merges the children.
     *
     * @param command the builder of the command
     * @return the built node
     */
    /** The root of the command tree. */
    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses an input line (without leading '/') and runs the command it reaches.
     *
     * @param input the words of the command, separated by single spaces
     * @param source the command source
     * @return the value returned by the command
     * @throws CommandSyntaxException if the input does not lead to a command
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = findChild(node, word, arguments);
            if (next == null) {
                throw new CommandSyntaxException("Unknown command: " + input);
            }
            node = next;
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Returns the child matching the word, literals first, recording a parsed argument value; null if none. */
    private CommandNode<S> findChild(CommandNode<S> node, String word, Map<String, Object> arguments) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.getName().equals(word)) {
                return child;
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    // the word does not fit this argument; try the next one
                }
            }
        }
        return null;
    }
}
