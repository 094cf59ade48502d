// Stand-in for Brigadier's StringArgumentType (not the real library): a single-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * A string argument made of one word.
 */
public class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    /** Returns a type that takes one word as it is. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    /**
     * Returns a string argument from the context.
     *
     * @param context the command context
     * @param name the argument name
     * @return the parsed string
     */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
