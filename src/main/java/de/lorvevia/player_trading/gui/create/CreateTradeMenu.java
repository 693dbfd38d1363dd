/*
 * Builds the container used on both client and server to draft a trade: three real offer slots
 * hold items the player puts up, and three phantom slots hold item templates describing what is
 * wanted in return. The constructor adds 27 inventory slots, 9 hotbar slots, the offers, then the
 * requests, and the index constants used by quickMoveStack depend on that order. Clicks on phantom
 * slots are intercepted so they only copy templates and never move real items. createTrade checks
 * both sides, empties the offer slots, stores a Trade through TradeRepository and puts the items
 * back if storing throws, while removed() returns any offers still present when the menu closes on
 * the server.
 */
package de.lorvevia.player_trading.gui.create;

import de.lorvevia.player_trading.PlayerTradingMod;
import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.AbstractTradeNavigationMenu;
import de.lorvevia.player_trading.gui.TradeMenuType;
import de.lorvevia.player_trading.gui.slot.PhantomSlot;
import de.lorvevia.player_trading.init.ModMenuTypes;

import javax.annotation.Nonnull;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class CreateTradeMenu extends AbstractTradeNavigationMenu {

    // Inventory constants
    private static final int HOTBAR_SLOT_COUNT = 9;
    private static final int PLAYER_INVENTORY_ROW_COUNT = 3;
    private static final int PLAYER_INVENTORY_COLUMN_COUNT = 9;
    /**
     * 3 rows of 9 gives 27 main-inventory slots, and adding the 9 hotbar slots gives 36 player
     * slots, so the first trade slot sits at menu index 36.
     */
    private static final int PLAYER_INVENTORY_SLOT_COUNT = PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT;
    private static final int VANILLA_SLOT_COUNT = HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT;
    private static final int VANILLA_FIRST_SLOT_INDEX = 0;
    private static final int TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT;

    // Trade slot constants
    private static final int OFFER_SLOT_COUNT = 3;
    private static final int REQUEST_SLOT_COUNT = 3;
    /**
     * With 3 offers and 3 requests the menu indices are 0–35 for player slots, 36–38 for offers
     * and 39–41 for phantom requests, so 36 + 6 = 42 is the exclusive end of the trade range.
     */
    private static final int TE_INVENTORY_SLOT_COUNT = OFFER_SLOT_COUNT + REQUEST_SLOT_COUNT;

    // Trade storage
    private final Level level;
    /**
     * Real items the player owns, held here until the trade is created or the menu closes.
     */
    private final ItemStackHandler offerSlots;
    /**
     * Templates only; its contents are never handed to the player.
     */
    private final SimpleContainer requestContainer;

    // Direct access to phantom slots for mouse handling
    private final PhantomSlot[] phantomRequestSlots;

    public CreateTradeMenu(int containerId, Inventory inv) {
        super(ModMenuTypes.CREATE_TRADE_MENU.get(), containerId, inv, TradeMenuType.CREATE_TRADE);
        // Kept so removed() can tell the server side from the client side.
        this.level = inv.player.level();

        // Initialize storage for offered items and requested item templates
        this.offerSlots = new ItemStackHandler(OFFER_SLOT_COUNT);
        this.requestContainer = new SimpleContainer(REQUEST_SLOT_COUNT);

        // Initialize phantom slots array
        this.phantomRequestSlots = new PhantomSlot[REQUEST_SLOT_COUNT];

        // Add slots for inventory and hotbar
        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        // Add offer slots and phantom request slots
        createTradeView();
    }

    /**
     * Extra data from the opening packet is ignored, and the layout is the same as the plain
     * constructor, so client and server slot indices match.
     */
    public CreateTradeMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf extraData) {
        this(containerId, inv);
    }

    // ========== SLOT HANDLING ==========

    @Override
    public void clicked(int slotId, int dragType, ClickType clickTypeIn, Player player) {
        // Ids outside the slot list, such as the negative id used for clicks outside the window,
        // give null and fall through to the default handling.
        Slot slot = (slotId > -1 && slotId < slots.size()) ? slots.get(slotId) : null;

        if (slot instanceof PhantomSlot phantomSlot) {
            // Phantom slot interactions - copy the carried item as a template
            ItemStack carriedItem = getCarried();

            // Only PICKUP is acted on; every other click type on a phantom slot (shift, number
            // keys, drag, throw) is swallowed by the early return, so nothing real moves in or out
            // of a phantom slot.
            if (clickTypeIn == ClickType.PICKUP) {
                if (dragType == 0) { // Left click
                    if (!carriedItem.isEmpty()) {
                        ItemStack current = phantomSlot.getItem();
                        // A template is written only into an empty slot or over the same item with
                        // the same components. For example, carrying 16 iron ingots stores a
                        // 16-count template on left click and a 1-count template on right click,
                        // and the carried stack itself is left as it was.
                        if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, carriedItem)) {
                            setPhantomItem(phantomSlot.getContainerSlot(), carriedItem.copy());
                        }
                    }
                } else if (dragType == 1) { // Right click
                    if (!carriedItem.isEmpty()) {
                        ItemStack current = phantomSlot.getItem();
                        if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, carriedItem)) {
                            setPhantomItem(phantomSlot.getContainerSlot(), carriedItem.copyWithCount(1));
                        }
                    } else {
                        phantomSlot.clearPhantomItem();
                    }
                }
            }
            return; // Phantom slots handle everything themselves
        }

        super.clicked(slotId, dragType, clickTypeIn, player);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Stops double-click collection from pulling template stacks out of phantom slots into the
        // cursor.
        return !(slot instanceof PhantomSlot);
    }

    @Override
    public ItemStack quickMoveStack(Player playerIn, int pIndex) {
        Slot sourceSlot = this.slots.get(pIndex);
        if (sourceSlot == null || !sourceSlot.hasItem()) return ItemStack.EMPTY;

        ItemStack sourceStack = sourceSlot.getItem();
        ItemStack copyOfSourceStack = sourceStack.copy();

        // Player inventory -> trade slots
        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            if (!this.moveItemStackTo(sourceStack, TE_INVENTORY_FIRST_SLOT_INDEX,
                    TE_INVENTORY_FIRST_SLOT_INDEX + OFFER_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
            // Trade slots -> player inventory
        } else if (pIndex < TE_INVENTORY_FIRST_SLOT_INDEX + OFFER_SLOT_COUNT) {
            if (!this.moveItemStackTo(sourceStack, VANILLA_FIRST_SLOT_INDEX,
                    VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Anything past index 41 is outside this menu's trade slots and is left alone.
            if (pIndex >= TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
                return ItemStack.EMPTY;
            }
            // Shift-clicking a phantom slot clears it
            if (sourceSlot instanceof PhantomSlot phantomSlot) {
                phantomSlot.set(ItemStack.EMPTY);
                return ItemStack.EMPTY;
            }
        }

        // moveItemStackTo shrinks sourceStack in place. If 64 cobblestone are shift-clicked and 40
        // fit, 24 remain, the slot is marked changed, and the returned copy still reports 64.
        if (sourceStack.getCount() == 0) {
            sourceSlot.set(ItemStack.EMPTY);
        } else {
            sourceSlot.setChanged();
        }

        sourceSlot.onTake(playerIn, sourceStack);
        return copyOfSourceStack;
    }
    // ========== LIFECYCLE ==========

    @Override
    public boolean stillValid(Player player) {
        // The menu is not tied to a block or distance, so it stays open until the player closes it
        // or createTrade closes it.
        return true; // GUI remains open while player moves
    }

    @Override
    public void removed(@Nonnull Player player) {
        super.removed(player);

        // Runs only on the server, which holds the real inventory.
        if (!level.isClientSide()) {
            // Return any remaining real items to player when GUI closes
            for (int i = 0; i < offerSlots.getSlots(); i++) {
                ItemStack itemStack = offerSlots.getStackInSlot(i);
                if (!itemStack.isEmpty()) {
                    // Each non-empty offer goes back to the inventory and its slot is emptied, so
                    // a second call finds nothing to return.
                    player.getInventory().placeItemBackInInventory(itemStack);
                    offerSlots.setStackInSlot(i, ItemStack.EMPTY);
                }
            }

            // Clear request container
            requestContainer.clearContent();
        }
    }

    // ========== SLOT SETUP ==========

    private void addPlayerInventory(Inventory inventory) {
        // Main inventory uses container indices 9–35 in rows of 9 at 18-pixel spacing. For
        // example, row 1, column 2 maps to index 20 drawn at (44, 102).
        for (int i = 0; i < PLAYER_INVENTORY_ROW_COUNT; i++) {
            for (int j = 0; j < PLAYER_INVENTORY_COLUMN_COUNT; j++) {
                this.addSlot(new Slot(inventory, j + i * PLAYER_INVENTORY_COLUMN_COUNT + HOTBAR_SLOT_COUNT, 8 + j * 18, 84 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inventory) {
        for (int i = 0; i < HOTBAR_SLOT_COUNT; i++) {
            // Hotbar container indices 0–8 sit along y = 142 and, being added after the main
            // inventory, take menu indices 27–35.
            this.addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        }
    }

    private void createTradeView() {
        // OFFER SLOTS (0-2): Normal slots that players actually place items into
        for (int i = 0; i < OFFER_SLOT_COUNT; ++i) {
            // Offer slots at x = 8, 26, 44, y = 34 take menu indices 36–38 and act as ordinary
            // item slots.
            this.addSlot(new SlotItemHandler(offerSlots, i,
                    8 + i * 18, 34));
        }

        // REQUEST SLOTS (0-2): Phantom slots for displaying what player wants in exchange
        for (int i = 0; i < REQUEST_SLOT_COUNT; ++i) {
            // Request slots at x = 116, 134, 152 take menu indices 39–41. The screen's hit-test
            // uses the same coordinates, and the array lets setPhantomItem and the screen reach
            // each slot by its container index.
            PhantomSlot phantomSlot = new PhantomSlot(requestContainer, i,
                    116 + i * 18, 34);
            phantomRequestSlots[i] = phantomSlot;
            this.addSlot(phantomSlot);
        }
    }

    // ========== TRADE CREATION ==========

    public void createTrade(Player player) {
        PlayerTradingMod.LOGGER.info("Player {} attempting to create trade", player.getName().getString());

        // Validate trade contents first
        if (!isValidTrade()) {
            PlayerTradingMod.LOGGER.warn("Trade creation failed for player {}: invalid trade (missing offer or request items)",
                    player.getName().getString());
            player.sendSystemMessage(Component.literal("§cCannot create trade: Both offer and request sides must have at least one item!"));
            return;
        }

        // Get items from trade slots
        ItemStack[] itemsOffered = new ItemStack[OFFER_SLOT_COUNT];
        ItemStack[] itemsRequested = new ItemStack[REQUEST_SLOT_COUNT];

        // Collect real items from offer slots
        for (int i = 0; i < OFFER_SLOT_COUNT; i++) {
            // Both arrays keep slot order and include empty entries, and the loggers and messages
            // below skip those entries.
            itemsOffered[i] = offerSlots.getStackInSlot(i);
        }

        // Collect phantom item templates from request slots
        for (int i = 0; i < REQUEST_SLOT_COUNT; i++) {
            itemsRequested[i] = requestContainer.getItem(i);
        }

        // Trade details logging
        StringBuilder offerDetails = new StringBuilder();
        StringBuilder requestDetails = new StringBuilder();

        for (ItemStack stack : itemsOffered) {
            if (stack != null && !stack.isEmpty()) {
                // A separator is added only between entries, so three stacks give "a, b, c" with
                // no trailing comma.
                if (offerDetails.length() > 0) offerDetails.append(", ");
                offerDetails.append(stack.getCount()).append("x ").append(stack.getItem().toString());
            }
        }

        for (ItemStack stack : itemsRequested) {
            if (stack != null && !stack.isEmpty()) {
                if (requestDetails.length() > 0) requestDetails.append(", ");
                requestDetails.append(stack.getCount()).append("x ").append(stack.getItem().toString());
            }
        }

        PlayerTradingMod.LOGGER.info("Creating trade for player {} - Offering: [{}], Requesting: [{}]",
                player.getName().getString(), offerDetails.toString(), requestDetails.toString());

        // Clear the offer slots since they're consumed by the trade creation
        for (int i = 0; i < OFFER_SLOT_COUNT; i++) {
            // Slots are emptied before the trade is stored so that closeContainer at the end,
            // which leads to removed(), finds nothing to hand back and the items exist only in the
            // trade.
            offerSlots.setStackInSlot(i, ItemStack.EMPTY);
        }

        // Create the offer through the TradeRepository
        TradeRepository repository = TradeRepository.getInstance();
        // The id is fetched before the Trade is built, and that same id appears in the log lines
        // and the chat message.
        int tradeId = repository.getNextId();

        Trade tradeOffer = Trade.createOffer(tradeId, itemsOffered, itemsRequested, player.getUUID(), player.getName().getString());

        try {
            // Persist the trade
            repository.addTrade(tradeOffer);

            PlayerTradingMod.LOGGER.info("Successfully created trade #{} for player {} - data persisted to SavedData",
                    tradeId, player.getName().getString());

        } catch (Exception e) {
            PlayerTradingMod.LOGGER.error("Failed to persist trade #{} for player {}: {}",
                    tradeId, player.getName().getString(), e.getMessage(), e);
            player.sendSystemMessage(Component.literal("§cFailed to create trade due to storage error!"));
            // Nothing was stored, so the offered items go back into their slots.
            for (int i = 0; i < OFFER_SLOT_COUNT; i++) {
                // Each collected stack goes back into the slot it came from. Returning here skips
                // closeContainer, so the menu stays open with the items in place.
                offerSlots.setStackInSlot(i, itemsOffered[i]);
            }
            return;
        }

        // User-friendly chat message with trade ID
        player.sendSystemMessage(Component.literal("§aTrade offer #" + tradeOffer.id() + " created successfully!"));

        // More detailed feedback about what was traded
        StringBuilder offerText = new StringBuilder();
        StringBuilder requestText = new StringBuilder();
        boolean hasOffer = false;
        boolean hasRequest = false;

        // Get proper item names using hover names (includes custom names)
        for (ItemStack stack : itemsOffered) {
            // Chat uses hover names, so renamed items show their custom name, while the log above
            // uses the item's own string form.
            if (stack != null && !stack.isEmpty()) {
                if (hasOffer) offerText.append(", ");
                offerText.append(stack.getCount()).append("x ").append(stack.getHoverName().getString());
                hasOffer = true;
            }
        }

        for (ItemStack stack : itemsRequested) {
            if (stack != null && !stack.isEmpty()) {
                if (hasRequest) requestText.append(", ");
                requestText.append(stack.getCount()).append("x ").append(stack.getHoverName().getString());
                hasRequest = true;
            }
        }

        if (hasOffer || hasRequest) {
            String details = "§7Offering: §f" + (hasOffer ? offerText.toString() : "Nothing") +
                    " §7| Requesting: §f" + (hasRequest ? requestText.toString() : "Nothing");
            player.sendSystemMessage(Component.literal(details));
        }

        // Ends the menu, and removed() then runs against empty offer slots.
        player.closeContainer();
    }

    // ========== PHANTOM SLOT MANAGEMENT ==========

    /**
     * Get the array of phantom slots for direct access
     */
    public PhantomSlot[] getPhantomRequestSlots() {
        // Returns the live array, so callers work on the same slot objects the menu uses.
        return phantomRequestSlots;
    }

    /**
     * Get the phantom slot at the specified index for direct manipulation
     */
    public PhantomSlot getPhantomSlot(int index) {
        // An index outside 0–2 gives null instead of throwing.
        if (index >= 0 && index < phantomRequestSlots.length) {
            return phantomRequestSlots[index];
        }
        return null;
    }

    // ========== CONTAINER ACCESS ==========

    /**
     * Get the request container - for access to all slot data
     */
    public SimpleContainer getRequestContainer() {
        return requestContainer;
    }

    // ========== VALIDATION HELPERS ==========

    private boolean hasOfferItems() {
        for (int i = 0; i < offerSlots.getSlots(); i++) {
            if (!offerSlots.getStackInSlot(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRequestItems() {
        for (int i = 0; i < requestContainer.getContainerSize(); i++) {
            ItemStack item = requestContainer.getItem(i);
            if (item != null && !item.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isValidTrade() {
        // Each side needs at least one non-empty stack, and counts and item kinds are not
        // compared. The screen uses this for its button state, and createTrade uses it before
        // storing anything.
        return hasOfferItems() && hasRequestItems();
    }

    // ========== HELPER METHODS ==========

    // Sets the item template shown in a phantom request slot
    public void setPhantomItem(int slotIndex, ItemStack itemStack) {
        // Indexes outside the container are ignored without error.
        if (slotIndex >= 0 && slotIndex < requestContainer.getContainerSize()) {
            // A non-empty stack is stored as a copy, so later changes to the argument don't touch
            // the template, while an empty stack clears the slot. Either way the phantom slot is
            // marked changed so its display updates.
            if (!itemStack.isEmpty()) {
                ItemStack template = itemStack.copy();
                requestContainer.setItem(slotIndex, template);
                // Force update the phantom slot display
                if (phantomRequestSlots[slotIndex] != null) {
                    phantomRequestSlots[slotIndex].setChanged();
                }
            } else {
                requestContainer.setItem(slotIndex, ItemStack.EMPTY);
                // Force update the phantom slot display
                if (phantomRequestSlots[slotIndex] != null) {
                    phantomRequestSlots[slotIndex].setChanged();
                }
            }
        }
    }
}
