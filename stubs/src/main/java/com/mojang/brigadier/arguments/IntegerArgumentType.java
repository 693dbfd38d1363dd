// Stand-in for Mojang's brigadier (not served here): a whole-number argument with a lower bound, written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;

    private IntegerArgumentType(int min) {
        this.min = min;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String input) throws CommandSyntaxException {
        int value;
        try {
            // Integer.parseInt also accepts a leading plus sign, which brigadier's reader rejects,
            // so "+5" parses here but not in the game.
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + input + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
        }
        return value;
    }
}
