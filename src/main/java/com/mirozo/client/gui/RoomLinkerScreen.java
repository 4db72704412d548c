/*
 * Lets the player pick one room of the hotel controller at controllerPos. On each init the rooms
 * are read from the client's copy of that block entity into allRooms and sorted by name. A
 * filtered view, rooms, is shown through a fixed pool of ten row buttons. The search box, the
 * scroll buttons and the mouse wheel change rooms or scrollOffset and then call refreshRows to
 * relabel the pool. Clicking a row maps it back to a room through the current offset, sends the
 * choice to the server and closes the screen.
 */
package com.mirozo.client.gui;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.network.MiroZoNetwork;
import com.mirozo.network.packets.SelectRoomPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Client-side room-picker screen for the Room Linker flow. Lists the rooms
 * of a hotel controller and lets the player pick one.
 * <p>
 * Layout (vertical, centered):
 * <pre>
 *   ┌─ Title: "Select Room — &lt;hotelName&gt;" ─┐
 *   │   [ search field ]                    │
 *   │   [ row 1 ] [▲]                       │
 *   │   [ row 2 ] [  ]                      │
 *   │   [ row 3 ] [  ]  ← 10 rows visible   │
 *   │   ...                 [▼]             │
 *   │   [ Close ]                           │
 *   └───────────────────────────────────────┘
 * </pre>
 * <p>
 * Rooms are read from the controller block entity client-side. Each row
 * click sends a {@link SelectRoomPacket}.
 */
public class RoomLinkerScreen extends Screen {

    /**
     * Rows sit ROW_HEIGHT + 2 = 22 px apart. That puts the ▼ button at listY + 22 * 9 = listY +
     * 198 and the Close button at listY + 220 + 6.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_WIDTH = 220;
    private static final int VISIBLE_ROWS = 10;

    private final BlockPos controllerPos;
    private final String hotelName;

    /**
     * allRooms is the sorted snapshot. rooms is the filtered subset that scrollOffset and the row
     * indices point into.
     */
    private final List<RoomData> allRooms = new ArrayList<>();
    private final List<RoomData> rooms = new ArrayList<>();
    /**
     * Index into rooms of the top visible row. The scroll handlers keep it between 0 and
     * rooms.size() - 10 whenever more than ten rooms match.
     */
    private int scrollOffset = 0;

    private final List<Button> rowButtons = new ArrayList<>();
    private EditBox searchField;

    public RoomLinkerScreen(BlockPos controllerPos, String hotelName) {
        super(Component.literal("Select Room — " + hotelName));
        this.controllerPos = controllerPos;
        this.hotelName = hotelName;
    }

    @Override
    protected void init() {
        super.init();
        // Loading comes before widget creation, so every rebuild of the widgets also rereads the
        // rooms from the block entity.
        loadRooms();

        // Centers the 220 px column: on a 400 px wide screen listX = 90.
        int listX = (this.width - ROW_WIDTH) / 2;
        int listY = 60;

        this.searchField = new EditBox(this.font, listX, 36, ROW_WIDTH, 16, Component.literal("Search"));
        searchField.setHint(Component.literal("Search rooms…").withStyle(ChatFormatting.DARK_GRAY));
        searchField.setMaxLength(64);
        // Scrolling resets to the top before filtering, so the window never starts past the end of
        // a shorter result list.
        searchField.setResponder(text -> {
            this.scrollOffset = 0;
            applyFilter(text);
        });
        addRenderableWidget(searchField);
        setInitialFocus(searchField);

        this.rowButtons.clear();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            // idx is the row's position in the pool, not a room index. The room is resolved at
            // click time from the offset in effect then.
            final int idx = i;
            Button btn = Button.builder(Component.literal(""), b -> onRowClicked(idx))
                .bounds(listX, listY + i * (ROW_HEIGHT + 2), ROW_WIDTH, ROW_HEIGHT)
                .build();
            rowButtons.add(btn);
            addRenderableWidget(btn);
        }

        Button scrollUp = Button.builder(Component.literal("▲"), b -> {
            if (scrollOffset > 0) { scrollOffset--; refreshRows(); }
        }).bounds(listX + ROW_WIDTH + 4, listY, 20, ROW_HEIGHT).build();
        addRenderableWidget(scrollUp);

