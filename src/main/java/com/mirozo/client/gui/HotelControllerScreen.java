/*
 * Renders and drives the management screen of a hotel controller, split into Rooms, Staff,
 * Amenities and Finance tabs. Every widget is built once in init and anchored to the centred
 * panel; switchTab only flips visibility and active flags. Button and key handlers read the edit
 * boxes and send packets tagged with the controller's block position, so the server applies each
 * change. Each tick, containerTick re-reads rooms, the hotel name and the staff maps from the
 * menu, and the rest of the screen works from that sorted room list. mouseClicked and
 * mouseScrolled turn the drawn rows into the selection and scroll state that the rendering and the
 * room actions share.
 */
package com.mirozo.client.gui;

import com.mirozo.data.AmenityType;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.menu.HotelControllerMenu;
import com.mirozo.network.MiroZoNetwork;
import com.mirozo.network.packets.BulkCreateRoomsPacket;
import com.mirozo.network.packets.CreateOwnerKeycardPacket;
import com.mirozo.network.packets.CreateRoomPacket;
import com.mirozo.network.packets.DeleteRoomPacket;
import com.mirozo.network.packets.ManageStaffPacket;
import com.mirozo.network.packets.RenameHotelPacket;
import com.mirozo.network.packets.SelectRoomPacket;
import com.mirozo.network.packets.ToggleAmenityPacket;
import com.mirozo.network.packets.UpdateRoomPricePacket;
import com.mirozo.network.packets.WithdrawMoneyPacket;
import com.mirozo.util.MoneyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class HotelControllerScreen extends AbstractContainerScreen<HotelControllerMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("mirozo", "textures/gui/hotel_controller.png");

    /**
     * Only one tab is shown at a time; currentTab also gates updateButtonStates, mouse handling
     * and the per-tick staff rebuild.
     */
    private enum Tab { ROOMS, STAFF, AMENITIES, FINANCE }
    private Tab currentTab = Tab.ROOMS;

    // Hotel name editing
    private EditBox hotelNameField;
    private Button renameButton;

    // Tab buttons
    private Button tabRoomsButton, tabStaffButton, tabAmenitiesButton, tabFinanceButton;

    // Rooms Tab components
    private EditBox roomNumberField;
    private EditBox priceField;
    private Button createRoomButton;
    /**
     * Index into RoomType.values(), wrapped by cycleRoomType; shared by single and bulk room
     * creation.
     */
    private int selectedRoomTypeIndex = 0;
    private Button roomTypeButton;
    private EditBox bulkPrefixField;
    private EditBox bulkStartField;
    private EditBox bulkEndField;
    private Button bulkCreateButton;
    private EditBox editPriceField;
    private Button setPriceButton;
    private Button selectRoomButton;
    private Button deleteRoomButton;

    // Staff Tab components
    private EditBox staffNameField;
    private Button addStaffButton;
    private Button addCoOwnerButton;
    /**
     * Rebuilt from the block entity's staff and co-owner maps, one × button per entry, so these
     * lists are replaced rather than created in init.
     */
    private List<Button> removeStaffButtons = new ArrayList<>();
    private List<Button> removeCoOwnerButtons = new ArrayList<>();

    // Amenities Tab components
    private int selectedAmenityRoomTypeIndex = 0;
    private Button amenityRoomTypeButton;
    private List<Button> amenityToggleButtons = new ArrayList<>();

    // Finance Tab components
    private Button withdrawButton;
    private Button ownerKeycardButton;

    // Room list
    private List<RoomData> roomList = new ArrayList<>();
    /**
     * Index in roomList of the first drawn row; rows scrollOffset to scrollOffset+8 are visible.
     */
    private int scrollOffset = 0;
    /**
     * Index into the sorted roomList, or -1 when nothing is selected; every reader bounds-checks
     * it against roomList.size() before use.
     */
    private int selectedRoomIndex = -1;

    /**
     * True while the name edit box is open; it hides the drawn title and stops containerTick from
     * overwriting the typed name.
     */
    private boolean isEditingName = false;

    public HotelControllerScreen(HotelControllerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes must be set before init, which centres the panel with them; on a 480x270
        // window the panel's top-left is (70, 15).
        this.imageWidth = 340;
        this.imageHeight = 240;
    }

    @Override
    protected void init() {
        super.init();

        // Top-left corner of the centred panel; every widget and drawing offset in this class is
        // relative to this point.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Hotel name edit field (hidden by default)
        hotelNameField = new EditBox(font, x + 50, y + 4, 200, 14, Component.literal("Hotel Name"));
        hotelNameField.setMaxLength(32);
        hotelNameField.setValue(menu.getHotelName());
        // Shown only while renaming; it sits over the title that renderBg draws centred when not
        // renaming.
        hotelNameField.setVisible(false);
        hotelNameField.setBordered(true);
        addRenderableWidget(hotelNameField);

        // Rename button
        renameButton = Button.builder(Component.literal("✎"), btn -> toggleNameEdit())
                .bounds(x + 255, y + 3, 16, 16).build();
        addRenderableWidget(renameButton);

        // Tab buttons
        tabRoomsButton = Button.builder(Component.literal("Rooms"), btn -> switchTab(Tab.ROOMS))
                .bounds(x + 8, y + 22, 55, 16).build();
        addRenderableWidget(tabRoomsButton);

        tabStaffButton = Button.builder(Component.literal("Staff"), btn -> switchTab(Tab.STAFF))
                .bounds(x + 68, y + 22, 50, 16).build();
        addRenderableWidget(tabStaffButton);

        tabAmenitiesButton = Button.builder(Component.literal("Amenities"), btn -> switchTab(Tab.AMENITIES))
                .bounds(x + 123, y + 22, 65, 16).build();
        addRenderableWidget(tabAmenitiesButton);

        tabFinanceButton = Button.builder(Component.literal("Finance"), btn -> switchTab(Tab.FINANCE))
                .bounds(x + 193, y + 22, 55, 16).build();
        addRenderableWidget(tabFinanceButton);

        // Initialize Rooms Tab
        initRoomsTab(x, y);

        // Initialize Staff Tab
        initStaffTab(x, y);

        // Initialize Amenities Tab
        initAmenitiesTab(x, y);

        // Initialize Finance Tab
        initFinanceTab(x, y);

        // Loading the rooms before switchTab lets updateButtonStates see the real selection when
        // the Rooms tab is first shown.
        updateRoomList();
        switchTab(Tab.ROOMS);
    }

    private void initRoomsTab(int x, int y) {
        roomNumberField = new EditBox(font, x + 50, y + 56, 50, 14, Component.literal("Room #"));
        roomNumberField.setMaxLength(10);
        // Default room number; createRoom increments it after each send when it parses as an
        // integer.
        roomNumberField.setValue("101");
        addRenderableWidget(roomNumberField);

        priceField = new EditBox(font, x + 50, y + 74, 50, 14, Component.literal("Price"));
        priceField.setMaxLength(10);
        priceField.setValue("100");
        addRenderableWidget(priceField);

        roomTypeButton = Button.builder(Component.literal(RoomType.values()[selectedRoomTypeIndex].getDisplayName()),
                btn -> cycleRoomType()).bounds(x + 12, y + 92, 90, 16).build();
        addRenderableWidget(roomTypeButton);

        createRoomButton = Button.builder(Component.literal("+ Create"), btn -> createRoom())
                .bounds(x + 12, y + 112, 90, 16).build();
        addRenderableWidget(createRoomButton);

        // Bulk create section
        bulkPrefixField = new EditBox(font, x + 50, y + 148, 50, 14, Component.literal("Prefix"));
        bulkPrefixField.setMaxLength(10);
        // An empty prefix is allowed, and bulkCreateRooms sends it trimmed as is.
        bulkPrefixField.setValue("");
        addRenderableWidget(bulkPrefixField);

        bulkStartField = new EditBox(font, x + 50, y + 166, 35, 14, Component.literal("Start"));
        bulkStartField.setMaxLength(4);
        bulkStartField.setValue("1");
        addRenderableWidget(bulkStartField);

        bulkEndField = new EditBox(font, x + 50, y + 184, 35, 14, Component.literal("End"));
        bulkEndField.setMaxLength(4);
        bulkEndField.setValue("10");
        addRenderableWidget(bulkEndField);

        bulkCreateButton = Button.builder(Component.literal("+ Bulk"), btn -> bulkCreateRooms())
                .bounds(x + 12, y + 202, 90, 16).build();
        addRenderableWidget(bulkCreateButton);

        // Edit price
        editPriceField = new EditBox(font, x + 50, y + 222, 45, 14, Component.literal("Price"));
        // Hidden until a room is selected; updateButtonStates shows it and fills it with that
        // room's daily price.
        editPriceField.setMaxLength(10);
        editPriceField.setVisible(false);
        addRenderableWidget(editPriceField);

        setPriceButton = Button.builder(Component.literal("Set"), btn -> setRoomPrice())
                .bounds(x + 98, y + 221, 28, 16).build();
        // Starts disabled and hidden because no room is selected at open; updateButtonStates turns
        // it on together with the price field.
        setPriceButton.active = false;
        setPriceButton.visible = false;
        addRenderableWidget(setPriceButton);

        selectRoomButton = Button.builder(Component.literal("Link"), btn -> selectRoom())
                .bounds(x + 232, y + 221, 40, 16).build();
        selectRoomButton.active = false;
        addRenderableWidget(selectRoomButton);

        deleteRoomButton = Button.builder(Component.literal("Delete"), btn -> deleteRoom())
                .bounds(x + 276, y + 221, 50, 16).build();
        deleteRoomButton.active = false;
        addRenderableWidget(deleteRoomButton);
    }

    private void initStaffTab(int x, int y) {
        // Add staff input
        staffNameField = new EditBox(font, x + 12, y + 58, 130, 16, Component.literal("Player Name"));
        staffNameField.setMaxLength(16);
        addRenderableWidget(staffNameField);

        addStaffButton = Button.builder(Component.literal("+ Staff"), btn -> addStaff())
                .bounds(x + 148, y + 58, 55, 16).build();
        addRenderableWidget(addStaffButton);

        addCoOwnerButton = Button.builder(Component.literal("+ Co-Owner"), btn -> addCoOwner())
                .bounds(x + 208, y + 58, 70, 16).build();
        addRenderableWidget(addCoOwnerButton);
    }

    private void initAmenitiesTab(int x, int y) {
        // Clearing first keeps the list from holding buttons left over from an earlier init call,
        // since updateAmenityButtons relies on index i matching the i-th amenity.
        amenityToggleButtons.clear();
        // Room type selection for amenities
        amenityRoomTypeButton = Button.builder(Component.literal(RoomType.values()[selectedAmenityRoomTypeIndex].getDisplayName()),
                btn -> cycleAmenityRoomType()).bounds(x + 12, y + 58, 150, 18).build();
        addRenderableWidget(amenityRoomTypeButton);

        // Amenity toggles - create buttons for each amenity
        int buttonY = y + 82;
        int col = 0;
        for (AmenityType amenity : AmenityType.values()) {
            // Lays buttons out in two columns, 160 px apart and 24 px per row: amenity 0 at (x+12,
            // y+82), 1 at (x+172, y+82), 2 at (x+12, y+106).
            int bx = x + 12 + (col % 2) * 160;
            int by = buttonY + (col / 2) * 24;
            
            Button btn = Button.builder(Component.literal(amenity.getDisplayName()),
                    b -> toggleAmenity(amenity))
                    .bounds(bx, by, 152, 20).build();
            amenityToggleButtons.add(btn);
            addRenderableWidget(btn);
            col++;
        }
    }

    private void initFinanceTab(int x, int y) {
        withdrawButton = Button.builder(Component.literal("Withdraw All"), btn -> withdrawMoney())
                .bounds(x + 120, y + 120, 100, 20).build();
        addRenderableWidget(withdrawButton);

        ownerKeycardButton = Button.builder(Component.literal("Create Master Key"), btn -> createOwnerKeycard())
                .bounds(x + 120, y + 160, 100, 20).build();
        addRenderableWidget(ownerKeycardButton);
    }

    /**
     * currentTab must be assigned before the visibility calls, because setRoomsTabVisible calls
     * updateButtonStates, which returns early unless the tab is ROOMS.
     */
    private void switchTab(Tab tab) {
        currentTab = tab;
        // The current tab's own button is disabled so it reads as selected and cannot be pressed
        // again.
        tabRoomsButton.active = tab != Tab.ROOMS;
        tabStaffButton.active = tab != Tab.STAFF;
        tabAmenitiesButton.active = tab != Tab.AMENITIES;
        tabFinanceButton.active = tab != Tab.FINANCE;

        setRoomsTabVisible(tab == Tab.ROOMS);
        setStaffTabVisible(tab == Tab.STAFF);
        setAmenitiesTabVisible(tab == Tab.AMENITIES);
        setFinanceTabVisible(tab == Tab.FINANCE);
        
        // Amenity labels and staff remove buttons depend on block entity data, so they are
        // refreshed each time their tab is entered.
        if (tab == Tab.AMENITIES) {
            updateAmenityButtons();
        }
        if (tab == Tab.STAFF) {
            rebuildStaffButtons();
        }
    }

    private void setRoomsTabVisible(boolean visible) {
        roomNumberField.setVisible(visible);
        priceField.setVisible(visible);
        roomTypeButton.visible = visible;
        createRoomButton.visible = visible;
        selectRoomButton.visible = visible;
        deleteRoomButton.visible = visible;
        bulkPrefixField.setVisible(visible);
        bulkStartField.setVisible(visible);
        bulkEndField.setVisible(visible);
        bulkCreateButton.visible = visible;
        // The price editor and Set button are never shown by the tab alone; when the tab is
        // visible, updateButtonStates decides from the selection.
        if (!visible) {
            editPriceField.setVisible(false);
            setPriceButton.visible = false;
        } else {
            updateButtonStates();
        }
    }

    private void setStaffTabVisible(boolean visible) {
        staffNameField.setVisible(visible);
        addStaffButton.visible = visible;
        addCoOwnerButton.visible = visible;
        
        // Remove buttons exist only after rebuildStaffButtons has run, so these loops may walk
        // empty lists.
        for (Button btn : removeStaffButtons) {
            btn.visible = visible;
        }
        for (Button btn : removeCoOwnerButtons) {
            btn.visible = visible;
        }
    }

    private void setAmenitiesTabVisible(boolean visible) {
        amenityRoomTypeButton.visible = visible;
        for (Button btn : amenityToggleButtons) {
            btn.visible = visible;
        }
    }

    private void setFinanceTabVisible(boolean visible) {
        withdrawButton.visible = visible;
        ownerKeycardButton.visible = visible;
    }

    private void rebuildStaffButtons() {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        
        // Remove old buttons
        for (Button btn : removeStaffButtons) {
            removeWidget(btn);
        }
        removeStaffButtons.clear();
        
        for (Button btn : removeCoOwnerButtons) {
            removeWidget(btn);
        }
        removeCoOwnerButtons.clear();
        
        // Add staff remove buttons
        Map<UUID, String> staff = menu.getBlockEntity().getStaffMembers();
        // The buttons start at y+98 and step 18 px, matching renderStaffTab, which draws names
        // from y+100 with the same step while walking the same map, so each × sits beside its
        // name.
        int staffY = y + 98;
        for (Map.Entry<UUID, String> entry : staff.entrySet()) {
            UUID staffId = entry.getKey();
            // Each lambda captures the entry's UUID, so a click removes that member by id, not by
            // row position.
            Button btn = Button.builder(Component.literal("×"), b -> removeStaff(staffId))
                    .bounds(x + 145, staffY, 16, 14).build();
            removeStaffButtons.add(btn);
            addRenderableWidget(btn);
            staffY += 18;
        }
        
        // Add co-owner remove buttons
        Map<UUID, String> coOwners = menu.getBlockEntity().getCoOwners();
        int coOwnerY = y + 98;
        for (Map.Entry<UUID, String> entry : coOwners.entrySet()) {
            UUID coOwnerId = entry.getKey();
            Button btn = Button.builder(Component.literal("×"), b -> removeCoOwner(coOwnerId))
                    .bounds(x + 310, coOwnerY, 16, 14).build();
            removeCoOwnerButtons.add(btn);
            addRenderableWidget(btn);
            coOwnerY += 18;
        }
    }

    /**
     * Labels are rebuilt from the block entity's set for the chosen room type: a ✓ prefix if the
     * amenity is in it, ✗ otherwise.
     */
    private void updateAmenityButtons() {
        RoomType selectedType = RoomType.values()[selectedAmenityRoomTypeIndex];
        Set<AmenityType> enabledAmenities = menu.getBlockEntity().getAmenitiesForRoomType(selectedType);
        
        int i = 0;
        for (AmenityType amenity : AmenityType.values()) {
            // Buttons were created in AmenityType.values() order, so button i belongs to amenity
            // i; the size check keeps a mismatch from throwing.
            if (i < amenityToggleButtons.size()) {
                Button btn = amenityToggleButtons.get(i);
                boolean enabled = enabledAmenities.contains(amenity);
                String prefix = enabled ? "✓ " : "✗ ";
                btn.setMessage(Component.literal(prefix + amenity.getDisplayName()));
            }
            i++;
        }
    }

    /**
     * Works as a two-step toggle: the first press opens the edit box with the current name and
     * focuses it, the second press commits and closes it.
     */
    private void toggleNameEdit() {
        if (isEditingName) {
            String newName = hotelNameField.getValue().trim();
            // A rename is sent only for a trimmed, non-empty name that differs from the menu's
            // current name; either way the box closes.
            if (!newName.isEmpty() && !newName.equals(menu.getHotelName())) {
                MiroZoNetwork.sendToServer(new RenameHotelPacket(menu.getBlockEntity().getBlockPos(), newName));
            }
            isEditingName = false;
            hotelNameField.setVisible(false);
            renameButton.setMessage(Component.literal("✎"));
        } else {
            isEditingName = true;
            hotelNameField.setValue(menu.getHotelName());
            hotelNameField.setVisible(true);
            hotelNameField.setFocused(true);
            renameButton.setMessage(Component.literal("✓"));
        }
    }

    private void cycleRoomType() {
        // Wraps past the last room type back to index 0.
        selectedRoomTypeIndex = (selectedRoomTypeIndex + 1) % RoomType.values().length;
        roomTypeButton.setMessage(Component.literal(RoomType.values()[selectedRoomTypeIndex].getDisplayName()));
    }

    private void cycleAmenityRoomType() {
        selectedAmenityRoomTypeIndex = (selectedAmenityRoomTypeIndex + 1) % RoomType.values().length;
        amenityRoomTypeButton.setMessage(Component.literal(RoomType.values()[selectedAmenityRoomTypeIndex].getDisplayName()));
        updateAmenityButtons();
    }

    private void toggleAmenity(AmenityType amenity) {
        RoomType roomType = RoomType.values()[selectedAmenityRoomTypeIndex];
        MiroZoNetwork.sendToServer(new ToggleAmenityPacket(menu.getBlockEntity().getBlockPos(), roomType, amenity));
        // Optimistically update UI
        menu.getBlockEntity().toggleAmenityForRoomType(roomType, amenity);
        updateAmenityButtons();
    }

    private void addStaff() {
        String name = staffNameField.getValue().trim();
        // Staff and co-owners are added from the same name field; blank input sends nothing, and
        // the field is cleared only after a send.
        if (!name.isEmpty()) {
            MiroZoNetwork.sendToServer(new ManageStaffPacket(menu.getBlockEntity().getBlockPos(), 
                    ManageStaffPacket.Action.ADD_STAFF, name));
            staffNameField.setValue("");
        }
    }

    private void addCoOwner() {
        String name = staffNameField.getValue().trim();
        if (!name.isEmpty()) {
            MiroZoNetwork.sendToServer(new ManageStaffPacket(menu.getBlockEntity().getBlockPos(), 
                    ManageStaffPacket.Action.ADD_COOWNER, name));
            staffNameField.setValue("");
        }
    }

    /**
     * Removal goes by UUID from the button's captured entry; the remove buttons change when
     * containerTick sees the staff count differ.
     */
    private void removeStaff(UUID staffId) {
        MiroZoNetwork.sendToServer(new ManageStaffPacket(menu.getBlockEntity().getBlockPos(), 
                ManageStaffPacket.Action.REMOVE_STAFF, staffId));
    }

    private void removeCoOwner(UUID coOwnerId) {
        MiroZoNetwork.sendToServer(new ManageStaffPacket(menu.getBlockEntity().getBlockPos(), 
                ManageStaffPacket.Action.REMOVE_COOWNER, coOwnerId));
    }

    private void createRoom() {
        try {
            String roomNumber = roomNumberField.getValue().trim();
            // A blank room number sends nothing; a price that does not parse as a long jumps to
            // the outer catch, which also sends nothing.
            if (roomNumber.isEmpty()) return;

            long price = Long.parseLong(priceField.getValue());
            if (price < 0) return;

            RoomType type = RoomType.values()[selectedRoomTypeIndex];
            MiroZoNetwork.sendToServer(new CreateRoomPacket(menu.getBlockEntity().getBlockPos(), roomNumber, type, price));

            // After a send, a numeric room number moves to the next one ("101" becomes "102"); a
            // non-numeric one is cleared.
            try {
                int num = Integer.parseInt(roomNumber);
                roomNumberField.setValue(String.valueOf(num + 1));
            } catch (NumberFormatException e) {
                roomNumberField.setValue("");
            }
        } catch (NumberFormatException ignored) {}
    }

    private void bulkCreateRooms() {
        try {
            String prefix = bulkPrefixField.getValue().trim();
            int startNum = Integer.parseInt(bulkStartField.getValue().trim());
            int endNum = Integer.parseInt(bulkEndField.getValue().trim());
            // The bulk path reuses the single-room price field; a failed parse of any of the four
            // values skips the whole request.
            long price = Long.parseLong(priceField.getValue().trim());

            // Rejects reversed or negative ranges and negative prices; start equal to end is
            // allowed, which asks for one room.
            if (startNum > endNum || startNum < 0 || endNum < 0 || price < 0) return;

            RoomType type = RoomType.values()[selectedRoomTypeIndex];
            MiroZoNetwork.sendToServer(new BulkCreateRoomsPacket(
                    menu.getBlockEntity().getBlockPos(), prefix, startNum, endNum, type, price));

            // Moves the fields on to the next block of ten: after sending 1 to 10 they read 11 and
            // 20.
            bulkStartField.setValue(String.valueOf(endNum + 1));
            bulkEndField.setValue(String.valueOf(endNum + 10));
        } catch (NumberFormatException ignored) {}
    }

    private void withdrawMoney() {
        MiroZoNetwork.sendToServer(new WithdrawMoneyPacket(menu.getBlockEntity().getBlockPos(), 0L));
    }

    private void createOwnerKeycard() {
        MiroZoNetwork.sendToServer(new CreateOwnerKeycardPacket(menu.getBlockEntity().getBlockPos()));
    }

    private void selectRoom() {
        // The selection is bounds-checked because roomList is rebuilt every tick and may have
        // shrunk since the click.
        if (selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size()) {
            RoomData room = roomList.get(selectedRoomIndex);
            MiroZoNetwork.sendToServer(new SelectRoomPacket(
                    menu.getBlockEntity().getBlockPos(), room.getRoomId(), room.getRoomName()));
        }
    }

    private void deleteRoom() {
        if (selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size()) {
            RoomData room = roomList.get(selectedRoomIndex);
            // Rented rooms are never sent for deletion, matching the Delete button being disabled
            // for them in updateButtonStates.
            if (!room.isRented()) {
                MiroZoNetwork.sendToServer(new DeleteRoomPacket(menu.getBlockEntity().getBlockPos(), room.getRoomId()));
                // Selection is cleared at once; the room leaves roomList only when the menu's room
                // data changes and updateRoomList next runs.
                selectedRoomIndex = -1;
                updateButtonStates();
            }
        }
    }

    private void setRoomPrice() {
        if (selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size()) {
            RoomData room = roomList.get(selectedRoomIndex);
            try {
                // Values that are negative or do not parse as a long are dropped silently, and the
                // field keeps its text.
                long newPrice = Long.parseLong(editPriceField.getValue());
                if (newPrice >= 0) {
                    MiroZoNetwork.sendToServer(new UpdateRoomPricePacket(
                            menu.getBlockEntity().getBlockPos(), room.getRoomId(), newPrice));
                }
            } catch (NumberFormatException ignored) {}
        }
    }

    private void updateRoomList() {
        // The selection is remembered by room id, not index, because re-sorting may move the room
        // to a different row.
        String selectedId = selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size() ? roomList.get(selectedRoomIndex).getRoomId() : null;
        roomList.clear();
        Collection<RoomData> rooms = menu.getAllRooms();
        roomList.addAll(rooms);
        
        // Sort with natural ordering (Room 1, Room 2, ... Room 10, Room 11)
        roomList.sort((a, b) -> compareNatural(a.getRoomName(), b.getRoomName()));

        // Keep the selected room selected, wherever it now stands
        if (selectedId != null) {
            // indexOf returns -1 when the remembered room is gone, which clears the selection.
            selectedRoomIndex = roomList.stream().map(RoomData::getRoomId).toList().indexOf(selectedId);
        }
        // Covers the case with no remembered id but a stale index past the end of the list.
        if (selectedRoomIndex >= roomList.size()) {
            selectedRoomIndex = -1;
        }

        updateButtonStates();
    }
    
    /**
     * Natural string comparison that handles numbers properly.
     * "Room 2" comes before "Room 10", "Suite 1" before "Suite 20"
     */
    private int compareNatural(String a, String b) {
        // i and j move separately because a digit run in one string can be longer than the
        // matching run in the other.
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            
            // Only when both strings have a digit at the current spot are whole digit runs
            // compared; a digit against a letter falls through to the character comparison.
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // Both are digits - compare as numbers
                int numStartA = i;
                while (i < a.length() && Character.isDigit(a.charAt(i))) i++;
                int numStartB = j;
                while (j < b.length() && Character.isDigit(b.charAt(j))) j++;
                
                String numA = a.substring(numStartA, i);
                String numB = b.substring(numStartB, j);
                
                // Compare by length first (longer = bigger number)
                int cmp = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
                if (cmp != 0) return cmp;
            } else {
                // Regular character comparison (case insensitive)
                int cmp = Character.toLowerCase(ca) - Character.toLowerCase(cb);
                if (cmp != 0) return cmp;
                i++;
                j++;
            }
        }
        // If one string is a prefix of the other, the shorter one sorts first; equal strings
        // return 0.
        return a.length() - b.length();
    }

    private void updateButtonStates() {
        // Rooms-tab widgets are left alone on other tabs, so the tick-driven refresh cannot show
        // the price editor there.
        if (currentTab != Tab.ROOMS) return;

        boolean hasSelection = selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size();
        selectRoomButton.active = hasSelection;
        editPriceField.setVisible(hasSelection);
        setPriceButton.visible = hasSelection;
        setPriceButton.active = hasSelection;

        if (hasSelection) {
            RoomData room = roomList.get(selectedRoomIndex);
            deleteRoomButton.active = !room.isRented();
            // updateRoomList runs every tick and calls this, so the price is only rewritten when
            // the box is unfocused; otherwise the user's typing would be reset each tick.
            if (!editPriceField.isFocused()) {
                editPriceField.setValue(String.valueOf(room.getPricePerDay()));
            }
        } else {
            deleteRoomButton.active = false;
            // With no selection, Delete and Link are inactive and the price box is hidden and
            // emptied.
            editPriceField.setValue("");
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateRoomList();
        
        // The name box follows the menu's hotel name except while the user is renaming, so a
        // rename done elsewhere also shows here.
        if (!isEditingName && hotelNameField != null) {
            String serverName = menu.getHotelName();
            if (!hotelNameField.getValue().equals(serverName)) {
                hotelNameField.setValue(serverName);
            }
        }
        
        // Rebuild staff buttons if staff count changed
        if (currentTab == Tab.STAFF) {
            // Remove buttons are rebuilt only when either button count differs from its map's
            // size, and only while the Staff tab is showing.
            int currentStaffCount = removeStaffButtons.size();
            int currentCoOwnerCount = removeCoOwnerButtons.size();
            int actualStaffCount = menu.getBlockEntity().getStaffMembers().size();
            int actualCoOwnerCount = menu.getBlockEntity().getCoOwners().size();
            
            if (currentStaffCount != actualStaffCount || currentCoOwnerCount != actualCoOwnerCount) {
                rebuildStaffButtons();
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Background
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF3A3A3A);
        graphics.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFF1E1E1E);

        // Title area
        graphics.fill(x + 2, y + 2, x + imageWidth - 2, y + 20, 0xFF4A4A4A);

        // While renaming, the edit box covers this spot, so the drawn title is left out.
        if (!isEditingName) {
            graphics.drawCenteredString(font, menu.getHotelName(), x + imageWidth / 2, y + 7, 0xFFFFFF);
        }

        // Render based on current tab
        switch (currentTab) {
            case ROOMS -> renderRoomsTab(graphics, x, y, mouseX, mouseY);
            case STAFF -> renderStaffTab(graphics, x, y, mouseX, mouseY);
            case AMENITIES -> renderAmenitiesTab(graphics, x, y, mouseX, mouseY);
            case FINANCE -> renderFinanceTab(graphics, x, y, mouseX, mouseY);
        }
    }

    private void renderRoomsTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Create section (left side)
        graphics.fill(x + 8, y + 42, x + 108, y + 132, 0xFF2A2A2A);
        graphics.drawString(font, "Create Room", x + 12, y + 45, 0x6699FF);

        graphics.drawString(font, "Name:", x + 12, y + 59, 0x888888);
        graphics.drawString(font, "Price:", x + 12, y + 77, 0x888888);

        // Bulk create section
        graphics.fill(x + 8, y + 136, x + 108, y + 220, 0xFF2A2A2A);
        graphics.drawString(font, "Bulk Create", x + 12, y + 139, 0x6699FF);
        graphics.drawString(font, "Prefix:", x + 12, y + 151, 0x888888);
        graphics.drawString(font, "From:", x + 12, y + 169, 0x888888);
        graphics.drawString(font, "To:", x + 12, y + 187, 0x888888);

        // Room list (right side)
        int listX = x + 112;
        int listY = y + 42;
        int listW = 220;
        int listH = 174;
        graphics.fill(listX, listY, listX + listW, listY + listH, 0xFF2A2A2A);

        // Header
        graphics.fill(listX + 2, listY + 2, listX + listW - 2, listY + 16, 0xFF3A3A3A);
        graphics.drawString(font, "Room", listX + 6, listY + 5, 0xFFFFFF);
        graphics.drawString(font, "Type", listX + 55, listY + 5, 0xFFFFFF);
        graphics.drawString(font, "Price", listX + 115, listY + 5, 0xFFFFFF);
        graphics.drawString(font, "Status", listX + 170, listY + 5, 0xFFFFFF);

        // Rows (show all rooms, no filtering)
        int rowY = listY + 18;
        // Nine rows of 16 px fit between the header and the room count line; mouseClicked and
        // mouseScrolled use the same nine.
        int maxRooms = 9;
        int rowHeight = 16;
        for (int i = scrollOffset; i < Math.min(scrollOffset + maxRooms, roomList.size()); i++) {
            RoomData room = roomList.get(i);
            int rY = rowY + (i - scrollOffset) * rowHeight;

            // The selected row gets the highlight in place of the alternating stripe, which shades
            // every other visible row starting with the first.
            if (i == selectedRoomIndex) {
                graphics.fill(listX + 2, rY, listX + listW - 2, rY + rowHeight - 1, 0xFF4466AA);
            } else if ((i - scrollOffset) % 2 == 0) {
                graphics.fill(listX + 2, rY, listX + listW - 2, rY + rowHeight - 1, 0xFF333333);
            }

            String name = room.getRoomName();
            // Long names are cut to fit the column: "Penthouse" (9 chars) becomes "Pentho..". Type
            // and price strings are cut the same way at 8 chars.
            if (name.length() > 7) name = name.substring(0, 6) + "..";
            graphics.drawString(font, name, listX + 6, rY + 4, 0xCCCCCC);

            String typeStr = room.getRoomType().getDisplayName();
            if (typeStr.length() > 8) typeStr = typeStr.substring(0, 7) + "..";
            graphics.drawString(font, typeStr, listX + 55, rY + 4, 0x888888);

            String priceStr = MoneyUtil.formatMoney(room.getPricePerDay());
            if (priceStr.length() > 8) priceStr = priceStr.substring(0, 7) + "..";
            graphics.drawString(font, priceStr, listX + 115, rY + 4, 0xFFD700);

            // Status comes from isAvailable, while the Delete button's state comes from isRented.
            String status = room.isAvailable() ? "Open" : "Rented";
            int statusColor = room.isAvailable() ? 0x55FF55 : 0xFF6666;
            graphics.drawString(font, status, listX + 170, rY + 4, statusColor);
        }

        // Scroll arrows
        if (scrollOffset > 0) {
            graphics.drawString(font, "▲", listX + listW - 12, listY + 5, 0xAAAAAA);
        }
        // The down arrow appears only while rows remain below the visible nine.
        if (scrollOffset + maxRooms < roomList.size()) {
            graphics.drawString(font, "▼", listX + listW - 12, listY + listH - 12, 0xAAAAAA);
        }

        // The room count shares the bottom line of the list with the down arrow.
        graphics.drawString(font, roomList.size() + " rooms", listX + 4, listY + listH - 12, 0x666666);

        // Selected room details
        graphics.fill(x + 8, y + 218, x + imageWidth - 8, y + 238, 0xFF2A2A2A);
        graphics.drawString(font, "Price:", x + 12, y + 225, 0x888888);

        if (selectedRoomIndex >= 0 && selectedRoomIndex < roomList.size()) {
            RoomData room = roomList.get(selectedRoomIndex);
            // The Selected text sits between the price editor on the left and the Link and Delete
            // buttons on the right.
            graphics.drawString(font, "Selected: " + room.getRoomName(), x + 135, y + 225, 0xAAAAAA);
        } else {
            graphics.drawString(font, "Click a room to select", x + 135, y + 225, 0x666666);
        }
    }

    private void renderStaffTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Instructions
        graphics.drawString(font, "Enter player name:", x + 12, y + 45, 0xAAAAAA);
        
        // Staff list (left column)
        graphics.fill(x + 8, y + 80, x + 165, y + 220, 0xFF2A2A2A);
        graphics.drawString(font, "Staff Members", x + 12, y + 83, 0x6699FF);
        graphics.fill(x + 12, y + 94, x + 160, y + 95, 0xFF444444);
        
        int staffY = y + 100;
        Map<UUID, String> staff = menu.getBlockEntity().getStaffMembers();
        if (staff.isEmpty()) {
            graphics.drawString(font, "No staff members", x + 16, staffY, 0x666666);
        } else {
            // Names are drawn in the map's iteration order, 18 px apart, matching the remove
            // buttons placed by rebuildStaffButtons.
            for (String name : staff.values()) {
                graphics.drawString(font, "• " + name, x + 16, staffY, 0xCCCCCC);
                staffY += 18;
            }
        }
        
        // Co-owners list (right column)
        graphics.fill(x + 170, y + 80, x + imageWidth - 8, y + 220, 0xFF2A2A2A);
        graphics.drawString(font, "Co-Owners", x + 174, y + 83, 0x6699FF);
        graphics.fill(x + 174, y + 94, x + imageWidth - 12, y + 95, 0xFF444444);
        
        int coOwnerY = y + 100;
        Map<UUID, String> coOwners = menu.getBlockEntity().getCoOwners();
        if (coOwners.isEmpty()) {
            graphics.drawString(font, "No co-owners", x + 178, coOwnerY, 0x666666);
        } else {
            for (String name : coOwners.values()) {
                graphics.drawString(font, "• " + name, x + 178, coOwnerY, 0xCCCCCC);
                coOwnerY += 18;
            }
        }
        
        // Legend
        graphics.drawString(font, "Staff: Manage rooms | Co-Owners: Full access + withdraw", x + 12, y + 225, 0x666666);
    }

    private void renderAmenitiesTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Instructions
        graphics.drawString(font, "Select room type to configure access:", x + 12, y + 45, 0xAAAAAA);
        
        // Amenity toggles area background
        graphics.fill(x + 8, y + 78, x + imageWidth - 8, y + 220, 0xFF2A2A2A);
        graphics.drawString(font, "✓ = Access granted    ✗ = No access", x + 12, y + 225, 0x666666);
    }

    private void renderFinanceTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        graphics.fill(x + 70, y + 60, x + 270, y + 100, 0xFF2A2A2A);
        graphics.drawCenteredString(font, "Hotel Bank Balance", x + 170, y + 65, 0x6699FF);

        // The balance is read from the menu on every frame, so it updates without a rebuild once
        // the menu's value changes.
        long storedMoney = menu.getStoredMoney();
        String moneyText = MoneyUtil.formatMoney(storedMoney);
        graphics.drawCenteredString(font, moneyText, x + 170, y + 82, 0xFFD700);

        graphics.fill(x + 70, y + 110, x + 270, y + 190, 0xFF2A2A2A);
        graphics.drawCenteredString(font, "Actions", x + 170, y + 113, 0x6699FF);

        graphics.drawCenteredString(font, "Withdraw sends money to your wallet", x + 170, y + 145, 0x666666);
        graphics.drawCenteredString(font, "Master Key opens all hotel doors", x + 170, y + 185, 0x666666);
    }

    /**
     * Left empty so the container's default title and inventory labels are not drawn; the hotel
     * name is drawn in renderBg.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels are drawn in renderBg instead
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the dimmed backdrop, then the panel, then every added widget in the order it was
        // added, then the tooltip.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
        // Render all widgets including edit boxes
        for (Renderable renderable : renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks on the Rooms tab are checked against the room list; other clicks go to
        // the widgets via super.
        if (button == 0 && currentTab == Tab.ROOMS) {
            int x = (width - imageWidth) / 2;
            int y = (height - imageHeight) / 2;

            // These bounds match the drawn rows: they start 18 px below the list top at y+60,
            // inset 2 px from each side, and are 216 px wide.
            int listX = x + 114;
            int listY = y + 60;
            int listW = 216;
            int rowHeight = 16;
            int maxRooms = 9;

            if (mouseX >= listX && mouseX < listX + listW && mouseY >= listY && mouseY < listY + maxRooms * rowHeight) {
                // Rows are 16 px tall, so a click 35 px below the first row's top lands in row 2
                // and selects index scrollOffset + 2.
                int clickedRow = (int) ((mouseY - listY) / rowHeight);
                int clickedIndex = scrollOffset + clickedRow;
                if (clickedIndex >= 0 && clickedIndex < roomList.size()) {
                    // The price box is only refilled when the selection changes, so clicking the
                    // same room again keeps any edited price.
                    if (selectedRoomIndex != clickedIndex) {
                        selectedRoomIndex = clickedIndex;
                        RoomData room = roomList.get(selectedRoomIndex);
                        editPriceField.setValue(String.valueOf(room.getPricePerDay()));
                    }
                    updateButtonStates();
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (currentTab == Tab.ROOMS) {
            int maxRooms = 9;
            // Wheel up scrolls back until offset 0, and wheel down scrolls until the last room is
            // the ninth visible row: with 12 rooms the offset stops at 3.
            if (scrollY > 0 && scrollOffset > 0) {
                scrollOffset--;
                return true;
            } else if (scrollY < 0 && scrollOffset < roomList.size() - maxRooms) {
                scrollOffset++;
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter submits whichever input is focused: the name first, then the price on the Rooms
        // tab, then the staff field, which adds plain staff, not a co-owner.
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            if (isEditingName && hotelNameField.isFocused()) {
                toggleNameEdit();
                return true;
            }
            if (currentTab == Tab.ROOMS && editPriceField.isFocused()) {
                setRoomPrice();
                return true;
            }
            if (currentTab == Tab.STAFF && staffNameField.isFocused()) {
                addStaff();
                return true;
            }
        }

        // While any edit box has focus, every key is consumed here, so keys such as the inventory
        // key are typed instead of reaching the container screen's own key handling.
        if (hotelNameField.isFocused() || roomNumberField.isFocused() || priceField.isFocused() ||
            editPriceField.isFocused() || staffNameField.isFocused() ||
            bulkPrefixField.isFocused() || bulkStartField.isFocused() || bulkEndField.isFocused()) {
            // Escape drops focus from every box instead of closing the screen; if a rename is open
            // it is cancelled and the box is reset to the current hotel name.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                if (isEditingName) {
                    isEditingName = false;
                    hotelNameField.setVisible(false);
                    hotelNameField.setValue(menu.getHotelName());
                    renameButton.setMessage(Component.literal("✎"));
                }
                hotelNameField.setFocused(false);
                roomNumberField.setFocused(false);
                priceField.setFocused(false);
                editPriceField.setFocused(false);
                staffNameField.setFocused(false);
                bulkPrefixField.setFocused(false);
                bulkStartField.setFocused(false);
                bulkEndField.setFocused(false);
                return true;
            }
            if (hotelNameField.isFocused()) {
                hotelNameField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (roomNumberField.isFocused()) {
                roomNumberField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (priceField.isFocused()) {
                priceField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (editPriceField.isFocused()) {
                editPriceField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (staffNameField.isFocused()) {
                staffNameField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (bulkPrefixField.isFocused()) {
                bulkPrefixField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (bulkStartField.isFocused()) {
                bulkStartField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            if (bulkEndField.isFocused()) {
                bulkEndField.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
            // Reached only if a box reported focus yet matched none of the checks above; the key
            // is still consumed.
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
