package de.lorvevia.player_trading.data.persistence;

import de.lorvevia.player_trading.PlayerTradingMod;
import de.lorvevia.player_trading.data.model.Trade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Handles saving and loading trading data to/from Minecraft world storage.
 * Provides persistent storage for trade offers and completed trades that survives server restarts.
 */
public class TradingSavedData extends SavedData {


    // Single map for all trades
    private final Map<Integer, Trade> allTrades = new ConcurrentHashMap<>();

    /**
     * Guards the check-then-act sequences on allTrades so a lookup and the following put or remove
     * cannot interleave with another writer. Plain reads go straight to the concurrent map without
     * it.
     */
    private final Object lock = new Object();
    /**
     * Last id handed out. It is saved with the trades so ids keep rising across restarts; a fresh
     * store starts at 0, so the first id is 1.
     */
    private int idCounter = 0;

    public static TradingSavedData create() {
        PlayerTradingMod.LOGGER.info("Creating new trading data storage");
        return new TradingSavedData();
    }

    /**
     * An empty tag yields fresh storage. A trade entry that fails to parse is logged and skipped
     * while the rest still load; any other failure discards everything and returns empty storage.
     */
    public static TradingSavedData load(CompoundTag nbt, HolderLookup.Provider provider) {
        PlayerTradingMod.LOGGER.info("Loading trading data from persistent storage");
        // An empty compound means nothing has been saved yet.
        if (nbt.isEmpty()) {
            PlayerTradingMod.LOGGER.info("No existing trading data found, creating new storage");
            return TradingSavedData.create();
        }

        TradingSavedData data = new TradingSavedData();

        try {
            // Load all trades (new format)
            if (nbt.contains("allTrades")) {
                // Read as a list of compounds; a missing key yields an empty list, so the loop
                // simply does not run.
                ListTag allTag = nbt.getList("allTrades", Tag.TAG_COMPOUND);
                for (int i = 0; i < allTag.size(); i++) {
                    try {
                        CompoundTag tradeTag = allTag.getCompound(i);
                        Trade trade = data.loadTradeFromTag(tradeTag, provider);
                        // Keyed by trade id, so if two entries share an id the later one in the
                        // list wins.
                        data.allTrades.put(trade.id(), trade);
                    } catch (Exception e) {
                        PlayerTradingMod.LOGGER.error("Failed to load trade at index {}: {}", i, e.getMessage(), e);
                    }
                }
            } else {
                // Backwards compatibility: load from old format
                if (nbt.contains("tradeOffers")) {
                    // Legacy data kept offers and completed trades in separate lists with the same
                    // per-trade layout; both are merged into the single map.
                    ListTag offersTag = nbt.getList("tradeOffers", Tag.TAG_COMPOUND);
                    for (int i = 0; i < offersTag.size(); i++) {
                        try {
                            CompoundTag tradeTag = offersTag.getCompound(i);
                            Trade trade = data.loadTradeFromTag(tradeTag, provider);
                            data.allTrades.put(trade.id(), trade);
                        } catch (Exception e) {
                            PlayerTradingMod.LOGGER.error("Failed to load legacy trade offer at index {}: {}", i, e.getMessage(), e);
                        }
                    }
                }

                if (nbt.contains("completedTrades")) {
                    ListTag completedTag = nbt.getList("completedTrades", Tag.TAG_COMPOUND);
                    for (int i = 0; i < completedTag.size(); i++) {
                        try {
                            CompoundTag tradeTag = completedTag.getCompound(i);
                            Trade trade = data.loadTradeFromTag(tradeTag, provider);
                            data.allTrades.put(trade.id(), trade);
                        } catch (Exception e) {
                            PlayerTradingMod.LOGGER.error("Failed to load legacy completed trade at index {}: {}", i, e.getMessage(), e);
                        }
                    }
                }
            }

            // Without a stored counter it stays 0.
            if (nbt.contains("idCounter"))
                data.idCounter = nbt.getInt("idCounter");

            PlayerTradingMod.LOGGER.info("Successfully loaded trading data - {} total trades", data.allTrades.size());

        } catch (Exception e) {
            PlayerTradingMod.LOGGER.error("Failed to load trading data: {}", e.getMessage(), e);
            // A failure here returns empty storage rather than the partly filled instance.
            return TradingSavedData.create();
        }

        return data;
    }

