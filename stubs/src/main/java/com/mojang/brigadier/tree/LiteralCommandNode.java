// Stand-in for Mojang's brigadier (not served here): a command tree node matching one fixed word, written from its callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command) {
        super(literal, command);
    }
}
