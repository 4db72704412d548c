/*
 * Implements a hand-held tool that keeps a selected hotel controller and room in the item stack's
 * custom data and uses that selection to link clicked blocks to the controller. use handles clicks
 * in the air: once a controller is stored, the client opens the room picker. useOn runs the
 * linking on the server. A shift-click by an owner or co-owner on a controller stores that
 * controller and clears any old room; other clicks are sent to a handler for the clicked block's
 * type. Room fields are written through setSelectedRoom, so the order is controller first, then
 * room, then doors or signs. Each handler re-reads the controller from the world and checks
 * ownership before it changes anything; every handler except the front desk one also checks range.
 */
package com.mirozo.item;

import com.mirozo.block.BaseAmenityDoorBlock;
import com.mirozo.block.ConferenceDoorBlock;
import com.mirozo.block.FrontDeskBlock;
import com.mirozo.block.KeycardDoorBlock;
import com.mirozo.block.RooftopDoorBlock;
import com.mirozo.block.RoomSignBlock;
import com.mirozo.blockentity.AmenityDoorBlockEntity;
import com.mirozo.blockentity.ConferenceDoorBlockEntity;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.blockentity.RooftopDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.client.RoomLinkerClient;
import com.mirozo.data.RoomData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Room Linker Tool - Used to link doors and other components to hotel rooms.
 * 
 * Workflow:
 * 1. Shift + Right-click on Hotel Controller to select it
 * 2. Right-click in the air to select a room of the selected controller
 * 3. Right-click on Front Desk to link it to the selected controller
 * 4. Right-click on Room Sign to link it to the selected room
 * 5. Right-click on an Amenity or Rooftop Door to link it to the selected controller
 * 6. Right-click on Conference Door to link it to the selected Conference Room
 * 6b. Right-click on Keycard Door to link it to the selected Regular Room
 */
public class RoomLinkerItem extends Item {

   public RoomLinkerItem(Properties properties) {
      super(properties);
   }

   /**
    * Air click. With ControllerPos stored, it returns success on both sides, but only the client
    * opens the screen. Without a controller, only the client shows the yellow hint, so the message
    * appears once, and both sides pass.
    */
   @Override
   public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      CompoundTag tag = ItemDataUtil.getTag(stack);

      // Check if a controller is selected
      if (tag != null && tag.contains("ControllerPos")) {
         // Both checks must hold, so the RoomLinkerClient call runs only on the logical client of
         // a physical client distribution.
         if (level.isClientSide() && FMLEnvironment.dist == Dist.CLIENT) {
            // Open the room selection GUI (client only)
            BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
            // If the stored position fails to decode, BlockPos.ZERO is passed on the line above. A
            // missing HotelName shows as the literal "Hotel".
            String hotelName = tag.contains("HotelName") ? tag.getString("HotelName") : "Hotel";
            RoomLinkerClient.openSelectRoomScreen(controllerPos, hotelName);
         }
         return InteractionResultHolder.success(stack);
      }

