package com.mirozo;

import com.mirozo.blockentity.HotelControllerBlockEntity;

import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import standin.launcher.Game;

/** Shared steps of the job tests: each is what a player does in the game. */
final class Fixture {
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
        MoneyAPI.getApi().GetPlayersMoneyHandler(player).insertMoney(CoinValue.fromNumber("main", amount), false);
    }

    static List<String> messages(Player player) {
        return player.messages.stream().map(Component::getString).toList();
    }

    static String lastMessage(Player player) {
        List<String> all = messages(player);
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }
}
