// Stand-in for Mojang's brigadier (not served here): turns the text an argument consumes into its value, written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    // input is exactly the text this argument consumes (one word, or the rest of the line for greedy strings).
    T parse(String input) throws CommandSyntaxException;
}
