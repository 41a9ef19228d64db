// Stand-in for Minecraft's IdentifierArgument, a "namespace:path" command argument (host stand-in; see README).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {
    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(String word) throws CommandSyntaxException {
        try {
            return Identifier.parse(word);
        } catch (IllegalArgumentException e) {
            // Vanilla reports a translatable invalid-id error; this stub gives a literal English
            // message.
            throw new CommandSyntaxException("Invalid identifier '" + word + "'");
        }
    }
}
