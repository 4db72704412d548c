// Stand-in for Minecraft (net.minecraft.world.InteractionHand): the main or off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
