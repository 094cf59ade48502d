// Stand-in for Brigadier's CommandContext (not the real library): the source and parsed arguments of a run.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * The source and parsed argument values passed to a command.
 *
 * @param <S> the command source type
 */
public class CommandContext<S> {

    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    /** Returns the command source. */
    public S getSource() {
        return source;
    }

    /**
     * Returns a parsed argument value.
     *
     * @param name the argument name
     * @param clazz the expected value type
     * @return the value
     * @throws IllegalArgumentException if no argument has that name
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "'");
        }
        return clazz.cast(arguments.get(name));
    }
}
