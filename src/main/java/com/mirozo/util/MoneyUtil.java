package com.mirozo.util;

import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;
import io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder;
import io.github.lightman314.lightmanscurrency.common.core.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Utility class for handling money operations with Lightman's Currency.
 * Uses the player's money holder, falling back to physical coins when paying out.
 * Acts as a bridge between the mod's internal long-based money system and LC's MoneyValue.
 *
 * Note: Currently uses the main currency chain ("main").
 */
public class MoneyUtil {

    // Default currency chain - uses the main Lightman's Currency chain
    private static final String MAIN_CHAIN = "main";

    // Coin values in their smallest units (copper = 1)
    private static final long COPPER_VALUE = 1;
    private static final long IRON_VALUE = 10;      // 10 copper = 1 iron
    private static final long GOLD_VALUE = 100;     // 10 iron = 1 gold
    private static final long EMERALD_VALUE = 1000; // 10 gold = 1 emerald
    private static final long DIAMOND_VALUE = 10000; // 10 emerald = 1 diamond
    private static final long NETHERITE_VALUE = 100000; // 10 diamond = 1 netherite

    /**
     * Get a player's balance in the main chain from their money holder.
     *
     * @param player The player to check
     * @return The balance in coin value units (copper = 1)
     */
    public static long getPlayerBalance(Player player) {
        IMoneyHolder holder = MoneyAPI.getApi().GetPlayersMoneyHandler(player);
        if (holder == null) {
            return 0;
        }

        MoneyValue storedValue = holder.getStoredMoney().valueOf(MAIN_CHAIN);
        return storedValue == null ? 0 : storedValue.getCoreValue();
    }

    /**
     * Check if a player has at least the specified amount.
     *
     * @param player The player to check
     * @param amount The required amount as MoneyValue
     * @return true if player has enough money
     */
    public static boolean hasAmount(Player player, MoneyValue amount) {
        return hasAmount(player, amount.getCoreValue());
    }

    /**
     * Check if a player has at least the specified amount.
     *
     * @param player The player to check
     * @param amount The required amount in coin value units
     * @return true if player has enough money
     */
    public static boolean hasAmount(Player player, long amount) {
        if (amount <= 0) {
            return true;
        }

        IMoneyHolder holder = MoneyAPI.getApi().GetPlayersMoneyHandler(player);
        if (holder == null) {
            return false;
        }

        // Use simulation mode to check without actually extracting
        MoneyValue remainder = holder.extractMoney(fromLong(amount), true);
        return remainder == null || remainder.isEmpty();
    }

    /**
     * Take money from a player's money holder.
     *
     * @param player The player to take from
     * @param amount The amount to take as MoneyValue
     * @return true if the transaction was successful
     */
    public static boolean takeFromPlayer(Player player, MoneyValue amount) {
        return takeFromPlayer(player, amount.getCoreValue());
    }

    /**
     * Take money from a player's money holder.
     * Nothing is taken unless the full amount can be extracted.
     *
     * @param player The player to take from
     * @param amount The amount to take in coin value units
     * @return true if the transaction was successful
     */
    public static boolean takeFromPlayer(Player player, long amount) {
        if (amount <= 0) {
            return true;
        }

        IMoneyHolder holder = MoneyAPI.getApi().GetPlayersMoneyHandler(player);
        if (holder == null) {
            return false;
        }

        // First check if the full amount can be extracted
        MoneyValue toExtract = fromLong(amount);
        MoneyValue simulated = holder.extractMoney(toExtract, true);

        if (simulated == null || simulated.isEmpty()) {
            // Can extract full amount
            MoneyValue extracted = holder.extractMoney(toExtract, false);
            return extracted == null || extracted.isEmpty();
        }

        // Not enough money - don't partially pay
        return false;
    }

    /**
     * Give money to a player's money holder.
     *
     * @param player The player to give to
     * @param amount The amount to give as MoneyValue
     */
    public static void giveToPlayer(Player player, MoneyValue amount) {
        giveToPlayer(player, amount.getCoreValue());
    }

    /**
     * Give money to a player's money holder.
     * If the holder is unavailable or doesn't take everything, creates physical coins in the player's inventory.
     *
     * @param player The player to give to
     * @param amount The amount to give in coin value units
     */
    public static void giveToPlayer(Player player, long amount) {
        if (amount <= 0) {
            return;
        }

        long remaining = amount;

        // Try to insert into the money holder first
        IMoneyHolder holder = MoneyAPI.getApi().GetPlayersMoneyHandler(player);
        if (holder != null) {
            MoneyValue toInsert = fromLong(remaining);
            MoneyValue leftover = holder.insertMoney(toInsert, false);

            if (leftover == null || leftover.isEmpty()) {
                // All money was inserted
                return;
            }
            remaining = leftover.getCoreValue();
        }

        // Holder didn't take all money - give physical coins
        if (remaining > 0) {
            giveCoinsToInventory(player, remaining);
        }
    }

