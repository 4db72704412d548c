// Stand-in for Minecraft (net.minecraft.commands.SharedSuggestionProvider): what commands suggest, and the game's suggestion filter.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /** Suggests the candidates that match what was typed so far (from the start or after a '.' or '_'). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static boolean matchesSubStr(String input, String substring) {
        for (int i = 0; !substring.startsWith(input, i); i++) {
            int dot = substring.indexOf('.', i);
            int underscore = substring.indexOf('_', i);
            if (Math.max(dot, underscore) < 0) {
                return false;
            }
            if (dot >= 0 && underscore >= 0) {
                i = Math.min(underscore, dot);
            } else {
                i = dot >= 0 ? dot : underscore;
            }
        }
        return true;
    }
}
