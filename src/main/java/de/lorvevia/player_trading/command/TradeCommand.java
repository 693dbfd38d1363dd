/*
 * Builds the /trade command tree with Brigadier and routes each subcommand to a logic class. Each
 * handler passes the executing player and, where given, the trade id or player name. Every handler
 * calls getPlayerOrException, so running any subcommand from a non-player source fails with a
 * command error. Trade ids must be integers of at least 1. Tab suggestions for ids and names are
 * read fresh from TradeRepository on each request. The two player-specific suggestion providers
 * fall back to no suggestions instead of failing. Each handler returns the logic class's int
 * unchanged as the command result.
 */
package de.lorvevia.player_trading.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.logic.AcceptTrade;
import de.lorvevia.player_trading.logic.CancelTrade;
import de.lorvevia.player_trading.logic.ClaimTrade;
import de.lorvevia.player_trading.logic.CreateTrade;
import de.lorvevia.player_trading.logic.ListTrades;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TradeCommand {
    /**
     * Key under which accept, cancel and claim store their id argument and under which the
     * executors read it back; both sides use this constant, so they stay in step.
     */
    public static final String TRADE_ID_PARAMETER = "tradeId";
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // A bare /trade prints usage. The optional player after "list" is a greedy string that
        // consumes the rest of the input. Under "claim", the literal "list" and the integer id
        // coexist because the word "list" can never parse as an integer. For example, "/trade
        // claim 7" claims trade 7, while "/trade claim list" opens the GUI.
        dispatcher.register(Commands.literal("trade")
            .executes(TradeCommand::executeUsage)
            .then(Commands.literal("list")
                .executes(TradeCommand::executeListAllTrades)
                .then(Commands.argument("player", StringArgumentType.greedyString())
                    .suggests(getPlayerWithTradesSuggestions())
                    .executes(TradeCommand::executeListTradesGuiFilteredByPlayer)))
            .then(Commands.literal("pending")
                .executes(TradeCommand::listOwnTradesGui))
            .then(Commands.literal("create")
                .executes(TradeCommand::executeCreateTradeCommand))
            .then(Commands.literal("accept")
                .then(Commands.argument(TRADE_ID_PARAMETER, IntegerArgumentType.integer(1))
                    .executes(TradeCommand::executeAcceptTrade)
                    .suggests(getAvailableTradeIdsSuggestions())))
            .then(Commands.literal("cancel")
                .then(Commands.argument(TRADE_ID_PARAMETER, IntegerArgumentType.integer(1))
                    .executes(TradeCommand::executeCancelTrade)
                    .suggests(getPlayerOwnTradesSuggestions())))
            .then(Commands.literal("claim")
                .executes(TradeCommand::executeClaimAll)
                .then(Commands.argument(TRADE_ID_PARAMETER, IntegerArgumentType.integer(1))
                    .executes(TradeCommand::executeClaimSpecific)
                    .suggests(getPlayerCompletedTradesSuggestions()))
                .then(Commands.literal("list")
                    .executes(TradeCommand::executeListClaimableTrades)))
        );
    }

    /**
     * Sends one header and nine help lines to the caller only, then returns 0 as the command
     * result even though output was produced.
     */
    private static int executeUsage(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        
        player.sendSystemMessage(Component.literal("Trade Commands:").withStyle(ChatFormatting.YELLOW));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade list").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Open trade list GUI").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade list [player]").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Open trade list GUI filtered by player").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade create").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Open trade creation GUI").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade pending").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - View your own pending trades in GUI").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade accept <id>").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Accept a trade").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade claim").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Claim all your completed trades").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade claim <id>").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Claim specific completed trade").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade claim list").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - List your completed trades in GUI").withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("  ").append(Component.literal("/trade cancel <id>").withStyle(ChatFormatting.GREEN)).append(Component.literal(" - Cancel your own trade").withStyle(ChatFormatting.GRAY)));
        
        return 0;
    }
    
    /**
     * Brigadier has already rejected ids below 1; no further checks happen here, and the id and
     * player go straight to AcceptTrade.
     */
    private static int executeAcceptTrade(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int tradeId = IntegerArgumentType.getInteger(context, TRADE_ID_PARAMETER);
        ServerPlayer player = context.getSource().getPlayerOrException();
        
        return AcceptTrade.acceptTrade(player, tradeId);
    }
    
    /**
     * Same shape as accept: the parsed id and caller go to CancelTrade and its result is returned
     * as is.
     */
    private static int executeCancelTrade(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int tradeId = IntegerArgumentType.getInteger(context, TRADE_ID_PARAMETER);
        ServerPlayer player = context.getSource().getPlayerOrException();
        
        return CancelTrade.cancelTrade(player, tradeId);
    }
    
    /**
     * Handles "/trade claim list"; it is public, unlike the other handlers, but otherwise follows
     * the same player requirement.
     */
    public static int executeListClaimableTrades(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return ClaimTrade.listClaimableTradesGui(player);
    }
    
    /**
     * Runs when "/trade claim" has no id argument and claims everything through
     * ClaimTrade.claimAll.
     */
    private static int executeClaimAll(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        
        return ClaimTrade.claimAll(player);
    }
    
    private static int executeClaimSpecific(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int tradeId = IntegerArgumentType.getInteger(context, TRADE_ID_PARAMETER);
        ServerPlayer player = context.getSource().getPlayerOrException();
        
        return ClaimTrade.claimSpecific(player, tradeId);
    }
    
    /**
     * Takes no arguments and only delegates to CreateTrade to open the creation GUI for the
     * caller.
     */
    private static int executeCreateTradeCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return CreateTrade.createTradeGui(player);
    }
    
    private static int executeListAllTrades(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return ListTrades.ListAllTrades(player);
    }
    
    /**
     * Bound to "/trade pending", which the usage text describes as the caller's own pending trades
     * in the GUI.
     */
    private static int listOwnTradesGui(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return ListTrades.listOwnTradesGui(player);
    }
    
    private static int executeListTradesGuiFilteredByPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Because the argument is greedy, the string holds everything after "list " exactly as
        // typed, spaces and letter case included, and no player lookup is done here.
        String selectedPlayerName = StringArgumentType.getString(context, "player");
        return ListTrades.listTradesGuiFilteredByPlayer(player, selectedPlayerName);
    }
    
    /**
     * The name list is rebuilt on every suggestion request, and SharedSuggestionProvider.suggest
     * offers only entries that start with what the player has typed so far.
     */
    private static SuggestionProvider<CommandSourceStack> getPlayerWithTradesSuggestions() {
        return (context, builder) -> {
            java.util.List<String> playersWithTrades = TradeRepository.getInstance().getPlayerNamesOfPendingTrades();
            return SharedSuggestionProvider.suggest(playersWithTrades, builder);
        };
    }
    
    /**
     * Ids arrive as strings because suggestions are text; whatever is finally entered is still
     * parsed and range-checked by the integer argument type.
     */
    private static SuggestionProvider<CommandSourceStack> getAvailableTradeIdsSuggestions() {
        return (context, builder) -> {
            java.util.List<String> tradeIds = TradeRepository.getInstance().getPendingTradeIDs();
            return SharedSuggestionProvider.suggest(tradeIds, builder);
        };
    }
    
    private static SuggestionProvider<CommandSourceStack> getPlayerCompletedTradesSuggestions() {
        return (context, builder) -> {
            // getPlayerOrException throws for non-player sources such as the console, and the
            // catch turns that into an empty suggestion set. Because it catches any Exception, a
            // failure inside the repository call also ends in no suggestions rather than an error.
            try {
                ServerPlayer player = context.getSource().getPlayerOrException();
                java.util.List<String> completedTradeIds = TradeRepository.getInstance().getCompletedTradeIdsForSeller(player.getUUID());
                return SharedSuggestionProvider.suggest(completedTradeIds, builder);
            } catch (Exception e) {
                return builder.buildFuture();
            }
        };
    }

    /**
     * Same fallback as the completed-trades provider, but offers the caller's own pending trade
     * ids for cancel.
     */
    private static SuggestionProvider<CommandSourceStack> getPlayerOwnTradesSuggestions() {
        return (context, builder) -> {
            try {
                ServerPlayer player = context.getSource().getPlayerOrException();
                java.util.List<String> ownTradeIds = TradeRepository.getInstance().getPendingTradeIdsForPlayer(player.getUUID());
                return SharedSuggestionProvider.suggest(ownTradeIds, builder);
            } catch (Exception e) {
                return builder.buildFuture();
            }
        };
    }
}