    /**
     * Helper method to give money as physical coins to a player's inventory.
     * Converts the amount into appropriate denomination coins.
     *
     * @param player The player to give coins to
     * @param amount The amount in coin value units
     */
    private static void giveCoinsToInventory(Player player, long amount) {
        long remaining = amount;

        // Conversion table: coin item, value per coin
        Object[][] coinData = {
            {ModItems.COIN_NETHERITE.get(), NETHERITE_VALUE},
            {ModItems.COIN_DIAMOND.get(), DIAMOND_VALUE},
            {ModItems.COIN_EMERALD.get(), EMERALD_VALUE},
            {ModItems.COIN_GOLD.get(), GOLD_VALUE},
            {ModItems.COIN_IRON.get(), IRON_VALUE},
            {ModItems.COIN_COPPER.get(), COPPER_VALUE}
        };

        for (Object[] data : coinData) {
            Item coinItem = (Item) data[0];
            long coinValue = (Long) data[1];

            int count = (int) (remaining / coinValue);
            if (count > 0) {
                remaining -= count * coinValue;

                // Give in stacks
                while (count > 0) {
                    int stackSize = Math.min(count, 64);
                    ItemStack coinStack = new ItemStack(coinItem, stackSize);

                    if (!player.getInventory().add(coinStack)) {
                        // Inventory full - drop at player's feet
                        player.drop(coinStack, false);
                    }

                    count -= stackSize;
                }
            }
        }
    }

    /**
     * Create a MoneyValue from a long amount using the main currency chain.
     *
     * @param amount The amount in core value units
     * @return A CoinValue representing the amount
     */
    public static MoneyValue fromLong(long amount) {
        return CoinValue.fromNumber(MAIN_CHAIN, amount);
    }

    /**
     * Format a MoneyValue for display.
     * Uses Lightman's Currency's own text formatting.
     *
     * @param value The MoneyValue to format
     * @return Formatted string
     */
    public static String formatMoney(MoneyValue value) {
        if (value == null || value.isEmpty()) {
            return "0 coins";
        }

        // Use LC's text representation which handles all currency types
        String lcText = value.getText().getString();
        if (lcText != null && !lcText.isEmpty()) {
            return lcText;
        }

        // Fallback for single denomination coins
        return formatMoney(value.getCoreValue());
    }

    /**
     * Format a long amount for display.
     * Creates a MoneyValue and uses LC's formatting.
     *
     * @param amount The amount in core value units
     * @return Formatted string
     */
    public static String formatMoney(long amount) {
        if (amount <= 0) {
            return "0 coins";
        }

        // Convert to MoneyValue and use LC's formatting
        MoneyValue mv = fromLong(amount);
        if (mv != null && !mv.isEmpty()) {
            String lcText = mv.getText().getString();
            if (lcText != null && !lcText.isEmpty()) {
                return lcText;
            }
        }

        // Final fallback - generic coin format
        StringBuilder sb = new StringBuilder();
        long remaining = amount;

        if (remaining >= NETHERITE_VALUE) {
            long count = remaining / NETHERITE_VALUE;
            remaining %= NETHERITE_VALUE;
            sb.append(count).append("n");
        }

        if (remaining >= DIAMOND_VALUE) {
            long count = remaining / DIAMOND_VALUE;
            remaining %= DIAMOND_VALUE;
            if (sb.length() > 0) sb.append(" ");
            sb.append(count).append("d");
        }

        if (remaining >= EMERALD_VALUE) {
            long count = remaining / EMERALD_VALUE;
            remaining %= EMERALD_VALUE;
            if (sb.length() > 0) sb.append(" ");
            sb.append(count).append("e");
        }

        if (remaining >= GOLD_VALUE) {
            long count = remaining / GOLD_VALUE;
            remaining %= GOLD_VALUE;
            if (sb.length() > 0) sb.append(" ");
            sb.append(count).append("g");
        }

        if (remaining >= IRON_VALUE) {
            long count = remaining / IRON_VALUE;
            remaining %= IRON_VALUE;
            if (sb.length() > 0) sb.append(" ");
            sb.append(count).append("i");
        }

        if (remaining >= COPPER_VALUE) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(remaining).append("c");
        }

        return sb.length() > 0 ? sb.toString() : "0 coins";
    }
}
