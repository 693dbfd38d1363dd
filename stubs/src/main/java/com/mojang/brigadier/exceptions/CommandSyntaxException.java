// Stand-in for Mojang's brigadier (not served here): the error thrown when a command line cannot be parsed or run, written from its callers.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