        Button scrollDown = Button.builder(Component.literal("▼"), b -> {
            // Scrolls only while a room lies below the window. With 13 rooms, offset 3 shows rooms
            // 3 to 12, and 3 + 10 < 13 fails, so scrolling stops there.
            if (scrollOffset + VISIBLE_ROWS < rooms.size()) { scrollOffset++; refreshRows(); }
        }).bounds(listX + ROW_WIDTH + 4, listY + (ROW_HEIGHT + 2) * (VISIBLE_ROWS - 1), 20, ROW_HEIGHT).build();
        addRenderableWidget(scrollDown);

        int closeY = listY + (ROW_HEIGHT + 2) * VISIBLE_ROWS + 6;
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
            .bounds(this.width / 2 - 40, closeY, 80, ROW_HEIGHT).build());

        // Labels or hides the row buttons before the first frame is drawn.
        refreshRows();
    }

    private void loadRooms() {
        allRooms.clear();
        rooms.clear();
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level both lists stay empty and the empty-list message is drawn.
        if (mc.level == null) return;
        BlockEntity be = mc.level.getBlockEntity(controllerPos);
        // A missing block entity, or one of another type, also leaves the lists empty.
        if (be instanceof HotelControllerBlockEntity controller) {
            allRooms.addAll(controller.getAllRooms());
            allRooms.sort(Comparator.comparing(RoomData::getRoomName, String.CASE_INSENSITIVE_ORDER));
            rooms.addAll(allRooms);
        }
    }

    private void applyFilter(String query) {
        rooms.clear();
        // The match is a case-insensitive substring test. Locale.ROOT keeps the lowercasing
        // independent of the player's system locale.
        if (query == null || query.isBlank()) {
            rooms.addAll(allRooms);
        } else {
            String q = query.toLowerCase(Locale.ROOT);
            for (RoomData r : allRooms) {
                if (r.getRoomName().toLowerCase(Locale.ROOT).contains(q)) rooms.add(r);
            }
        }
        refreshRows();
    }

    /**
     * Rows past the end of rooms are hidden. With 4 matches at offset 0, rows 4 to 9 become
     * invisible.
     */
    private void refreshRows() {
        for (int i = 0; i < rowButtons.size(); i++) {
            int dataIdx = scrollOffset + i;
            Button btn = rowButtons.get(i);
            if (dataIdx < rooms.size()) {
                RoomData room = rooms.get(dataIdx);
                // Conference rooms get a suffix so they can be told apart from ordinary rooms in
                // the list.
                String typeLabel = room.getRoomType().isConferenceRoom() ? " [Conference]" : "";
                btn.setMessage(Component.literal(room.getRoomName() + typeLabel));
                btn.visible = true;
            } else {
                btn.setMessage(Component.literal(""));
                btn.visible = false;
            }
        }
    }

    private void onRowClicked(int rowIndex) {
        int dataIdx = scrollOffset + rowIndex;
        // Returns without doing anything when the row has no room behind it.
        if (dataIdx >= rooms.size()) return;
        RoomData room = rooms.get(dataIdx);
        MiroZoNetwork.sendToServer(new SelectRoomPacket(controllerPos, room.getRoomId(), room.getRoomName()));
        // Close right after sending the selection.
        onClose();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scrollY means the wheel moved up. The handler returns true only when the
        // offset changed and otherwise lets the base screen handle the event.
        if (scrollY > 0 && scrollOffset > 0) {
            scrollOffset--;
            refreshRows();
            return true;
        }
        if (scrollY < 0 && scrollOffset + VISIBLE_ROWS < rooms.size()) {
            scrollOffset++;
            refreshRows();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 16, 0xFFFFFF);

        // Shown whenever the filtered list is empty, so it also appears when a search matches
        // nothing.
        if (rooms.isEmpty()) {
            graphics.drawCenteredString(this.font,
                Component.literal("No rooms in this hotel").withStyle(ChatFormatting.GRAY),
                this.width / 2, this.height / 2, 0xAAAAAA);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
