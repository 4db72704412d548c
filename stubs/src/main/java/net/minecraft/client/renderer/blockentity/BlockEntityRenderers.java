// Stand-in for Minecraft (net.minecraft.client.renderer.blockentity.BlockEntityRenderers): the renderer provider per block entity type; renderText draws a block entity once and returns its text.
package net.minecraft.client.renderer.blockentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    // The game's LightTexture.FULL_BRIGHT and OverlayTexture.NO_OVERLAY.
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
            BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    // Hook: builds the renderer registered for the block entity's type with a fresh font, renders one frame,
    // and returns the strings drawn (empty when no renderer is registered for the type).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> renderText(BlockEntity blockEntity) {
        BlockEntityRendererProvider provider = PROVIDERS.get(blockEntity.getType());
        if (provider == null) {
            return new ArrayList<>();
        }
        Font font = new Font();
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context(font));
        MultiBufferSource buffers = new MultiBufferSource() {
        };
        renderer.render(blockEntity, 0.0f, new PoseStack(), buffers, FULL_BRIGHT, NO_OVERLAY);
        return new ArrayList<>(font.drawn);
    }
}
