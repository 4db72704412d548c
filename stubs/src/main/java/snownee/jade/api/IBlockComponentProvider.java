// Stand-in for Jade (snownee.jade.api.IBlockComponentProvider): adds tooltip lines for a looked-at block on the client.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
