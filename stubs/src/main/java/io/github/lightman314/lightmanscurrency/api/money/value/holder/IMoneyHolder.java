// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder): something that stores money and takes or gives it.
package io.github.lightman314.lightmanscurrency.api.money.value.holder;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyView;

public interface IMoneyHolder {
    /** Inserts the money; returns what could not be inserted (empty when all was). */
    MoneyValue insertMoney(MoneyValue insertAmount, boolean simulation);

    /** Extracts the money; returns what could not be extracted (empty when all was). */
    MoneyValue extractMoney(MoneyValue extractAmount, boolean simulation);

    boolean isMoneyTypeValid(MoneyValue value);

    MoneyView getStoredMoney();
}