      // The true flag of displayClientMessage puts the text on the action bar instead of in chat.
      if (level.isClientSide()) {
         player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
      }
      return InteractionResultHolder.pass(stack);
   }

   /**
    * Block click. The client returns SUCCESS at once and all real work happens on the server, so
    * the world is changed only by the server. A use with no player also returns at once. The
    * checks below run in a fixed order and the first matching block type wins; anything unmatched
    * ends at PASS.
    */
   @Override
   public InteractionResult useOn(UseOnContext context) {
      Level level = context.getLevel();
      BlockPos pos = context.getClickedPos();
      Player player = context.getPlayer();
      ItemStack stack = context.getItemInHand();

      if (level.isClientSide() || player == null) {
         return InteractionResult.SUCCESS;
      }

      // Get block entity
      BlockEntity blockEntity = level.getBlockEntity(pos);
      // The block state is needed to read the HALF property of two-block doors further down.
      BlockState state = level.getBlockState(pos);

      // Get or create tag
      CompoundTag tag = ItemDataUtil.getOrCreateTag(stack);

      // Hotel Controller - Shift + Right-click selects it
      if (blockEntity instanceof HotelControllerBlockEntity controller) {
         // Ownership is checked before the shift test, so a non-owner gets FAIL and a red message
         // even without sneaking.
         if (!controller.isOwnerOrCoOwner(player)) {
            player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }

         // A plain right-click by an owner does not return here. It falls through the later type
         // checks, none of which match a controller's block entity, and ends at PASS.
         if (player.isShiftKeyDown()) {
            // Store the selected controller and reset any previous room selection
            tag.put("ControllerPos", NbtUtils.writeBlockPos(pos));
            // The hotel name is copied at selection time. The tooltip and the room screen show
            // this copy, not the controller's current name.
            tag.putString("HotelName", controller.getHotelName());
            // Dropping the room keys stops a room chosen under an earlier controller from being
            // linked against the newly selected one.
            tag.remove("RoomId");
            tag.remove("RoomName");
            tag.remove("IsConferenceRoom");
            // Writing the tag back with setTag stores the changed selection on the stack.
            ItemDataUtil.setTag(stack, tag);

            player.displayClientMessage(Component.translatable("mirozo.linker.controller_selected", controller.getHotelName()).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         }
      }

      // Right-click on Front Desk to link it to the controller
      if (state.getBlock() instanceof FrontDeskBlock && blockEntity instanceof FrontDeskBlockEntity frontDesk) {
         // Both the block class and the block entity type must match. A front desk block without
         // its block entity falls through to PASS.
         return handleFrontDeskLink(level, player, stack, tag, frontDesk);
      }

      // Right-click on Room Sign to link it to the selected room
      if (state.getBlock() instanceof RoomSignBlock && blockEntity instanceof RoomSignBlockEntity roomSign) {
         return handleRoomSignLink(level, player, stack, tag, roomSign, pos);
      }

      // Right-click on a Conference Door to link it to the selected conference room
      if (state.getBlock() instanceof ConferenceDoorBlock) {
         // Doors are two blocks tall and their block entity is read from the lower half. For
         // example, a click on the upper half at y=65 resolves to y=64, and that lower position is
         // also the one that gets linked and range-checked.
         BlockPos lowerPos = state.getValue(ConferenceDoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
         BlockEntity doorBE = level.getBlockEntity(lowerPos);
         if (doorBE instanceof ConferenceDoorBlockEntity doorEntity) {
            return handleConferenceDoorLink(level, player, stack, tag, doorEntity, lowerPos);
         }
      }

      // Right-click on a Rooftop Door to link it to the controller
      if (state.getBlock() instanceof RooftopDoorBlock) {
         // Same lower-half lookup as for conference doors. If no rooftop block entity is found
         // there, the click goes on to the remaining checks.
         BlockPos lowerPos = state.getValue(RooftopDoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
         BlockEntity doorBE = level.getBlockEntity(lowerPos);
         if (doorBE instanceof RooftopDoorBlockEntity rooftopDoor) {
            return handleRooftopDoorLink(level, player, stack, tag, rooftopDoor, lowerPos);
         }
      }

      // Right-click on an Amenity Door to link it to the controller
      if (state.getBlock() instanceof BaseAmenityDoorBlock amenityDoorBlock) {
         BlockPos lowerPos = state.getValue(BaseAmenityDoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
         BlockEntity doorBE = level.getBlockEntity(lowerPos);
         if (doorBE instanceof AmenityDoorBlockEntity amenityDoor) {
            // The amenity type comes from the block class, not the block entity. It is used only
            // to fill the confirmation message.
            return handleAmenityDoorLink(level, player, stack, tag, amenityDoor, lowerPos, amenityDoorBlock.getAmenityType());
         }
      }

      // Right-click on a Keycard Door to link it to the selected regular room
      if (state.getBlock() instanceof KeycardDoorBlock) {
         // Same lower-half lookup. Keycard doors are checked last, after all other door types.
         BlockPos lowerPos = state.getValue(KeycardDoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
         BlockEntity doorBE = level.getBlockEntity(lowerPos);
         if (doorBE instanceof KeycardDoorBlockEntity doorEntity) {
            return handleKeycardDoorLink(level, player, stack, tag, doorEntity, lowerPos);
         }
      }

      // Any other block, or a door whose lower half holds no matching block entity, leaves the
      // click unhandled.
      return InteractionResult.PASS;
   }

   /**
    * Needs only a selected controller, not a room. It looks the controller up again at the stored
    * position; if that block entity is no longer a controller, the player gets
    * controller_not_found. Unlike the other handlers, it does no range check.
    */
   private InteractionResult handleFrontDeskLink(Level level, Player player, ItemStack stack, CompoundTag tag, FrontDeskBlockEntity frontDesk) {
      if (tag.contains("ControllerPos")) {
         // A position that fails to decode becomes the origin. That reports controller_not_found
         // unless a controller happens to sit at 0,0,0.
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
         BlockEntity controllerBE = level.getBlockEntity(controllerPos);

         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            // Ownership is checked again because the selection stored on the item can be older
            // than the current ownership of the controller.
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Only the front desk records the link here; nothing is written to the controller.
            frontDesk.linkToController(controllerPos);
            player.displayClientMessage(Component.translatable("mirozo.linker.front_desk_linked", controller.getHotelName()).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         return InteractionResult.FAIL;
      }
   }

   /**
    * Needs both RoomId and ControllerPos. If either is missing, the else branch reports whichever
    * step comes first in the workflow. The sign's position is checked with the same range test
    * used for doors.
    */
   private InteractionResult handleRoomSignLink(Level level, Player player, ItemStack stack, CompoundTag tag, RoomSignBlockEntity roomSign, BlockPos signPos) {
      if (tag.contains("RoomId") && tag.contains("ControllerPos")) {
         String roomId = tag.getString("RoomId");
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
         BlockEntity controllerBE = level.getBlockEntity(controllerPos);

         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Check if the sign is within range
            if (!controller.isDoorInRange(signPos)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.door_out_of_range").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // The sign stores the room id together with the controller position. RoomName is read
            // only for the message, and a missing key gives an empty string.
            roomSign.linkToRoom(roomId, controllerPos);
            String roomName = tag.getString("RoomName");
            player.displayClientMessage(Component.translatable("mirozo.linker.room_sign_linked", roomName).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         // With a controller but no room, the hint asks for a room; with neither, it asks for the
         // controller.
         if (tag.contains("ControllerPos")) {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_room_first").withStyle(ChatFormatting.YELLOW), true);
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         }
         return InteractionResult.FAIL;
      }
   }

   /**
    * Links to the hotel as a whole, so no room is needed. The checks run in order: selection
    * present, controller found, owner, door in range.
    */
   private InteractionResult handleAmenityDoorLink(Level level, Player player, ItemStack stack, CompoundTag tag, AmenityDoorBlockEntity amenityDoor, BlockPos doorPos, String amenityType) {
      if (tag.contains("ControllerPos")) {
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
         BlockEntity controllerBE = level.getBlockEntity(controllerPos);

         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Check if the door is within range
            if (!controller.isDoorInRange(doorPos)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.door_out_of_range").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Only the door's block entity is updated. Unlike conference and keycard doors,
            // nothing is added to the controller's door list.
            amenityDoor.linkToHotel(controllerPos);
            player.displayClientMessage(Component.translatable("mirozo.linker.amenity_door_linked", amenityType, controller.getHotelName()).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         return InteractionResult.FAIL;
      }
   }

   /**
    * Follows the same steps as the amenity door handler, but with the rooftop message and block
    * entity.
    */
   private InteractionResult handleRooftopDoorLink(Level level, Player player, ItemStack stack, CompoundTag tag, RooftopDoorBlockEntity rooftopDoor, BlockPos doorPos) {
      if (tag.contains("ControllerPos")) {
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
         BlockEntity controllerBE = level.getBlockEntity(controllerPos);
         
         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }
            
            // Check if the door is within range
            if (!controller.isDoorInRange(doorPos)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.door_out_of_range").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }
            
            // As with amenity doors, only the door side records the link.
            rooftopDoor.linkToHotel(controllerPos);
            player.displayClientMessage(Component.translatable("mirozo.linker.rooftop_door_linked", controller.getHotelName()).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         return InteractionResult.FAIL;
      }
   }

   /**
    * Requires both a room and a controller. The room-type check runs before the controller lookup,
    * so a wrong type fails without touching the world. A missing IsConferenceRoom reads as false
    * and is rejected here.
    */
   private InteractionResult handleConferenceDoorLink(Level level, Player player, ItemStack stack, CompoundTag tag, ConferenceDoorBlockEntity doorEntity, BlockPos doorPos) {
      if (tag.contains("RoomId") && tag.contains("ControllerPos")) {
         String roomId = tag.getString("RoomId");
         boolean isConferenceRoom = tag.getBoolean("IsConferenceRoom");
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);

         // Check if this is a conference room link - Conference Doors can NOT link to Regular Rooms
         if (!isConferenceRoom) {
            player.displayClientMessage(Component.translatable("mirozo.linker.conference_door_wrong_type").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }

         BlockEntity controllerBE = level.getBlockEntity(controllerPos);

         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Check if the door is within range
            if (!controller.isDoorInRange(doorPos)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.door_out_of_range").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // The link is recorded in three places: on the door, in the controller's door list,
            // and in the room's list. If the room id is no longer found on the controller, the
            // first two still happen and only the room list is skipped.
            doorEntity.linkToRoom(roomId, controllerPos);
            controller.linkDoor(doorPos);

            // Also add door to the room's linked doors list
            RoomData room = controller.getRoom(roomId);
            if (room != null) {
               room.addLinkedDoor(doorPos);
            }

            String roomName = tag.getString("RoomName");
            player.displayClientMessage(Component.translatable("mirozo.linker.door_linked", roomName).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         // Same hint choice as for signs, but with a hint that names conference rooms.
         if (tag.contains("ControllerPos")) {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_conference_room_first").withStyle(ChatFormatting.YELLOW), true);
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         }
         return InteractionResult.FAIL;
      }
   }

   /**
    * Mirror of the conference door handler with the type test inverted. Because a missing
    * IsConferenceRoom reads as false, a selection without that key counts as a regular room and is
    * accepted.
    */
   private InteractionResult handleKeycardDoorLink(Level level, Player player, ItemStack stack, CompoundTag tag, KeycardDoorBlockEntity doorEntity, BlockPos doorPos) {
      if (tag.contains("RoomId") && tag.contains("ControllerPos")) {
         String roomId = tag.getString("RoomId");
         boolean isConferenceRoom = tag.getBoolean("IsConferenceRoom");
         BlockPos controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);

         // Check if this is a regular room link - Keycard Doors can NOT link to Conference Rooms
         if (isConferenceRoom) {
            player.displayClientMessage(Component.translatable("mirozo.linker.keycard_door_wrong_type").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }

         BlockEntity controllerBE = level.getBlockEntity(controllerPos);

         if (controllerBE instanceof HotelControllerBlockEntity controller) {
            if (!controller.isOwnerOrCoOwner(player)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            // Check if the door is within range
            if (!controller.isDoorInRange(doorPos)) {
               player.displayClientMessage(Component.translatable("mirozo.linker.door_out_of_range").withStyle(ChatFormatting.RED), true);
               return InteractionResult.FAIL;
            }

            doorEntity.linkToRoom(roomId, controllerPos);
            // Registers the door on the controller before adding it to the room's list, the same
            // order as for conference doors.
            controller.linkDoor(doorPos);

            // Also add door to the room's linked doors list
            RoomData room = controller.getRoom(roomId);
            if (room != null) {
               room.addLinkedDoor(doorPos);
            }

            String roomName = tag.getString("RoomName");
            player.displayClientMessage(Component.translatable("mirozo.linker.door_linked", roomName).withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.controller_not_found").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
         }
      } else {
         if (tag.contains("ControllerPos")) {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_room_first").withStyle(ChatFormatting.YELLOW), true);
         } else {
            player.displayClientMessage(Component.translatable("mirozo.linker.select_controller_first").withStyle(ChatFormatting.YELLOW), true);
         }
         return InteractionResult.FAIL;
      }
   }

   /**
    * Helper method to set the selected room on the linker item
    */
   public static void setSelectedRoom(ItemStack stack, String roomId, String roomName, boolean isConferenceRoom) {
      // It keeps ControllerPos and HotelName as they are and does not check that the room belongs
      // to the stored controller; the link handlers check nothing of the kind either. The flag set
      // here decides which door type may link later.
      CompoundTag tag = ItemDataUtil.getOrCreateTag(stack);
      tag.putString("RoomId", roomId);
      tag.putString("RoomName", roomName);
      tag.putBoolean("IsConferenceRoom", isConferenceRoom);
      ItemDataUtil.setTag(stack, tag);
   }

   /**
    * Helper method to clear the linker selection
    */
   public static void clearSelection(ItemStack stack) {
      // Removes all five selection keys, so the item goes back to the state where the air click
      // only shows the select-controller hint.
      CompoundTag tag = ItemDataUtil.getOrCreateTag(stack);
      tag.remove("ControllerPos");
      tag.remove("HotelName");
      tag.remove("RoomId");
      tag.remove("RoomName");
      tag.remove("IsConferenceRoom");
      ItemDataUtil.setTag(stack, tag);
   }

   /**
    * The five instruction lines are always shown. Selection lines are added only for the keys that
    * are present, so a stack with no data shows just the instructions.
    */
   @Override
   public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      CompoundTag tag = ItemDataUtil.getTag(stack);

      // Always show basic instructions
      tooltip.add(Component.translatable("mirozo.linker.tooltip1").withStyle(ChatFormatting.GRAY));
      tooltip.add(Component.translatable("mirozo.linker.tooltip2").withStyle(ChatFormatting.GRAY));
      tooltip.add(Component.translatable("mirozo.linker.tooltip3").withStyle(ChatFormatting.GRAY));
      tooltip.add(Component.translatable("mirozo.linker.tooltip4").withStyle(ChatFormatting.GRAY));
      tooltip.add(Component.translatable("mirozo.linker.tooltip5").withStyle(ChatFormatting.GRAY));
      
      if (tag != null) {
         if (tag.contains("HotelName")) {
            // The blank spacer line is added only together with the hotel line. A room name
            // without a hotel name appears directly under the instructions.
            tooltip.add(Component.literal(""));
            tooltip.add(Component.literal("Selected Hotel: ").withStyle(ChatFormatting.GRAY)
               .append(Component.literal(tag.getString("HotelName")).withStyle(ChatFormatting.WHITE)));
         }

         if (tag.contains("RoomName")) {
            // Conference rooms show in blue and regular rooms in gold. A missing flag reads as
            // false, so the name shows in gold.
            ChatFormatting roomColor = tag.getBoolean("IsConferenceRoom") ? ChatFormatting.BLUE : ChatFormatting.GOLD;
            tooltip.add(Component.literal("Selected Room: ").withStyle(ChatFormatting.GRAY)
               .append(Component.literal(tag.getString("RoomName")).withStyle(roomColor)));
         }
      }
   }
}
