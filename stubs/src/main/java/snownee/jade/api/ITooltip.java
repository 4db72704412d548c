// Stand-in for Jade (snownee.jade.api.ITooltip): the tooltip lines being built.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    /** Adds a new line. */
    void add(Component component);
}
