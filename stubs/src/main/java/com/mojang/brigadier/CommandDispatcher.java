// Stand-in for Mojang's brigadier (not served here): holds the command tree, runs and completes command lines, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        List<String> words = input.isEmpty() ? List.of() : Arrays.asList(input.split(" ", -1));
        CommandNode<S> node = walk(words, args);
        if (node.getCommand() == null) {
            throw unknown();
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    public ParseResults<S> parse(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> args = new LinkedHashMap<>();
        List<String> words = start == 0 ? List.of() : Arrays.asList(input.substring(0, start - 1).split(" ", -1));
        CommandNode<S> node;
        try {
            node = walk(words, args);
        } catch (CommandSyntaxException e) {
            node = null;
        }
        return new ParseResults<>(input, new CommandContext<>(source, args), node, start);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        if (parse.getNode() == null) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        String remaining = parse.getInput().substring(parse.getStart()).toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> parts = new ArrayList<>();
        for (CommandNode<S> child : parse.getNode().getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(remaining)) {
                    parts.add(CompletableFuture.completedFuture(new Suggestions(List.of(new Suggestion(child.getName())))));
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                CompletableFuture<Suggestions> future;
                // Unlike brigadier, which turns only a thrown CommandSyntaxException into empty
                // suggestions, this stub empties a provider's part on any exception, whether it is
                // thrown here or completes the returned future.
                try {
                    future = arg.getCustomSuggestions().getSuggestions(parse.getContext(),
                            new SuggestionsBuilder(parse.getInput(), parse.getStart()));
                } catch (Exception e) {
                    future = null;
                }
                if (future != null) {
                    parts.add(future.exceptionally(e -> new Suggestions(List.of())));
                }
            }
        }
        // Unlike brigadier, which sorts merged suggestions by text while ignoring case, this stub
        // keeps the order of the children, and each provider's own order within that. When a text
        // repeats, the first copy wins.
        return CompletableFuture.allOf(parts.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            Set<String> seen = new LinkedHashSet<>();
            List<Suggestion> merged = new ArrayList<>();
            for (CompletableFuture<Suggestions> part : parts) {
                Suggestions s = part.join();
                if (s == null) {
                    continue;
                }
                for (Suggestion suggestion : s.getList()) {
                    if (seen.add(suggestion.getText())) {
                        merged.add(suggestion);
                    }
                }
            }
            return new Suggestions(merged);
        });
    }

    // Follows the words down the tree, storing argument values; returns the node where they end.
    private CommandNode<S> walk(List<String> words, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                CommandSyntaxException failure = null;
                int tried = 0;
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg)) {
                        continue;
                    }
                    tried++;
                    boolean greedy = arg.getType() instanceof StringArgumentType;
                    String text = greedy ? String.join(" ", words.subList(i, words.size())) : word;
                    try {
                        args.put(arg.getName(), arg.getType().parse(text));
                    } catch (CommandSyntaxException e) {
                        failure = e;
                        continue;
                    }
                    next = arg;
                    if (greedy) {
                        i = words.size();
                    }
                    break;
                }
                if (next == null) {
                    throw tried == 1 && failure != null ? failure : unknown();
                }
            }
            node = next;
        }
        return node;
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
