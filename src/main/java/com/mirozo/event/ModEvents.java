/*
 * Counts server ticks after each tick ends and, once every CHECK_INTERVAL ticks, asks each
 * dimension's HotelData to expire overdue rentals. A dimension whose check throws is logged and
 * skipped.
 */
package com.mirozo.event;

import com.mirozo.MiroZo;
import com.mirozo.data.HotelData;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 模组事件处理器
 */
@EventBusSubscriber(modid = "mirozo")
public class ModEvents {
    /**
     * One static counter is shared by all dimensions and reset on each run. At 20 ticks per
     * second, 12000 ticks is ten minutes.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 12000;

    /**
     * 每 12000 tick 检查一次过期的租约
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter >= CHECK_INTERVAL) {
            tickCounter = 0;

            // 检查所有维度的过期租约
            for (ServerLevel level : event.getServer().getAllLevels()) {
                // Catching per level keeps one failing dimension from stopping the checks in the
                // remaining ones.
                try {
                    HotelData hotelData = HotelData.get(level);
                    hotelData.checkExpiredRentals(level);
                } catch (Exception e) {
                    MiroZo.LOGGER.error("Error checking expired rentals in {}", level.dimension().location(), e);
                }
            }
        }
    }
}
