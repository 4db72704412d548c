// Stand-in for Minecraft (net.minecraft.commands.arguments.GameProfileArgument): a player name argument resolved through the server's profile cache.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    // The game's translation of "argument.player.unknown"
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER =
        new SimpleCommandExceptionType(Component.literal("That player does not exist"));

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    /** Reads a player name up to the next space; it is looked up when the command runs. */
    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        // This stub reads only a plain name, so an entity selector such as @a is taken as a name;
        // the game's argument parses selectors too.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            Optional<GameProfile> profile = source.getServer().getProfileCache().get(name);
            return Collections.singleton(profile.orElseThrow(ERROR_UNKNOWN_PLAYER::create));
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