    /**
     * Always writes the single "allTrades" list and never the legacy keys, so once saved, the data
     * loads through the allTrades branch.
     */
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider provider) {

        PlayerTradingMod.LOGGER.info("Saving trading data: {} total trades", allTrades.size());

        try {
            // Save each trade
            ListTag allTag = new ListTag();
            for (Trade trade : allTrades.values()) {
                CompoundTag tradeTag = new CompoundTag();
                saveTradeToTag(trade, tradeTag, provider);
                allTag.add(tradeTag);
            }
            nbt.put("allTrades", allTag);
            nbt.putInt("idCounter", idCounter);

            PlayerTradingMod.LOGGER.info("Trading data saved successfully to persistent storage");
            return nbt;

        } catch (Exception e) {
            PlayerTradingMod.LOGGER.error("Failed to save trading data: {}", e.getMessage(), e);
            // Rethrown after logging so the caller sees the failure instead of receiving a partly
            // filled tag.
            throw e;
        }

    }

    /**
     * Stream over the live concurrent map: it may reflect concurrent changes and does not throw
     * ConcurrentModificationException.
     */
    public Stream<Trade> getAllTrades() {
        return this.allTrades.values().stream();
    }

    /**
     * Adds a new trade to the store.
     * @param trade The trade to add.
     */
    public void addTrade(Trade trade) {
        synchronized (lock) {
            this.allTrades.put(trade.id(), trade);
            this.setDirty();
        }
    }

    /**
     * Removes a trade from the store.
     * @param trade The trade to remove.
     * @return True if a trade was removed, false if no trade with this ID was stored.
     */
    public Boolean removeTrade(Trade trade) {
        synchronized (lock) {
            boolean result = allTrades.remove(trade.id()) != null;
            this.setDirty();
            return result;
        }
    }

    /**
     * Replaces a pending trade with a new trade.
     * @param oldTrade The old trade to replace.
     * @param newTrade The new trade to add.
     * @return True if the trade was replaced successfully, false otherwise.
     */
    public Boolean replacePendingTrade(Trade oldTrade, Trade newTrade) {
        synchronized (lock) {
            Trade existingTrade = allTrades.get(oldTrade.id());
            // Changes the store only if the stored trade is still pending and equals the caller's
            // copy, so a trade that was accepted or altered in the meantime is left untouched.
            if (existingTrade == null || !existingTrade.isPending() || !existingTrade.equals(oldTrade)) {
                return false;
            }
            // Stored under newTrade.id(): with the same id this overwrites oldTrade; with a
            // different id both entries remain.
            allTrades.put(newTrade.id(), newTrade);
            this.setDirty();
            return true;
        }
    }

    /**
     * Removes a pending trade from the store.
     * @param trade The trade to remove.
     * @return True if the trade was removed successfully, false otherwise.
     */
    public Boolean removePendingTrade(Trade trade) {
        synchronized (lock) {
            Trade existingTrade = allTrades.get(trade.id());
            // Same snapshot check as replacePendingTrade: only an unchanged, still pending trade
            // is removed.
            if (existingTrade == null || !existingTrade.isPending() || !existingTrade.equals(trade)) {
                return false;
            }
            allTrades.remove(trade.id());
            this.setDirty();
            return true;
        }
    }

    /**
     * Gets a trade by its unique ID.
     * @param tradeId The unique ID of the trade.
     * @return The trade object, or null if not found.
     */
    public Trade getTradeById(int tradeId) {
        return allTrades.get(tradeId);
    }

    /**
     * Gets a pending trade by its unique ID.
     * @param tradeId The unique ID of the trade.
     * @return The trade object, or null if not found or not pending.
     */
    public Trade getPendingTradeById(int tradeId) {
        Trade trade = allTrades.get(tradeId);
        return trade != null && trade.isPending() ? trade : null;
    }

    public synchronized int getNextId() {
        // Pre-increment: a counter at 5 returns 6 and stores 6. Marking dirty makes sure the new
        // counter is persisted.
        int id = ++idCounter;
        this.setDirty();
        return id;
    }

    // ------------ Serialization --------------------------

    private void saveTradeToTag(Trade trade, CompoundTag tag, HolderLookup.Provider provider) {
        // Keys here must match those read in loadTradeFromTag.
        tag.putInt("id", trade.id());
        tag.putString("offerPlayerId", trade.offerPlayerId().toString());
        tag.putString("offerPlayerName", trade.offerPlayerName());

        // The accept fields are written only together. On load, the presence of acceptPlayerId
        // restores all three.
        if (trade.acceptPlayerId() != null) {
            tag.putString("acceptPlayerId", trade.acceptPlayerId().toString());
            tag.putString("acceptPlayerName", trade.acceptPlayerName());
            tag.putLong("completedTime", trade.completedTime());
        }

        // Save offered items using proper NBT serialization
        ListTag offeredItemsTag = new ListTag();
        for (ItemStack stack : trade.ItemsOffer()) {
            // Empty stacks are dropped, so a saved list can be shorter than the trade's array.
            if (!stack.isEmpty()) {
                CompoundTag itemTag = (CompoundTag) stack.save(provider);
                offeredItemsTag.add(itemTag);
            }
        }
        tag.put("itemsOffer", offeredItemsTag);

        // Save requested items using proper NBT serialization
        ListTag requestedItemsTag = new ListTag();
        for (ItemStack stack : trade.ItemsRequest()) {
            if (!stack.isEmpty()) {
                CompoundTag itemTag = (CompoundTag) stack.save(provider);
                requestedItemsTag.add(itemTag);
            }
        }
        tag.put("itemsRequest", requestedItemsTag);
    }

    private Trade loadTradeFromTag(CompoundTag tradeTag, HolderLookup.Provider provider) {
        int id = tradeTag.getInt("id");
        // A malformed UUID string throws here; load catches it per entry and skips that trade.
        UUID offerPlayerId = UUID.fromString(tradeTag.getString("offerPlayerId"));
        String offerPlayerName = tradeTag.getString("offerPlayerName");

        UUID acceptPlayerId = null;
        String acceptPlayerName = null;
        // Defaults for a trade nobody has accepted: no acceptor and time 0.
        long completedTime = 0;

        if (tradeTag.contains("acceptPlayerId")) {
            acceptPlayerId = UUID.fromString(tradeTag.getString("acceptPlayerId"));
            acceptPlayerName = tradeTag.getString("acceptPlayerName");
            completedTime = tradeTag.getLong("completedTime");
        }

        // Load offered items using proper NBT deserialization
        ListTag offeredItemsTag = tradeTag.getList("itemsOffer", Tag.TAG_COMPOUND);
        List<ItemStack> offeredItems = new ArrayList<>();
        for (int i = 0; i < offeredItemsTag.size(); i++) {
            CompoundTag itemTag = offeredItemsTag.getCompound(i);
            // An item that cannot be parsed becomes EMPTY and is then dropped, so the trade loads
            // with fewer items instead of failing.
            ItemStack stack = ItemStack.parse(provider, itemTag).orElse(ItemStack.EMPTY);
            if (!stack.isEmpty()) {
                offeredItems.add(stack);
            }
        }

        // Load requested items using proper NBT deserialization
        ListTag requestedItemsTag = tradeTag.getList("itemsRequest", Tag.TAG_COMPOUND);
        List<ItemStack> requestedItems = new ArrayList<>();
        for (int i = 0; i < requestedItemsTag.size(); i++) {
            CompoundTag itemTag = requestedItemsTag.getCompound(i);
            ItemStack stack = ItemStack.parse(provider, itemTag).orElse(ItemStack.EMPTY);
            if (!stack.isEmpty()) {
                requestedItems.add(stack);
            }
        }

        // Argument order: offered items, requested items, offerer id and name, acceptor id and
        // name, completed time.
        return new Trade(id, offeredItems.toArray(new ItemStack[0]) , requestedItems.toArray(new ItemStack[0]), offerPlayerId, offerPlayerName, acceptPlayerId, acceptPlayerName, completedTime);
    }

}
