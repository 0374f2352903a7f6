// Stand-in for NeoForge's FakePlayer: a server-side player with no connection that machines act through.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class FakePlayer extends Player {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level, new BlockPos(0, 0, 0), 0, name);
    }
}
