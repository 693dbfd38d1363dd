package de.lorvevia.player_trading.gui;

/**
 * Enumeration of different trade menu types that players can navigate between.
 * 
 * - CLAIM_TRADES: Claim trades
 * - LIST_TRADES: Browse listed trade offers
 * - CREATE_TRADE: Create a new trade offer
 * - PENDING_TRADES: View pending trade offers
 * 
 * This enum is used by the navigation system to track current menu state
 * and enable proper button management between different trade interfaces.
 */
public enum TradeMenuType {
    /** Menu for claiming trades */
    CLAIM_TRADES,
    /** Menu for browsing and accepting trade offers */
    LIST_TRADES,
    /** Menu for creating new trade offers */
    CREATE_TRADE,
    /** Menu for viewing and cancelling pending trade offers */
    PENDING_TRADES
}
