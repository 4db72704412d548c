// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.api.money.MoneyAPI): gives each player (by UUID) a money holder, a wallet in the "main" coin chain.
package io.github.lightman314.lightmanscurrency.api.money;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyView;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;
import io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder;
import net.minecraft.world.entity.player.Player;

public final class MoneyAPI {
    private static final String MAIN_CHAIN = "main";

    private static final MoneyAPI API = new MoneyAPI();

    private final Map<UUID, PlayerWallet> wallets = new HashMap<>();

    private MoneyAPI() {
    }

    public static MoneyAPI getApi() {
        return API;
    }

    /** The player's money holder; the same wallet for the player's server and client side. It starts empty. */
    public IMoneyHolder GetPlayersMoneyHandler(Player player) {
        synchronized (wallets) {
            return wallets.computeIfAbsent(player.getUUID(), id -> new PlayerWallet());
        }
    }

    private static final class PlayerWallet implements IMoneyHolder {
        private long balance;

        @Override
        public boolean isMoneyTypeValid(MoneyValue value) {
            return value instanceof CoinValue coin && MAIN_CHAIN.equals(coin.getChain());
        }

        @Override
        public synchronized MoneyValue insertMoney(MoneyValue insertAmount, boolean simulation) {
            if (insertAmount.isEmpty()) {
                return MoneyValue.empty();
            }
            if (!isMoneyTypeValid(insertAmount)) {
                return insertAmount;
            }
            if (!simulation) {
                balance = Math.addExact(balance, insertAmount.getCoreValue());
            }
            return MoneyValue.empty();
        }

        @Override
        public synchronized MoneyValue extractMoney(MoneyValue extractAmount, boolean simulation) {
            if (extractAmount.isEmpty()) {
                return MoneyValue.empty();
            }
            if (!isMoneyTypeValid(extractAmount)) {
                return extractAmount;
            }
            long taken = Math.min(balance, extractAmount.getCoreValue());
            if (!simulation) {
                balance -= taken;
            }
            long left = extractAmount.getCoreValue() - taken;
            return left == 0 ? MoneyValue.empty() : CoinValue.fromNumber(MAIN_CHAIN, left);
        }

        @Override
        public synchronized MoneyView getStoredMoney() {
            return new MoneyView(Map.of(MAIN_CHAIN, CoinValue.fromNumber(MAIN_CHAIN, balance)));
        }
    }
}
