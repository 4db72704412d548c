// Stand-in for Jade (snownee.jade.impl.WailaCommonRegistration): keeps the server data providers per block entity class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaCommonRegistration;

public class WailaCommonRegistration implements IWailaCommonRegistration {
    private static final WailaCommonRegistration INSTANCE = new WailaCommonRegistration();

    private final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> blockDataProviders = new ArrayList<>();

    public static WailaCommonRegistration instance() {
        return INSTANCE;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends BlockEntity> blockEntityClass) {
        blockDataProviders.add(Map.entry(blockEntityClass, dataProvider));
    }

    /** The providers registered for this block entity's class or any class it extends, each once, in registration order. */
    public List<IServerDataProvider<BlockAccessor>> getBlockNBTProviders(BlockEntity blockEntity) {
        Set<IServerDataProvider<BlockAccessor>> found = new LinkedHashSet<>();
        for (Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>> entry : blockDataProviders) {
            if (entry.getKey().isInstance(blockEntity)) {
                found.add(entry.getValue());
            }
        }
        return new ArrayList<>(found);
    }

    /** Hook: every registration (class, provider), in order, for the launcher's print. */
    public List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> registrations() {
        return Collections.unmodifiableList(blockDataProviders);
    }
}
