// Stand-in for Create's DeployerFakePlayer: the server-side player a deployer acts through.
package com.simibubi.create.content.kinetics.deployer;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.util.FakePlayer;

public class DeployerFakePlayer extends FakePlayer {
    private static final UUID FALLBACK_ID = UUID.nameUUIDFromBytes("create:deployer".getBytes());

    public DeployerFakePlayer(ServerLevel world, UUID owner) {
        super(world, new GameProfile(owner != null ? owner : FALLBACK_ID, "Deployer"));
    }
}
