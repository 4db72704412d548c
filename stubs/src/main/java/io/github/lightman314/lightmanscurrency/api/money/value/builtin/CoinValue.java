// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue): an amount in a coin chain, shown in coins.
package io.github.lightman314.lightmanscurrency.api.money.value.builtin;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CoinValue extends MoneyValue {
    /** The "main" chain: coin initial and value in copper, largest first. */
    private static final String[] INITIALS = { "n", "d", "e", "g", "i", "c" };
    private static final long[] VALUES = { 100000, 10000, 1000, 100, 10, 1 };

    private final String chain;
    private final long coreValue;

    private CoinValue(String chain, long coreValue) {
        this.chain = chain;
        this.coreValue = Math.max(0, coreValue);
    }

    public static CoinValue fromNumber(String chain, long value) {
        return new CoinValue(chain, value);
    }

    public String getChain() {
        return chain;
    }

    @Override
    public long getCoreValue() {
        return coreValue;
    }

    /** The coins making up the value, largest first, e.g. 1234 -> "1e2g3i4c". */
    @Override
    public MutableComponent getText() {
        StringBuilder text = new StringBuilder();
        long remaining = coreValue;
        for (int i = 0; i < VALUES.length; i++) {
            long count = remaining / VALUES[i];
            if (count > 0) {
                text.append(count).append(INITIALS[i]);
                remaining -= count * VALUES[i];
            }
        }
        return Component.literal(text.toString());
    }

    @Override
    public String toString() {
        return "CoinValue{" + chain + ", " + coreValue + "}";
    }
}
