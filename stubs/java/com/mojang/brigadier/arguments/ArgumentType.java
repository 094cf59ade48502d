// Stand-in for Brigadier's ArgumentType (not the real library): parses one word of input into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses one word of input into a value.
 *
 * @param <T> the type of the parsed value
 */
public interface ArgumentType<T> {

    /**
     * Parses a word.
     *
     * @param word one space-free word of the input
     * @return the parsed value
     * @throws CommandSyntaxException if the word is not a valid value
     */
    T parse(String word) throws CommandSyntaxException;
}
