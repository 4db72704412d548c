/*
 * Draws and drives the client-side front desk panel, where a player browses the rooms of a linked
 * hotel and rents them, or, on the My Rentals tab, extends a rental, checks out or asks for a
 * guest key. Each tick, containerTick rebuilds the three tab lists from the menu, finds the
 * selected room again by its id and refreshes which buttons are shown or enabled. Clicks and
 * scrolls change the shared scrollOffset, selectedRoomIndex and selectedDays, which renderBg reads
 * to draw the rows, the info panel and the totals. Each action only sends a packet to the server
 * with the linked controller position; the screen itself changes nothing but its local selection.
 */
package com.mirozo.client.gui;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.menu.FrontDeskMenu;
import com.mirozo.network.MiroZoNetwork;
import com.mirozo.network.packets.CheckoutPacket;
import com.mirozo.network.packets.DuplicateKeyPacket;
import com.mirozo.network.packets.ExtendRentalPacket;
import com.mirozo.network.packets.RentRoomPacket;
import com.mirozo.util.MoneyUtil;
import com.mirozo.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * GUI screen for the Front Desk block with linking support.
 */
public class FrontDeskScreen extends AbstractContainerScreen<FrontDeskMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mirozo", "textures/gui/front_desk.png");

    // Tab categories
    private enum RoomCategory {
        GUEST_ROOMS("Guest Rooms", false),
        CONFERENCE_ROOMS("Conference Rooms", true),
        MY_RENTALS("My Rentals", false);

        final String displayName;
        final boolean isConference;

        RoomCategory(String displayName, boolean isConference) {
            this.displayName = displayName;
            this.isConference = isConference;
        }
    }

    private RoomCategory currentCategory = RoomCategory.GUEST_ROOMS;
    /**
     * Rebuilt from the menu on every tick, so each list holds only what the menu reported most
     * recently.
     */
    private List<RoomData> guestRooms = new ArrayList<>();
    private List<RoomData> conferenceRooms = new ArrayList<>();
    private List<RoomData> myRentals = new ArrayList<>();

    /**
     * Index of the first list row drawn; at most seven rows show from here.
     */
    private int scrollOffset = 0;
    /**
     * Index into the list of the current tab, not into the menu's list; -1 means nothing is
     * selected.
     */
    private int selectedRoomIndex = -1;
    /**
     * Days to rent on the room tabs, or days to add on My Rentals; reset to the configured minimum
     * in init, on tab switch and on every row click.
     */
    private int selectedDays = 1;

    private Button rentButton;
    private Button checkoutButton;
    private Button extendButton;
    private Button duplicateKeyButton;
    private Button daysUpButton;
    private Button daysDownButton;
    private Button tabGuestButton;
    private Button tabConferenceButton;
    private Button tabMyRentalsButton;

    public FrontDeskScreen(FrontDeskMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes center the panel: on a screen 480 wide, x = (480 - 280) / 2 = 100.
        this.imageWidth = 280;
        this.imageHeight = 222;
    }

    @Override
    protected void init() {
        super.init();
        selectedDays = MiroZoConfig.MIN_RENTAL_DAYS.get();

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Tab buttons
        tabGuestButton = Button.builder(Component.literal("Guest Rooms"), btn -> switchCategory(RoomCategory.GUEST_ROOMS))
                .bounds(x + 5, y + 18, 70, 14).build();
        addRenderableWidget(tabGuestButton);

        tabConferenceButton = Button.builder(Component.literal("Conference"), btn -> switchCategory(RoomCategory.CONFERENCE_ROOMS))
                .bounds(x + 77, y + 18, 60, 14).build();
        addRenderableWidget(tabConferenceButton);

        tabMyRentalsButton = Button.builder(Component.literal("My Rentals"), btn -> switchCategory(RoomCategory.MY_RENTALS))
                .bounds(x + 139, y + 18, 60, 14).build();
        addRenderableWidget(tabMyRentalsButton);

        // Day adjustment buttons
        daysDownButton = Button.builder(Component.literal("-"), btn -> adjustDays(-1))
                .bounds(x + 185, y + 100, 20, 16).build();
        addRenderableWidget(daysDownButton);

        daysUpButton = Button.builder(Component.literal("+"), btn -> adjustDays(1))
                .bounds(x + 245, y + 100, 20, 16).build();
        addRenderableWidget(daysUpButton);

        // Rent button
        rentButton = Button.builder(Component.translatable("mirozo.gui.front_desk.rent_room"), btn -> rentRoom())
                .bounds(x + 185, y + 120, 80, 20).build();
        addRenderableWidget(rentButton);

        // Extend button
        extendButton = Button.builder(Component.literal("Extend"), btn -> extendRental())
                .bounds(x + 185, y + 120, 80, 20).build();
        addRenderableWidget(extendButton);

        // Checkout button
        checkoutButton = Button.builder(Component.translatable("mirozo.gui.front_desk.checkout"), btn -> checkout())
                .bounds(x + 185, y + 145, 80, 20).build();
        addRenderableWidget(checkoutButton);

        // Duplicate key button
        duplicateKeyButton = Button.builder(Component.literal("Guest Key"), btn -> duplicateKey())
                .bounds(x + 185, y + 168, 80, 16).build();
        addRenderableWidget(duplicateKeyButton);

        // Initialize room lists
        updateRoomLists();
        updateButtonStates();
    }

    private void switchCategory(RoomCategory category) {
        currentCategory = category;
        // Scroll and selection are reset because indexes from the old tab do not point at the same
        // rooms in the new one.
        scrollOffset = 0;
        selectedRoomIndex = -1;
        // Reset days to the configured minimum
        selectedDays = MiroZoConfig.MIN_RENTAL_DAYS.get();
        updateButtonStates();
    }

    private void adjustDays(int delta) {
        int minDays = MiroZoConfig.MIN_RENTAL_DAYS.get();
        int maxDays = MiroZoConfig.MAX_RENTAL_DAYS.get();

        // For My Rentals, limit to remaining capacity
        if (currentCategory == RoomCategory.MY_RENTALS && selectedRoomIndex >= 0 && selectedRoomIndex < myRentals.size()) {
            RoomData room = myRentals.get(selectedRoomIndex);
            // On My Rentals the cap is the configured maximum minus the days already left. With a
            // maximum of 30 and 25 days left, at most 5 can be added. If 30 days are left, the cap
            // is 0 and the outer Math.max keeps the configured minimum.
            int remainingDays = room.getRemainingDays(menu.getBlockEntity().getLevel());
            int maxAdditional = maxDays - remainingDays;
            selectedDays = Math.max(minDays, Math.min(maxAdditional, selectedDays + delta));
        } else {
            selectedDays = Math.max(minDays, Math.min(maxDays, selectedDays + delta));
        }
    }

    private void updateRoomLists() {
        List<RoomData> previousList = getCurrentList();
        // The room id is captured before the lists are cleared, because after the rebuild the old
        // index may point at a different room.
        String selectedId = selectedRoomIndex >= 0 && selectedRoomIndex < previousList.size() ? previousList.get(selectedRoomIndex).getRoomId() : null;
        guestRooms.clear();
        conferenceRooms.clear();
        myRentals.clear();

        // Split rooms into guest and conference lists
        for (RoomData room : menu.getAvailableRooms()) {
            // The room type alone decides the tab; a room goes into exactly one of the two lists.
            if (room.getRoomType().isConferenceRoom()) {
                conferenceRooms.add(room);
            } else {
                guestRooms.add(room);
            }
        }

        // Sort guest rooms
        guestRooms.sort((a, b) -> {
            // Rooms are ordered by type order, then by cheaper price first, then by name in
            // natural order. For two Standard rooms at the same price, Room 2 comes before Room
            // 10.
            int typeCompare = a.getRoomType().ordinal() - b.getRoomType().ordinal();
            if (typeCompare != 0) return typeCompare;
            int priceCompare = Long.compare(a.getPricePerDay(), b.getPricePerDay());
            if (priceCompare != 0) return priceCompare;
            return compareNatural(a.getRoomName(), b.getRoomName());
        });

        // Sort conference rooms
        conferenceRooms.sort((a, b) -> {
            // Uses the same ordering as the guest rooms.
            int typeCompare = a.getRoomType().ordinal() - b.getRoomType().ordinal();
            if (typeCompare != 0) return typeCompare;
            int priceCompare = Long.compare(a.getPricePerDay(), b.getPricePerDay());
            if (priceCompare != 0) return priceCompare;
            return compareNatural(a.getRoomName(), b.getRoomName());
        });

        // Get player rentals
        myRentals.addAll(menu.getPlayerRentals());
        // Sort by name naturally
        myRentals.sort((a, b) -> compareNatural(a.getRoomName(), b.getRoomName()));

        // Keep the selected room selected, wherever it now stands; reset selection if out of bounds
        List<RoomData> currentList = getCurrentList();
        if (selectedId != null) {
            // indexOf gives -1 when the remembered room is no longer in the rebuilt list, which
            // clears the selection.
            selectedRoomIndex = currentList.stream().map(RoomData::getRoomId).toList().indexOf(selectedId);
        }
        // This only matters when no id was captured, since an index from indexOf is always within
        // range.
        if (selectedRoomIndex >= currentList.size()) {
            selectedRoomIndex = -1;
        }

        // Auto-select first room for guest/conference rooms if nothing selected
        if (selectedRoomIndex < 0 && !currentList.isEmpty()) {
            // On My Rentals nothing is picked automatically, so Extend, Checkout and Guest Key
            // stay disabled until a row is clicked.
            if (currentCategory == RoomCategory.GUEST_ROOMS || currentCategory == RoomCategory.CONFERENCE_ROOMS) {
                selectedRoomIndex = 0;
            }
        }
    }

    // Natural string comparison that handles numbers in strings correctly
    // "Room 1" < "Room 2" < "Room 10" < "Room 100"
    private int compareNatural(String a, String b) {
        // Walks both strings together. Runs of digits are compared as numbers and other characters
        // are compared without regard to case. Comparing "Room 9" with "Room 10" matches up to the
        // digits, then "9" (length 1) is found shorter than "10" (length 2), so the result is
        // negative.
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);

            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // Compare numbers
                int numStartA = i;
                while (i < a.length() && Character.isDigit(a.charAt(i))) i++;
                int numStartB = j;
                while (j < b.length() && Character.isDigit(b.charAt(j))) j++;

                // Each index has moved past its digit run, so when the numbers are equal the loop
                // continues after them.
                String numA = a.substring(numStartA, i);
                String numB = b.substring(numStartB, j);

                // Compare by length first (shorter number = smaller)
                int cmp;
                // A shorter digit run sorts first. Leading zeros count toward the length, so "07"
                // sorts after "7".
                if (numA.length() != numB.length()) {
                    cmp = numA.length() - numB.length();
                } else {
                    // Same length, compare lexicographically (works for same-length numbers)
                    cmp = numA.compareTo(numB);
                }
                if (cmp != 0) return cmp;
            } else {
                // Compare characters (case-insensitive)
                int cmp = Character.toLowerCase(ca) - Character.toLowerCase(cb);
                if (cmp != 0) return cmp;
                i++;
                j++;
            }
        }
        // Reached when one string runs out first, so a prefix sorts first: "Room" comes before
        // "Room B".
        return a.length() - b.length();
    }

    private List<RoomData> getCurrentList() {
        return switch (currentCategory) {
            case GUEST_ROOMS -> guestRooms;
            case CONFERENCE_ROOMS -> conferenceRooms;
            case MY_RENTALS -> myRentals;
        };
    }

    private void updateButtonStates() {
        List<RoomData> currentList = getCurrentList();
        // Selection is re-checked against the list size, because the list may have shrunk since
        // the index was set.
        boolean hasSelection = selectedRoomIndex >= 0 && selectedRoomIndex < currentList.size();
        boolean isLinked = menu.isLinked();
        boolean isMyRentals = currentCategory == RoomCategory.MY_RENTALS;

        // Tab button states
        tabGuestButton.active = currentCategory != RoomCategory.GUEST_ROOMS;
        tabConferenceButton.active = currentCategory != RoomCategory.CONFERENCE_ROOMS;
        tabMyRentalsButton.active = currentCategory != RoomCategory.MY_RENTALS;

        // Rent button (only for non-rental categories)
        rentButton.visible = !isMyRentals;
        rentButton.active = hasSelection && isLinked && !isMyRentals;

        // Extend button (only for My Rentals)
        extendButton.visible = isMyRentals;
        extendButton.active = hasSelection && isLinked && isMyRentals;

        // Day buttons - visible for all tabs
        daysUpButton.visible = true;
        daysDownButton.visible = true;
        // The day buttons work whenever the desk is linked, even without a selection; adjustDays
        // only applies the rental cap when a rental is selected.
        daysUpButton.active = isLinked;
        daysDownButton.active = isLinked;

        // Checkout button (only for My Rentals)
        checkoutButton.visible = isMyRentals;
        checkoutButton.active = hasSelection && isLinked && isMyRentals;

        // Duplicate key (only for My Rentals)
        duplicateKeyButton.visible = isMyRentals;
        if (hasSelection && isLinked && isMyRentals) {
            RoomData selectedRoom = currentList.get(selectedRoomIndex);
            // Guest Key is enabled only while the selected rental can still issue keys.
            duplicateKeyButton.active = selectedRoom.canIssueMoreKeys();
        } else {
            duplicateKeyButton.active = false;
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilding every tick makes menu updates show up without reopening the screen. Button
        // states come after the lists, because they depend on them.
        updateRoomLists();
        updateButtonStates();
    }

    private void rentRoom() {
        if (currentCategory == RoomCategory.MY_RENTALS) return;

        List<RoomData> currentList = getCurrentList();
        // The checks are repeated because the button state can be up to a tick old.
        if (selectedRoomIndex >= 0 && selectedRoomIndex < currentList.size() && menu.isLinked()) {
            RoomData room = currentList.get(selectedRoomIndex);
            MiroZoNetwork.sendToServer(new RentRoomPacket(
                    menu.getBlockEntity().getLinkedControllerPos(),
                    room.getRoomId(),
                    selectedDays));

            // The selection is cleared after sending. On the room tabs the next tick selects the
            // first room again.
            selectedRoomIndex = -1;
            updateButtonStates();
        }
    }

    private void extendRental() {
        if (currentCategory != RoomCategory.MY_RENTALS) return;

        // The same checks as in rentRoom, here against the rentals list.
        if (selectedRoomIndex >= 0 && selectedRoomIndex < myRentals.size() && menu.isLinked()) {
            RoomData room = myRentals.get(selectedRoomIndex);
            MiroZoNetwork.sendToServer(new ExtendRentalPacket(
                    menu.getBlockEntity().getLinkedControllerPos(),
                    room.getRoomId(),
                    selectedDays));
        }
    }

    private void checkout() {
        if (currentCategory != RoomCategory.MY_RENTALS) return;

        if (selectedRoomIndex >= 0 && selectedRoomIndex < myRentals.size() && menu.isLinked()) {
            RoomData room = myRentals.get(selectedRoomIndex);
            MiroZoNetwork.sendToServer(new CheckoutPacket(
                    menu.getBlockEntity().getLinkedControllerPos(),
                    room.getRoomId(),
                    true));

            // After a checkout nothing stays selected, since My Rentals never selects a room
            // automatically.
            selectedRoomIndex = -1;
            updateButtonStates();
        }
    }

    private void duplicateKey() {
        if (currentCategory != RoomCategory.MY_RENTALS) return;

        if (selectedRoomIndex >= 0 && selectedRoomIndex < myRentals.size() && menu.isLinked()) {
            RoomData room = myRentals.get(selectedRoomIndex);
            // The key limit is checked again here in case the room changed after the button state
            // was last set.
            if (room.canIssueMoreKeys()) {
                MiroZoNetwork.sendToServer(new DuplicateKeyPacket(
                        menu.getBlockEntity().getLinkedControllerPos(),
                        room.getRoomId()));
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Uses the same centering as init, so drawn areas line up with the button bounds.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Main background
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF404040);
        graphics.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFF202020);

        // Title bar
        graphics.fill(x + 2, y + 2, x + imageWidth - 2, y + 16, 0xFF505050);
        String title = menu.isLinked() ? menu.getHotelName() + " - Front Desk" : "Front Desk (Not Linked)";
        graphics.drawCenteredString(font, title, x + imageWidth / 2, y + 5,
                menu.isLinked() ? 0xFFFFFF : 0xFF6666);

        // When the desk is not linked, only the warning is drawn; the list and the info panel are
        // skipped.
        if (!menu.isLinked()) {
            graphics.drawCenteredString(font, Component.translatable("mirozo.gui.front_desk.not_linked").getString(),
                    x + imageWidth / 2, y + 50, 0xFF6666);
            graphics.drawCenteredString(font, "Use Room Linker to link this desk",
                    x + imageWidth / 2, y + 65, 0x888888);
            return;
        }

        // Tab indicator
        int tabIndicatorX = switch (currentCategory) {
            case GUEST_ROOMS -> x + 5;
            case CONFERENCE_ROOMS -> x + 77;
            case MY_RENTALS -> x + 139;
        };
        int tabIndicatorWidth = switch (currentCategory) {
            case GUEST_ROOMS -> 70;
            case CONFERENCE_ROOMS -> 60;
            case MY_RENTALS -> 60;
        };
        graphics.fill(tabIndicatorX, y + 32, tabIndicatorX + tabIndicatorWidth, y + 34, 0xFF4466AA);

        // Room list panel
        graphics.fill(x + 8, y + 36, x + 175, y + 145, 0xFF2A2A2A);

        List<RoomData> currentList = getCurrentList();
        String emptyMessage = switch (currentCategory) {
            case GUEST_ROOMS -> "No guest rooms available";
            case CONFERENCE_ROOMS -> "No conference rooms available";
            case MY_RENTALS -> "No active rentals";
        };

        int listY = y + 38;
        int roomHeight = 15;
        int maxVisibleRooms = 7; // Show 7 rooms

        if (currentList.isEmpty()) {
            graphics.drawCenteredString(font, emptyMessage, x + 91, y + 85, 0x888888);
        } else {
            int renderedCount = 0;
            // Draws the window from scrollOffset to the smaller of scrollOffset + 7 and the list
            // size. With 10 rooms and an offset of 3, rooms 3 to 9 are drawn at rowY = listY +
            // renderedCount * 15.
            for (int i = scrollOffset; i < Math.min(scrollOffset + maxVisibleRooms, currentList.size()); i++) {
                RoomData room = currentList.get(i);
                int rowY = listY + renderedCount * roomHeight;

                // Selection highlight
                if (i == selectedRoomIndex) {
                    graphics.fill(x + 9, rowY - 1, x + 174, rowY + roomHeight - 2, 0xFF4466AA);
                } else if (renderedCount % 2 == 1) {
                    graphics.fill(x + 9, rowY - 1, x + 174, rowY + roomHeight - 2, 0xFF333333);
                }

                // Room name
                graphics.drawString(font, room.getRoomName(), x + 12, rowY + 1, 0xCCCCCC);

                // Right side info based on category
                if (currentCategory == RoomCategory.MY_RENTALS) {
                    // Show time remaining
                    long remainingTicks = room.getRemainingTime(menu.getBlockEntity().getLevel());
                    String timeText = TimeFormatter.formatTimeShort(remainingTicks) + " left";
                    // Falls back to green when the time color gives no value.
                    int timeColor = TimeFormatter.getTimeColor(remainingTicks).getColor() != null
                            ? TimeFormatter.getTimeColor(remainingTicks).getColor() : 0x00FF00;
                    graphics.drawString(font, timeText, x + 105, rowY + 1, timeColor);
                } else {
                    // Show short room type and price
                    String typeStr = getShortTypeName(room.getRoomType());
                    graphics.drawString(font, typeStr, x + 80, rowY + 1, 0x888888);
                    graphics.drawString(font, MoneyUtil.formatMoney(room.getPricePerDay()),
                            x + 125, rowY + 1, 0xFFD700);
                }

                renderedCount++;
            }
        }

        // Scroll indicators
        if (scrollOffset > 0) {
            graphics.drawCenteredString(font, "\u25B2", x + 91, y + 146, 0xAAAAAA);
        }
        if (scrollOffset + maxVisibleRooms < currentList.size()) {
            graphics.drawCenteredString(font, "\u25BC", x + 91, y + 146, 0xAAAAAA);
        }

        // Room count
        graphics.drawString(font, "Count: " + currentList.size(), x + 10, y + 148, 0x888888);

        // Info panel
        graphics.fill(x + 180, y + 36, x + 272, y + 95, 0xFF383838);

        if (selectedRoomIndex >= 0 && selectedRoomIndex < currentList.size()) {
            RoomData selectedRoom = currentList.get(selectedRoomIndex);
            graphics.drawString(font, "Selected:", x + 185, y + 39, 0xAAAAAA);
            graphics.drawString(font, selectedRoom.getRoomName(), x + 185, y + 50, 0xFFFFFF);
            String typeName = selectedRoom.getRoomType().getDisplayName();
            // Long type names are shortened to 13 characters plus "..", so a 20-character name
            // shows as 15 characters.
            if (typeName.length() > 14) typeName = typeName.substring(0, 13) + "..";
            graphics.drawString(font, typeName, x + 185, y + 62, 0x888888);

            // Only show price/days for guest and conference rooms
            if (currentCategory != RoomCategory.MY_RENTALS) {
                graphics.drawString(font, "Price/Day:", x + 185, y + 76, 0xAAAAAA);
                graphics.drawString(font, MoneyUtil.formatMoney(selectedRoom.getPricePerDay()),
                        x + 240, y + 76, 0xFFD700);

                // Days selector
                graphics.drawString(font, "Days:", x + 185, y + 103, 0xAAAAAA);
                // The total is the daily price times the selected days: 250 per day for 3 days
                // gives 750.
                long total = selectedRoom.getPricePerDay() * selectedDays;
                graphics.drawString(font, "Total:", x + 185, y + 170, 0xAAAAAA);
                graphics.drawString(font, MoneyUtil.formatMoney(total), x + 220, y + 170, 0x00FF00);
                graphics.drawCenteredString(font, String.valueOf(selectedDays), x + 225, y + 103, 0xFFFFFF);
            } else {
                // Show time remaining instead
                long remainingTicks = selectedRoom.getRemainingTime(menu.getBlockEntity().getLevel());
                String timeLabel = TimeFormatter.getTimeUnitLabel() + " Left:";
                graphics.drawString(font, timeLabel, x + 185, y + 76, 0xAAAAAA);
                String timeStr = TimeFormatter.formatTime(remainingTicks);
                int timeColor = TimeFormatter.getTimeColor(remainingTicks).getColor() != null
                        ? TimeFormatter.getTimeColor(remainingTicks).getColor() : 0x00FF00;
                // Times longer than 10 characters are cut to 9 characters plus "..", so they fit
                // in the narrow info panel.
                if (timeStr.length() > 10) timeStr = timeStr.substring(0, 9) + "..";
                graphics.drawString(font, timeStr, x + 185, y + 86, timeColor);

                // Keys issued
                int keysIssued = selectedRoom.getIssuedKeyCount();
                int maxKeys = MiroZoConfig.MAX_KEYS_PER_ROOM.get();
                graphics.drawString(font, "Keys:", x + 185, y + 98, 0xAAAAAA);
                // The key count turns red once the issued keys reach the configured cap.
                int keyColor = keysIssued >= maxKeys ? 0xFF6666 : 0x00FF00;
                graphics.drawString(font, keysIssued + "/" + maxKeys, x + 215, y + 98, keyColor);

                // Days to extend
                graphics.drawString(font, "Add Days:", x + 185, y + 103, 0xAAAAAA);
                graphics.drawCenteredString(font, String.valueOf(selectedDays), x + 225, y + 103, 0xFFFFFF);

                long extendCost = selectedRoom.getPricePerDay() * selectedDays;
                graphics.drawString(font, "Extend Cost:", x + 185, y + 170, 0xAAAAAA);
                graphics.drawString(font, MoneyUtil.formatMoney(extendCost), x + 185, y + 181, 0xFFD700);

                // Show early checkout refund info
                // Get controller-specific refund percent
                double refundPercent = MiroZoConfig.EARLY_CHECKOUT_REFUND_PERCENT.get();
                if (menu.getBlockEntity() != null && menu.getBlockEntity().getLevel() != null) {
                    BlockEntity be =
                        menu.getBlockEntity().getLevel().getBlockEntity(selectedRoom.getControllerPos());
                    if (be instanceof HotelControllerBlockEntity hotel) {
                        refundPercent = hotel.getEffectiveRefundPercent();
                    }
                }
                boolean refundsEnabled = MiroZoConfig.ALLOW_EARLY_CHECKOUT_REFUND.get();
                if (refundsEnabled && refundPercent > 0) {
                    int remainingDays = selectedRoom.getRemainingDays(menu.getBlockEntity().getLevel());
                    // The refund is price times days left times the percent, truncated by the long
                    // cast. The percent is multiplied directly, so 100 per day with 4 days left at
                    // 0.5 gives 200.
                    long refundAmount = (long)(selectedRoom.getPricePerDay() * remainingDays * refundPercent);
                    graphics.drawString(font, "Refund:", x + 185, y + 195, 0x666666);
                    graphics.drawString(font, MoneyUtil.formatMoney(refundAmount), x + 225, y + 195, 0x888888);
                }
            }
        } else {
            graphics.drawCenteredString(font, "Select a room", x + 226, y + 62, 0x888888);
        }
    }

    private String getShortTypeName(RoomType type) {
        return switch (type) {
            case STANDARD -> "Std";
            case DELUXE -> "Dlx";
            case SUITE -> "Suite";
            case PENTHOUSE -> "PH";
            case CONFERENCE_SMALL -> "Sm";
            case CONFERENCE_MEDIUM -> "Med";
            case CONFERENCE_LARGE -> "Lg";
            case BALLROOM -> "Ball";
        };
    }

    /**
     * Left empty so the default labels are not drawn over the custom title bar.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels drawn in bg
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn first, then every widget, then the tooltip, so the buttons sit on top
        // of the background.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        this.renderBg(graphics, partialTick, mouseX, mouseY);
        for (var renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        int listY = y + 38;
        int maxVisibleRooms = 7;
        // The clickable list is seven rows of 15 pixels, 105 pixels in all, starting at listY.
        int listHeight = maxVisibleRooms * 15;

        // Check room list clicks
        if (mouseX >= x + 9 && mouseX <= x + 174 &&
                mouseY >= listY && mouseY < listY + listHeight) {
            List<RoomData> currentList = getCurrentList();
            // The row is picked by integer division: a click 32 pixels below listY gives row 2,
            // which maps to list index scrollOffset + 2.
            int clickedIndex = scrollOffset + (int)((mouseY - listY) / 15);
            if (clickedIndex >= 0 && clickedIndex < currentList.size()) {
                selectedRoomIndex = clickedIndex;
                // Every row click resets the day count, so days chosen for one room do not carry
                // over to another.
                selectedDays = MiroZoConfig.MIN_RENTAL_DAYS.get();
                updateButtonStates();
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<RoomData> currentList = getCurrentList();
        int maxVisibleRooms = 7;

        // Scrolling works anywhere on the screen. Scrolling down stops once scrollOffset reaches
        // size - 7: with 10 rooms the last offset is 3, and with 7 or fewer rooms scrolling never
        // happens.
        if (scrollY > 0 && scrollOffset > 0) {
            scrollOffset--;
            return true;
        } else if (scrollY < 0 && scrollOffset < currentList.size() - maxVisibleRooms) {
            scrollOffset++;
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
