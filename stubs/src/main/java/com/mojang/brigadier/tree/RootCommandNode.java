// Stand-in for Mojang's brigadier (not served here): the nameless root of the command tree, written from its callers.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null);
    }
}
