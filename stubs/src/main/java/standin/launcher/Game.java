// Stand-in for the game around the mod (no real class): an integrated server and one client in one JVM, and the
// actions a player takes, each doing what the game does.
package standin.launcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.lwjgl.glfw.GLFW;
import snownee.jade.impl.JadeStandIn;

public final class Game {
    public final MinecraftServer server;
    private ServerPlayer clientPlayer;

    /** A new world. */
    public Game() {
        this(null);
    }

    private Game(CompoundTag saved) {
        Launcher.boot();
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.level = null;
        mc.player = null;
        server = saved == null ? new MinecraftServer() : new MinecraftServer(saved);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /** Saves the server and starts a new one from what it saved; the players join again by name. */
    public Game restart() {
        return new Game(server.saveAll());
    }

    /** A player joins; the first to join is the one the client plays as. */
    public ServerPlayer join(String name) {
        ServerPlayer player = server.addPlayer(name);
        if (clientPlayer == null) {
            playAs(player);
        }
        return player;
    }

    /** The client now plays as this joined player: a new client level, filled from the server's. */
    public void playAs(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        clientPlayer = player;
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, player);
        server.overworld().sendAllToClient();
    }

    public void op(ServerPlayer player) {
        server.getPlayerList().op(player.getGameProfile());
    }

    /** Puts the stack in the player's hand (the selected slot). */
    public ItemStack give(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    public ItemStack give(ServerPlayer player, Item item) {
        return give(player, new ItemStack(item));
    }

    /** Where a player stands: the block centre at pos; the client player follows. */
    public void moveTo(ServerPlayer player, Vec3 pos) {
        player.setPos(pos.x, pos.y, pos.z);
        LocalPlayer local = local(player);
        if (local != null) {
            local.setPos(pos.x, pos.y, pos.z);
        }
    }

    /** Places the held block item at pos, the player two blocks before it looking towards `facing`. */
    public InteractionResult place(ServerPlayer player, BlockPos pos, Direction facing) {
        BlockPos stand = pos.relative(facing.getOpposite(), 2);
        moveTo(player, new Vec3(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5));
        face(player, facing);
        ItemStack stack = player.getMainHandItem();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        InteractionResult result = stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        server.overworld().broadcastChanges();
        return result;
    }

    /** Turns the player (and its client) to look towards a horizontal direction. */
    public void face(ServerPlayer player, Direction facing) {
        float yRot = switch (facing) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            default -> 270;
        };
        player.setYRot(yRot);
        LocalPlayer local = local(player);
        if (local != null) {
            local.setYRot(yRot);
        }
    }

    /** Right-clicks a block with the held item, sneaking or not: on the client, then on the server. */
    public InteractionResult use(ServerPlayer player, BlockPos pos, boolean sneaking) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        player.setShiftKeyDown(sneaking);
        LocalPlayer local = local(player);
        InteractionResult clientResult = InteractionResult.PASS;
        if (local != null) {
            local.setShiftKeyDown(sneaking);
            clientResult = useOn(local, local.level(), hit);
        }
        InteractionResult result = useOn(player, player.level(), hit);
        if (!clientResult.consumesAction() && !player.getMainHandItem().isEmpty()) {
            // Nothing took the click: the game goes on to use the item itself
            useAir(player);
        }
        server.overworld().broadcastChanges();
        player.setShiftKeyDown(false);
        if (local != null) {
            local.setShiftKeyDown(false);
        }
        return result;
    }

    private static InteractionResult useOn(Player player, Level level, BlockHitResult hit) {
        ItemStack stack = player.getMainHandItem();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
        }
        return InteractionResult.PASS;
    }

    /** Right-clicks the air with the held item: on the client, then on the server. */
    public void useAir(ServerPlayer player) {
        LocalPlayer local = local(player);
        if (local != null && !local.getMainHandItem().isEmpty()) {
            local.getMainHandItem().getItem().use(local.level(), local, InteractionHand.MAIN_HAND);
        }
        if (!player.getMainHandItem().isEmpty()) {
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        }
    }

    /** Runs a command typed by a player; the source keeps what came back. */
    public CommandSourceStack command(ServerPlayer player, String command) {
        CommandSourceStack source = player.createCommandSourceStack();
        server.getCommands().run(source, command);
        return source;
    }

    /** Runs a command on the server console. */
    public CommandSourceStack console(String command) {
        CommandSourceStack source = server.createCommandSourceStack();
        server.getCommands().run(source, command);
        return source;
    }

    /** Ticks the server and the client n times. */
    public void tick(int n) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < n; i++) {
            server.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (mc.screen != null) {
                mc.screen.tick();
            }
        }
    }

    /** What Jade shows when the client player looks at the block. */
    public List<String> lookAt(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        return JadeStandIn.look(clientPlayer, server.overworld(), mc.player, mc.level, pos);
    }

    /** An item's tooltip lines below its name on the client, as hovering over it shows them. */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(Minecraft.getInstance().level), lines,
                TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /** The text that the block entity renderer draws for the client's block entity at pos. */
    public List<String> renderText(BlockPos pos) {
        return BlockEntityRenderers.renderText(Minecraft.getInstance().level.getBlockEntity(pos));
    }

    public Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** The open screen's visible widget whose message reads `label`. */
    @SuppressWarnings("unchecked")
    public <W extends AbstractWidget> W widget(String label) {
        for (Object child : screen().children()) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label)) {
                return (W) w;
            }
        }
        throw new IllegalStateException("No visible widget '" + label + "' on " + screen());
    }

    /** Clicks at the middle of a widget of the open screen. */
    public boolean click(AbstractWidget widget) {
        return screen().mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    public boolean click(String label) {
        return click(widget(label));
    }

    /** Clicks an edit box, clears it with backspace and types the text. */
    public void type(String label, String text) {
        EditBox box = widget(label);
        click(box);
        screen().keyPressed(GLFW.GLFW_KEY_END, 0, 0);
        for (int i = box.getValue().length(); i > 0; i--) {
            screen().keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen().charTyped(c, 0);
        }
    }

    /** Everything the open screen draws in one frame. */
    public List<String> drawnText() {
        net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics();
        screen().render(graphics, 0, 0, 0);
        return graphics.drawnText;
    }

    private LocalPlayer local(ServerPlayer player) {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(player.getUUID()) ? local : null;
    }
}
