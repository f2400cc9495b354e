// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /** Runs words[index..] below this node: a matching literal first, else the argument child. */
    public int run(List<String> words, int index, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (index == words.size() && command != null) {
            return command.run(new CommandContext<>(source, arguments));
        }
        for (ArgumentBuilder<S> child : children) {
            if (index < words.size() && child.type == null && child.name.equals(words.get(index))) {
                return child.run(words, index + 1, source, arguments);
            }
        }
        // Only the first argument child is tried, and a parse failure throws; Brigadier's
        // dispatcher tries every argument child.
        for (ArgumentBuilder<S> child : children) {
            if (index < words.size() && child.type != null) {
                arguments.put(child.name, child.type.parse(words.get(index)));
                return child.run(words, index + 1, source, arguments);
            }
        }
        throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + String.join(" ", words));
    }
}
