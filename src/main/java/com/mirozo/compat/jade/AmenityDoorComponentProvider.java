/*
 * Adds Jade tooltip lines to amenity doors: whether the door is linked to a hotel controller,
 * which hotel, an amenity header and a count of rented rooms. On the server, appendServerData
 * reads the door's block entity and its linked controller and writes Linked, AmenityType,
 * HotelName and ActiveGuests into the tag Jade sends to the client. appendTooltip then renders
 * from that tag. When the tag lacks Linked, appendTooltip instead looks for the block entity under
 * an upper door half in the accessor's level. Both render paths share getAmenityHeader and
 * getAmenityColor for the first line.
 */
package com.mirozo.compat.jade;

import com.mirozo.block.BaseAmenityDoorBlock;
import com.mirozo.blockentity.AmenityDoorBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade plugin provider for amenity door blocks (pool, gym, spa, etc.).
 * Shows if door is linked to a hotel and the hotel name.
 */
public enum AmenityDoorComponentProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    /**
     * A single enum constant gives Jade one shared, stateless provider instance for both the
     * client tooltip role and the server data role.
     */
    INSTANCE;

    /**
     * Gets the lower (main) position from a door position and state.
     * For double blocks, if this is the upper half, returns pos.below().
     * Otherwise returns pos as-is.
     */
    private BlockPos getLowerPos(BlockPos pos, BlockState state) {
        // All three checks must pass. A non-amenity block or a state without HALF falls through to
        // pos, so the caller's equals test then treats it like a lower half.
        if (state.getBlock() instanceof BaseAmenityDoorBlock && 
            state.hasProperty(BaseAmenityDoorBlock.HALF) &&
            state.getValue(BaseAmenityDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        CompoundTag data = accessor.getServerData();

        // appendServerData writes Linked only when the block entity at the looked-at position is
        // an AmenityDoorBlockEntity. Its absence means no such entity was found there on the
        // server, or no server data arrived.
        if (data.contains("Linked")) {
            // Server data available
            renderTooltipFromData(tooltip, data);
        } else {
            // Fallback: try to get block entity from lower half
            BlockPos pos = accessor.getPosition();
            BlockState state = accessor.getBlockState();
            BlockPos lowerPos = getLowerPos(pos, state);
            
            // Only an upper half changes the position. For a lower half, re-reading the same spot
            // would find the same missing entity, so control goes straight to the not-linked line.
            if (!lowerPos.equals(pos)) {
                BlockEntity be = accessor.getLevel().getBlockEntity(lowerPos);
                if (be instanceof AmenityDoorBlockEntity amenityDoor) {
                    renderTooltipFromBlockEntity(tooltip, accessor.getLevel(), amenityDoor, state);
                    return;
                }
            }
            
            // Block entity not found or this is the lower half
            tooltip.add(Component.literal("Not linked to a hotel")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    private void renderTooltipFromData(ITooltip tooltip, CompoundTag data) {
        // Linked is known to be present here, because appendTooltip calls this method only in that
        // case; false means the server saw an unlinked door.
        if (data.getBoolean("Linked")) {
            String hotelName = data.getString("HotelName");
            String amenityType = data.getString("AmenityType");
            int activeGuests = data.getInt("ActiveGuests");

            String header = getAmenityHeader(amenityType);
            ChatFormatting color = getAmenityColor(amenityType);

            tooltip.add(Component.literal(header)
                .withStyle(color, ChatFormatting.BOLD));
            // HotelName is absent when the linked position held no HotelControllerBlockEntity on
            // the server. getString then yields an empty string, so this line is skipped while the
            // header still shows.
            if (!hotelName.isEmpty()) {
                tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
            }
            tooltip.add(Component.literal("Access: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("Hotel Guests Only").withStyle(ChatFormatting.YELLOW)));
            // ActiveGuests is absent in that same case and reads as 0, which hides the line; a
            // hotel with no rented rooms hides it too.
            if (activeGuests > 0) {
                tooltip.add(Component.literal("Active Guests: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(String.valueOf(activeGuests)).withStyle(ChatFormatting.GREEN)));
            }
        } else {
            tooltip.add(Component.literal("Not linked to a hotel")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    private void renderTooltipFromBlockEntity(ITooltip tooltip, Level level, 
                                              AmenityDoorBlockEntity amenityDoor, BlockState state) {
        if (amenityDoor.isLinked()) {
            // Unlike the data path, a controller position without a HotelControllerBlockEntity
            // here produces the not-linked line rather than a header with no hotel name.
            BlockEntity controllerBE = level.getBlockEntity(amenityDoor.getLinkedControllerPos());
            if (controllerBE instanceof HotelControllerBlockEntity controller) {
                // If the block is not a BaseAmenityDoorBlock, this empty string falls to the
                // default branch of both lookups, giving AMENITY ACCESS in white.
                String amenityType = "";
                if (state.getBlock() instanceof BaseAmenityDoorBlock amenityBlock) {
                    amenityType = amenityBlock.getAmenityType();
                }

                String header = getAmenityHeader(amenityType);
                ChatFormatting color = getAmenityColor(amenityType);

                tooltip.add(Component.literal(header)
                    .withStyle(color, ChatFormatting.BOLD));
                tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(controller.getHotelName()).withStyle(ChatFormatting.WHITE)));
                tooltip.add(Component.literal("Access: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("Hotel Guests Only").withStyle(ChatFormatting.YELLOW)));

                // Active guests are the rooms whose isRented is true. For example, 4 rooms with 2
                // rented gives 2, and the line below appears.
                long activeGuests = controller.getAllRooms().stream()
                    .filter(room -> room.isRented())
                    .count();

                if (activeGuests > 0) {
                    tooltip.add(Component.literal("Active Guests: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(String.valueOf(activeGuests)).withStyle(ChatFormatting.GREEN)));
                }
            } else {
                tooltip.add(Component.literal("Not linked to a hotel")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        } else {
            tooltip.add(Component.literal("Not linked to a hotel")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    private String getAmenityHeader(String amenityType) {
        // Lower-casing makes the match case-insensitive, so Pool and POOL both give POOL ACCESS.
        // Any other value, including an empty string, gives AMENITY ACCESS.
        return switch (amenityType.toLowerCase()) {
            case "pool" -> "POOL ACCESS";
            case "gym" -> "GYM ACCESS";
            case "spa" -> "SPA ACCESS";
            case "restaurant" -> "RESTAURANT ACCESS";
            case "lounge" -> "LOUNGE ACCESS";
            case "conference" -> "CONFERENCE ACCESS";
            case "parking" -> "PARKING ACCESS";
            case "rooftop" -> "ROOFTOP ACCESS";
            default -> "AMENITY ACCESS";
        };
    }

    private ChatFormatting getAmenityColor(String amenityType) {
        // Uses the same keys as getAmenityHeader, so each type with a named header also gets its
        // own color. Unmatched types fall back to white.
        return switch (amenityType.toLowerCase()) {
            case "pool" -> ChatFormatting.AQUA;
            case "gym" -> ChatFormatting.RED;
            case "spa" -> ChatFormatting.LIGHT_PURPLE;
            case "restaurant" -> ChatFormatting.GOLD;
            case "lounge" -> ChatFormatting.DARK_PURPLE;
            case "conference" -> ChatFormatting.BLUE;
            case "parking" -> ChatFormatting.GRAY;
            case "rooftop" -> ChatFormatting.GREEN;
            default -> ChatFormatting.WHITE;
        };
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // Runs on the server. The tag stays empty when the block entity is not an
        // AmenityDoorBlockEntity, which sends appendTooltip into its fallback.
        BlockEntity be = accessor.getBlockEntity();
        if (be instanceof AmenityDoorBlockEntity amenityDoor) {
            if (amenityDoor.isLinked()) {
                data.putBoolean("Linked", true);

                BlockState state = accessor.getBlockState();
                if (state.getBlock() instanceof BaseAmenityDoorBlock amenityBlock) {
                    data.putString("AmenityType", amenityBlock.getAmenityType());
                }
                
                BlockEntity controllerBE = accessor.getLevel().getBlockEntity(amenityDoor.getLinkedControllerPos());
                // HotelName and ActiveGuests are written only when the controller is found.
                // Otherwise they are left absent, and renderTooltipFromData reads them as empty
                // and zero.
                if (controllerBE instanceof HotelControllerBlockEntity controller) {
                    data.putString("HotelName", controller.getHotelName());

                    // Count active guests
                    long activeGuests = controller.getAllRooms().stream()
                        .filter(room -> room.isRented())
                        .count();
                    // The long count is narrowed to int for the tag.
                    data.putInt("ActiveGuests", (int) activeGuests);
                }
            } else {
                data.putBoolean("Linked", false);
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        // Jade identifies this provider by this id, the amenity-door key held in MiroZoJadePlugin.
        return MiroZoJadePlugin.AMENITY_DOOR;
    }
}
