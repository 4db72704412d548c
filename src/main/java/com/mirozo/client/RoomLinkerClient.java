package com.mirozo.client;

import com.mirozo.client.gui.RoomLinkerScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Client-only helpers for the Room Linker.
 */
public final class RoomLinkerClient {

    private RoomLinkerClient() {}

    /**
     * Opens the room picker for the given controller.
     */
    public static void openSelectRoomScreen(BlockPos controllerPos, String hotelName) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new RoomLinkerScreen(controllerPos, hotelName));
    }
}
