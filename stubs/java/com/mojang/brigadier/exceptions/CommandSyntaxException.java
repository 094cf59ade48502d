// Stand-in for Brigadier's CommandSyntaxException (not the real library): thrown for input that is not a valid command.
package com.mojang.brigadier.exceptions;

/**
 * Thrown when input does not parse to a command, or a command rejects it.
 */
public class CommandSyntaxException extends Exception {

    /**
     * Takes a plain message, unlike Brigadier, whose constructors take an exception type and a
     * Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
