package com.mirozo;

import com.mirozo.blockentity.HotelControllerBlockEntity;

import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import org.lwjgl.glfw.GLFW;
import standin.launcher.Game;

/** Shared steps of the job tests: each is what a player does in the game. */
final class Fixture {
    /**
     * Static steps only. There are no instances.
     */
    private Fixture() {}

    /** Gives the block item and places it at pos, facing north. */
    static BlockPos place(Game game, ServerPlayer player, Supplier<? extends Item> item, BlockPos pos) {
        game.give(player, item.get());
        game.place(player, pos, Direction.NORTH);
        return pos;
    }

    /** The server's controller at pos. */
    static HotelControllerBlockEntity controller(Game game, BlockPos pos) {
        return (HotelControllerBlockEntity) game.server.overworld().getBlockEntity(pos);
    }

    /** Puts money in a player's wallet, as a run's own call does. */
    static void pay(Player player, long amount) {
        // Money is paid into the "main" coin chain. Here 100 reads as 1g.
        MoneyAPI.getApi().GetPlayersMoneyHandler(player).insertMoney(CoinValue.fromNumber("main", amount), false);
    }

    static List<String> messages(Player player) {
        return player.messages.stream().map(Component::getString).toList();
    }

    static String lastMessage(Player player) {
        List<String> all = messages(player);
        // An empty string when the player has no messages, so a comparison fails without an
        // exception.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    /** The n-th (0-based) visible widget of the screen whose message reads label. */
    static AbstractWidget nth(Game game, String label, int n) {
        // Only visible widgets with the exact label count. Fewer than n+1 matches throws, failing
        // the test.
        return game.screen().children().stream().filter(c -> c instanceof AbstractWidget w && w.visible
                && w.getMessage().getString().equals(label)).map(c -> (AbstractWidget) c).skip(n).findFirst().orElseThrow();
    }

    static void typeInto(Game game, EditBox box, String text) {
        game.click(box);
        // The length is read once, and one backspace per character from the end clears the box
        // before typing.
        game.screen().keyPressed(GLFW.GLFW_KEY_END, 0, 0);
        for (int i = box.getValue().length(); i > 0; i--) {
            game.screen().keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        text.chars().forEach(c -> game.screen().charTyped((char) c, 0));
    }

    /** Clicks where the screen draws this text, as a player clicks a list row. */
    static void clickText(Game game, String text) {
        GuiGraphics g = new GuiGraphics();
        // Rendering records where each text is drawn. The click lands 1 px inside its top-left
        // corner.
        game.screen().render(g, 0, 0, 0);
        GuiGraphics.DrawnText at = g.drawnTextAt.stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow();
        game.screen().mouseClicked(at.x() + 1, at.y() + 1, 0);
    }
}
