/*
 * Names the action a trade list's button performs on a trade.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

public enum TradeListActionType {
    CLAIM_TRADE,
    ACCEPT_TRADE,
    CANCEL_TRADE
}
