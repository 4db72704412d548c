// Stand-in for Jade (no real counterpart; the launcher's hook): looking at a block runs the server data providers on the server, then the component providers on the client.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.config.IPluginConfig;

public final class JadeStandIn {
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private JadeStandIn() {
    }

    /** Hook: the Jade tooltip lines shown to clientPlayer looking at pos. */
    public static List<String> look(Player serverPlayer, ServerLevel serverLevel, Player clientPlayer, Level clientLevel, BlockPos pos) {
        CompoundTag serverData = new CompoundTag();
        BlockAccessorImpl serverAccessor = new BlockAccessorImpl(serverLevel, serverPlayer, pos, serverData);
        BlockEntity serverBlockEntity = serverAccessor.getBlockEntity();
        if (serverBlockEntity != null) {
            for (IServerDataProvider<BlockAccessor> provider : WailaCommonRegistration.instance().getBlockNBTProviders(serverBlockEntity)) {
                provider.appendServerData(serverData, serverAccessor);
            }
        }

        // The data reaches the client as a copy, as over the network.
        BlockAccessorImpl clientAccessor = new BlockAccessorImpl(clientLevel, clientPlayer, pos, serverData.copy());
        Tooltip tooltip = new Tooltip();
        for (IBlockComponentProvider provider : WailaClientRegistration.instance().getBlockProviders(clientAccessor.getBlock())) {
            provider.appendTooltip(tooltip, clientAccessor, CONFIG);
        }
        List<String> lines = new ArrayList<>();
        for (Component line : tooltip.getLines()) {
            lines.add(line.getString());
        }
        return lines;
    }
}
