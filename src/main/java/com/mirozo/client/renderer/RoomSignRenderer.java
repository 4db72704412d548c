/*
 * Draws the text face of a room sign block entity in the world. render first checks whether the
 * entity is linked: an unlinked sign goes to renderUnlinkedSign, which draws two fixed grey lines,
 * and a linked sign shows its room name, room type, an Occupied or Available line and, when
 * occupied, the guest name. Both paths push a pose and move it to the sign face picked by the
 * FACING property. They then rotate and shrink it, draw horizontally centred lines with
 * drawInBatch, and pop the pose so the caller's stack is left as it was.
 */
package com.mirozo.client.renderer;

import com.mirozo.block.RoomSignBlock;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class RoomSignRenderer implements BlockEntityRenderer<RoomSignBlockEntity> {
    
    /**
     * Taken from the renderer context once at construction and reused to measure and draw every
     * line.
     */
    private final Font font;
    
    public RoomSignRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }
    
    @Override
    public void render(RoomSignBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        
        // If not linked, show default text
        if (!blockEntity.isLinked()) {
            // The helper does its own push and pop, and the linked path has not pushed yet, so
            // returning here leaves the pose stack balanced.
            renderUnlinkedSign(blockEntity, poseStack, bufferSource, packedLight);
            return;
        }
        
        BlockState state = blockEntity.getBlockState();
        Direction facing = state.getValue(RoomSignBlock.FACING);
        
        poseStack.pushPose();
        
        // Position at the front of the block based on facing
        float xOffset = 0.5f;
        float yOffset = 0.5f;
        float zOffset = 0.5f;
        float rotation = 0;
        
        // Each horizontal facing moves the anchor 0.36 of a block from the centre along one axis
        // and turns it by a multiple of 90 degrees about the vertical axis. For example, SOUTH
        // gives z 0.14 and a 180 degree turn. Any other facing keeps the block centre and no
        // rotation.
        switch (facing) {
            case NORTH:
                zOffset = 0.86f;
                rotation = 0;
                break;
            case SOUTH:
                zOffset = 0.14f;
                rotation = 180f;
                break;
            case WEST:
                xOffset = 0.86f;
                rotation = 90f;
                break;
            case EAST:
                xOffset = 0.14f;
                rotation = -90f;
                break;
            default:
                break;
        }
        
        poseStack.translate(xOffset, yOffset, zOffset);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        
        // Scale down the text
        float scale = 0.01f;
        // At 0.01 one font unit becomes a hundredth of a block, so a string 100 units wide spans
        // one block. Negating y makes the font's downward-growing y run down the sign.
        poseStack.scale(-scale, -scale, scale);
        
        // Get room info
        String roomName = blockEntity.getRoomName();
        String roomType = blockEntity.getRoomTypeName();
        boolean isOccupied = blockEntity.isOccupied();
        String guestName = blockEntity.getGuestName();
        
        // Truncate long names
        if (roomName.length() > 14) {
            roomName = roomName.substring(0, 13) + "..";
        }
        if (roomType.length() > 14) {
            roomType = roomType.substring(0, 13) + "..";
        }
        
        // Draw room name (line 1)
        int nameWidth = font.width(roomName);
        // An x of minus half the width centres each string on the anchor. The y values -28, -16,
        // -2 and 12 stack the lines from top to bottom in unscaled font units. Shadow is off and
        // the background colour is 0.
        font.drawInBatch(roomName, -nameWidth / 2f, -28, 0xFFFFFF, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Draw room type (line 2)
        int typeWidth = font.width(roomType);
        font.drawInBatch(roomType, -typeWidth / 2f, -16, 0x88CCFF, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Draw availability (line 3)
        String availText = isOccupied ? "Occupied" : "Available";
        // Red text marks an occupied room and green text marks a free one.
        int availColor = isOccupied ? 0xFF6666 : 0x66FF66;
        int availWidth = font.width(availText);
        font.drawInBatch(availText, -availWidth / 2f, -2, availColor, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Draw guest name if occupied (line 4)
        if (isOccupied && !guestName.isEmpty()) {
            if (guestName.length() > 14) {
                guestName = guestName.substring(0, 13) + "..";
            }
            int guestWidth = font.width(guestName);
            font.drawInBatch(guestName, -guestWidth / 2f, 12, 0xAAAAAA, false,
                poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        }
        
        // Matches the push before the offsets, undoing the translate, rotation and scale.
        poseStack.popPose();
    }
    
    /**
     * Render when sign is not linked to a controller
     */
    private void renderUnlinkedSign(RoomSignBlockEntity blockEntity, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        
        BlockState state = blockEntity.getBlockState();
        Direction facing = state.getValue(RoomSignBlock.FACING);
        
        poseStack.pushPose();
        
        // Position at the front of the block based on facing
        float xOffset = 0.5f;
        float yOffset = 0.5f;
        float zOffset = 0.5f;
        float rotation = 0;
        
        switch (facing) {
            case NORTH:
                zOffset = 0.86f;
                rotation = 0;
                break;
            case SOUTH:
                zOffset = 0.14f;
                rotation = 180f;
                break;
            case WEST:
                xOffset = 0.86f;
                rotation = 90f;
                break;
            case EAST:
                xOffset = 0.14f;
                rotation = -90f;
                break;
            default:
                break;
        }
        
        poseStack.translate(xOffset, yOffset, zOffset);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        
        // Scale down the text
        float scale = 0.01f;
        // Uses the same placement and scale as the linked path, so both layouts sit on the same
        // face.
        poseStack.scale(-scale, -scale, scale);
        
        // Draw "Room Sign" (line 1)
        String line1 = "Room Sign";
        int width1 = font.width(line1);
        // The two fixed lines at y -14 and 2 sit near the middle of the four-line layout.
        font.drawInBatch(line1, -width1 / 2f, -14, 0xAAAAAA, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Draw "Not Linked" (line 2)
        String line2 = "Not Linked";
        int width2 = font.width(line2);
        font.drawInBatch(line2, -width2 / 2f, 2, 0x666666, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        poseStack.popPose();
    }
}
