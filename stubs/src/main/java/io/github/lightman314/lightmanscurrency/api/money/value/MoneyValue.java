// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue): an amount of money of one currency.
package io.github.lightman314.lightmanscurrency.api.money.value;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class MoneyValue {
    private static final MoneyValue EMPTY = new MoneyValue() {
        @Override
        public long getCoreValue() {
            return 0;
        }

        @Override
        public MutableComponent getText() {
            return Component.literal("");
        }

        @Override
        public String toString() {
            return "MoneyValue.empty";
        }
    };

    public static MoneyValue empty() {
        return EMPTY;
    }

    /** The value in the currency's smallest unit. */
    public abstract long getCoreValue();

    public boolean isEmpty() {
        return getCoreValue() <= 0;
    }

    public abstract MutableComponent getText();
}
