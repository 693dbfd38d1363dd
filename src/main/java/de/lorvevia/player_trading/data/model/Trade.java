/*
 * Holds one player-to-player trade, which is either pending (no accepting player) or completed
 * (accepting player and completion time set). createOffer, createCompleted and complete build
 * instances, and isPending and isCompleted tell the two states apart by acceptPlayerId alone.
 * writeToBuffer and readFromBuffer share one field order for sending trades over the network.
 * toString renders a readable summary for each state, and hashCode hashes the contents of the item
 * arrays.
 */
package de.lorvevia.player_trading.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * completedTime is 0 while pending; complete() reuses the same item array references rather than
 * copying them.
 */
public record Trade(int id, ItemStack[] ItemsOffer, ItemStack[] ItemsRequest,
					UUID offerPlayerId, String offerPlayerName,
					@Nullable UUID acceptPlayerId, @Nullable String acceptPlayerName,
					long completedTime) {

	/**
	 * Multiplier used by hashCode and hashItemStacks to fold several sub-hashes into one int.
	 */
	public static final int HASH_CONSTANT = 31; // Prime number for hash calculation

	/**
	 * Creates a new trade offer (offerPlayer set, acceptPlayer null)
	 * Used for pending trades
	 */
	public static Trade createOffer(int id, ItemStack[] itemsOffer, ItemStack[] itemsRequest,
									UUID offerPlayerId, String offerPlayerName) {
		// Null accept fields and a completedTime of 0 are what make isPending return true.
		return new Trade(id, itemsOffer, itemsRequest, offerPlayerId, offerPlayerName, null, null, 0);
	}

	/**
	 * Creates a completed trade with accept player and completion timestamp
	 * Used for finished trades
	 */
	public static Trade createCompleted(int id, ItemStack[] itemsOffer, ItemStack[] itemsRequest,
										UUID offerPlayerId, String offerPlayerName,
										UUID acceptPlayerId, String acceptPlayerName, long completedTime) {
		return new Trade(id, itemsOffer, itemsRequest, offerPlayerId, offerPlayerName,
						 acceptPlayerId, acceptPlayerName, completedTime);
	}

	/**
	 * Reads in exactly the order writeToBuffer writes: id, offering UUID and name, a presence
	 * flag, the optional accept block, then the offer and request stack lists, each prefixed by
	 * its count.
	 */
	public static Trade readFromBuffer(RegistryFriendlyByteBuf buffer) {
		int id = buffer.readInt();
		UUID offerPlayerId = buffer.readUUID();
		String offerPlayerName = buffer.readUtf();

		boolean hasAcceptPlayer = buffer.readBoolean();
		// The accept name and time are read only when the flag was set, and the writer sets it
		// only when both the id and the name exist, so these three fields travel together.
		UUID acceptPlayerId = hasAcceptPlayer ? buffer.readUUID() : null;
		String acceptPlayerName = acceptPlayerId != null ? buffer.readUtf() : null;
		long completedTime = acceptPlayerId != null ? buffer.readLong() : 0;

		// The writer skips null and empty stacks, so arrays come back compacted: an offer of
		// [diamond, empty, emerald] is sent with count 2 and read as a 2-element array.
		int offerLength = buffer.readInt();
		ItemStack[] offerItems = new ItemStack[offerLength];
		for (int i = 0; i < offerLength; i++) {
			offerItems[i] = ItemStack.STREAM_CODEC.decode(buffer);
		}

		int requestLength = buffer.readInt();
		ItemStack[] requestItems = new ItemStack[requestLength];
		for (int i = 0; i < requestLength; i++) {
			requestItems[i] = ItemStack.STREAM_CODEC.decode(buffer);
		}
		return new Trade(id, offerItems, requestItems, offerPlayerId, offerPlayerName, acceptPlayerId,
						 acceptPlayerName, completedTime);
	}

	/**
	 * Completes a pending trade by adding buyer information and completion time
	 */
	public Trade complete(UUID acceptPlayerId, String acceptPlayerName, long completedTime) {
		// Keeps id, items and offering player, and only fills in the accepting side.
		return new Trade(id, ItemsOffer, ItemsRequest, offerPlayerId, offerPlayerName,
						 acceptPlayerId, acceptPlayerName, completedTime);
	}

	/**
	 * Check if this is a completed trade (has acceptPlayer)
	 */
	public boolean isCompleted() {
		return acceptPlayerId != null;
	}

	/**
	 * Check if this is a pending trade (only has offerPlayer)
	 */
	public boolean isPending() {
		return acceptPlayerId == null;
	}

	public void writeToBuffer(RegistryFriendlyByteBuf buffer) {
		buffer.writeInt(this.id);
		buffer.writeUUID(this.offerPlayerId);
		buffer.writeUtf(this.offerPlayerName);
		// When either accept field is null, the accept block including completedTime is left out,
		// and the reader then yields null names and a time of 0.
		buffer.writeBoolean(this.acceptPlayerId != null && this.acceptPlayerName != null);
		if (this.acceptPlayerId != null && this.acceptPlayerName != null) {
			buffer.writeUUID(this.acceptPlayerId);
			buffer.writeUtf(this.acceptPlayerName);
			buffer.writeLong(this.completedTime);
		}
		writeItemStacksToBuffer(buffer, ItemsOffer);
		writeItemStacksToBuffer(buffer, ItemsRequest);
	}

	/**
	 * Filters first so the count written ahead of the stacks equals the number of stacks encoded
	 * after it.
	 */
	private void writeItemStacksToBuffer(RegistryFriendlyByteBuf buffer, ItemStack[] itemsOffer) {
		List<ItemStack> nonEmptyOfferItems = new ArrayList<>();
		for (ItemStack item : itemsOffer) {
			if (item != null && !item.isEmpty()) {
				nonEmptyOfferItems.add(item);
			}
		}
		buffer.writeInt(nonEmptyOfferItems.size());
		for (ItemStack item : nonEmptyOfferItems) {
			ItemStack.STREAM_CODEC.encode(buffer, item);
		}
	}

	/**
	 * Generates a string representation of the trade offer
	 */
	@Override
	public @NotNull String toString() {
		StringBuilder stringRepresentation = new StringBuilder();
		// A completed trade lists only the requested items, as what the seller received.
		if (isCompleted()) {
			// Completed trade - show it as a historical transaction
			stringRepresentation.append("Completed Trade #").append(id).append(":\n");
			stringRepresentation.append("  Seller: ").append(offerPlayerName).append("\n");
			stringRepresentation.append("  Buyer: ").append(acceptPlayerName).append("\n");
			stringRepresentation.append("  Items received: ");

			// This checks the raw array length; an array holding only empty stacks still goes to
			// appendItemList, which prints "Nothing" itself.
			if (ItemsRequest.length == 0) {
				stringRepresentation.append("Nothing");
			} else {
				appendItemList(stringRepresentation, ItemsRequest);
			}
		} else {
			// Pending offer - show what's being offered and requested
			stringRepresentation.append("Trade Offer #").append(id).append(" by ")
					.append(offerPlayerName).append(":\n");

			stringRepresentation.append("  OFFERING: ");
			if (ItemsOffer.length == 0) {
				stringRepresentation.append("Nothing");
			} else {
				appendItemList(stringRepresentation, ItemsOffer);
			}

			stringRepresentation.append("\n");
			stringRepresentation.append("  REQUESTING: ");
			if (ItemsRequest.length == 0) {
				stringRepresentation.append("Nothing");
			} else {
				appendItemList(stringRepresentation, ItemsRequest);
			}
		}

		return stringRepresentation.toString();
	}

	private void appendItemList(StringBuilder stringRepresentation, ItemStack[] items) {
		boolean firstItem = true;
		for (ItemStack stack : items) {
			if (stack != null && !stack.isEmpty()) {
				if (!firstItem) stringRepresentation.append(", ");
				// A stack of 3 whose hover name is "Diamond" appends "3x Diamond", with ", "
				// between entries.
				stringRepresentation.append(stack.getCount()).append("x ").append(stack.getHoverName().getString());
				firstItem = false;
			}
		}
		// firstItem still true means every stack was null or empty.
		if (firstItem) stringRepresentation.append("Nothing");
	}

	@Override
	public int hashCode() {
		// With h from the scalar fields, a the offer hash and b the request hash, the result is
		// 29791*h + 31*a + b, so equal item contents in distinct arrays give equal hashes.
		int result = HASH_CONSTANT * Objects.hash(
				id, offerPlayerId, offerPlayerName,
				acceptPlayerId, acceptPlayerName, completedTime
		);
		result = HASH_CONSTANT * result + hashItemStacks(this.ItemsOffer);
		result = HASH_CONSTANT * result + hashItemStacks(this.ItemsRequest);
		return result;
	}

	private int hashItemStacks(ItemStack[] items) {
		// Order-sensitive, element by element, starting from 1.
		if (items == null) return 0;
		int result = 1;
		for (ItemStack element : items) {
			result = HASH_CONSTANT * result + ItemStack.hashItemAndComponents(element);
		}
		return result;
	}

	@Nullable
	public UUID acceptPlayerId() {
		return acceptPlayerId;
	}

	@Nullable
	public String acceptPlayerName() {
		return acceptPlayerName;
	}
}
