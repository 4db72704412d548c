// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.api.money.value.MoneyView): the money a holder stores, per currency.
package io.github.lightman314.lightmanscurrency.api.money.value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MoneyView {
    private final Map<String, MoneyValue> values;

    public MoneyView(Map<String, MoneyValue> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** The stored value of that currency (e.g. the coin chain "main"), or empty. */
    public MoneyValue valueOf(String uniqueName) {
        return values.getOrDefault(uniqueName, MoneyValue.empty());
    }
}
