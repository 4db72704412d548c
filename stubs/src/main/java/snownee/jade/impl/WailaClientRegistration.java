// Stand-in for Jade (snownee.jade.impl.WailaClientRegistration): keeps the tooltip component providers per block class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;

public class WailaClientRegistration implements IWailaClientRegistration {
    private static final WailaClientRegistration INSTANCE = new WailaClientRegistration();

    private final List<Map.Entry<Class<?>, IBlockComponentProvider>> blockComponentProviders = new ArrayList<>();

    public static WailaClientRegistration instance() {
        return INSTANCE;
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponentProviders.add(Map.entry(blockClass, provider));
    }

    /** The providers registered for this block's class or any class it extends, each once, in registration order. */
    public List<IBlockComponentProvider> getBlockProviders(Block block) {
        Set<IBlockComponentProvider> found = new LinkedHashSet<>();
        for (Map.Entry<Class<?>, IBlockComponentProvider> entry : blockComponentProviders) {
            if (entry.getKey().isInstance(block)) {
                found.add(entry.getValue());
            }
        }
        return new ArrayList<>(found);
    }

    /** Hook: every registration (class, provider), in order, for the launcher's print. */
    public List<Map.Entry<Class<?>, IBlockComponentProvider>> registrations() {
        return Collections.unmodifiableList(blockComponentProviders);
    }
}
