package com.mirozo.client;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.init.ModItems;
import com.mirozo.item.ItemDataUtil;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * Renders a particle halo around the hotel controller that the locally-held
 * Room Linker is bound to, and around each door linked to that controller.
 * <p>
 * Two particle colors:
 * <ul>
 *   <li><b>Green</b> at the controller.</li>
 *   <li><b>Brass</b> at each linked door's position.</li>
 * </ul>
 * Rendering is client-local and driven off the mainhand/offhand
 * ItemStack data. Emits every 5th client tick.
 */
@EventBusSubscriber(modid = "mirozo", value = Dist.CLIENT)
public class RoomLinkerParticleHandler {

    /**
     * Green (R=0.2, G=1.0, B=0.4) for the controller endpoint.
     */
    private static final Vector3f CONTROLLER_COLOR = new Vector3f(0.2f, 1.0f, 0.4f);
    /**
     * Brass/gold (R=1.0, G=0.85, B=0.2) for the door endpoints.
     */
    private static final Vector3f DOOR_COLOR = new Vector3f(1.0f, 0.85f, 0.2f);

    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Run only every 5th tick to keep work cheap (~4 updates/sec).
        if (++tickCounter < 5) return;
        tickCounter = 0;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;

        // Check the main hand first, then the off-hand.
        ItemStack held = player.getMainHandItem();
        if (!held.is(ModItems.ROOM_LINKER.get())) {
            held = player.getOffhandItem();
            if (!held.is(ModItems.ROOM_LINKER.get())) return;
        }

        CompoundTag tag = ItemDataUtil.getTag(held);
        if (tag == null || !tag.contains("ControllerPos")) return;

        BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(null);
        if (controllerPos == null) return;

        // Only render within 64 blocks of the bound controller.
        if (player.distanceToSqr(Vec3.atCenterOf(controllerPos)) > 64 * 64) return;

        // Controller endpoint — a small ring at the controller's center.
        spawnHaloAt(level, controllerPos, CONTROLLER_COLOR);

        // Door endpoints — read the controller's stored membership and
        // render a ring at each known door position.
        BlockEntity be = level.getBlockEntity(controllerPos);
        if (be instanceof HotelControllerBlockEntity controller) {
            Set<BlockPos> linked = controller.getLinkedDoors();
            for (BlockPos doorPos : linked) {
                spawnHaloAt(level, doorPos, DOOR_COLOR);
            }
        }
    }

    private static void spawnHaloAt(ClientLevel level, BlockPos pos, Vector3f color) {
        DustParticleOptions opts = new DustParticleOptions(color, 1.0f);
        Vec3 c = Vec3.atCenterOf(pos);
        // Four cardinal points, 0.4 blocks out from the block center.
        level.addParticle(opts, c.x + 0.4, c.y, c.z, 0, 0, 0);
        level.addParticle(opts, c.x - 0.4, c.y, c.z, 0, 0, 0);
        level.addParticle(opts, c.x, c.y, c.z + 0.4, 0, 0, 0);
        level.addParticle(opts, c.x, c.y, c.z - 0.4, 0, 0, 0);
    }
}
