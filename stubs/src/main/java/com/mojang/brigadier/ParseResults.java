// Stand-in for Mojang's brigadier (not served here): what parse found for a command line being completed, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    private final String input;
    private final CommandContext<S> context;
    private final CommandNode<S> node;
    private final int start;

    public ParseResults(String input, CommandContext<S> context, CommandNode<S> node, int start) {
        this.input = input;
        this.context = context;
        this.node = node;
        this.start = start;
    }

    public String getInput() { return input; }
    public CommandContext<S> getContext() { return context; }
    // Node reached by the words before the unfinished one; null if they did not parse.
    public CommandNode<S> getNode() { return node; }
    // Index in the input where the unfinished word begins.
    public int getStart() { return start; }
}
