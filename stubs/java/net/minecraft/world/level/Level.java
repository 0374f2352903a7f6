// Stand-in for Minecraft's Level: a map of positions to block states and block entities, with the game's placement and removal order.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level implements LevelAccessor {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final List<Entity> addedEntities = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<LevelEvent> levelEvents = new ArrayList<>();
    private final List<BlockUpdate> blockUpdates = new ArrayList<>();

    public record PlayedSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record LevelEvent(Player player, int type, BlockPos pos, int data) {}

    public record BlockUpdate(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** An empty level; true makes it the client's copy (no block hooks run, as in the game). */
    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMinBuildHeight() - 1;
        for (Map.Entry<BlockPos, BlockState> e : states.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() > top && type.isOpaque().test(e.getValue())) top = p.getY();
        }
        return top + 1;
    }

    /**
     * Sets the state and then, as the game does: the old block's onRemove (server), the new block's onPlace (server),
     * the block entity made by an EntityBlock (or the existing one given the new state), the client update and the
     * indirect neighbour shape updates.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        Block block = state.getBlock();
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        else if (!old.is(block) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(block)) return false;
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        // onPlace may have replaced the state already; that nested setBlock has dealt with the block entity.
        if (getBlockState(pos) == state && state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            old.updateIndirectNeighbourShapes(this, pos, next, recursionLeft - 1);
            state.updateIndirectNeighbourShapes(this, pos, next, recursionLeft - 1);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block: level event 2001, its drops (when asked) as item entities, then air in its place. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Puts the block entity at its position, replacing (and removing) any other; ignored where the block has none. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return addedEntities.add(entity);
    }

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, pos.immutable(), sound, source, volume, pitch));
    }

    @Override
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEvent(player, type, pos.immutable(), data));
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(new BlockUpdate(pos.immutable(), oldState, newState, flags));
    }

    /** Entities added to the level (dropped items among them), in order. */
    public List<Entity> getAddedEntities() {
        return Collections.unmodifiableList(addedEntities);
    }

    public List<PlayedSound> getPlayedSounds() {
        return Collections.unmodifiableList(playedSounds);
    }

    public List<LevelEvent> getLevelEvents() {
        return Collections.unmodifiableList(levelEvents);
    }

    /** Every sendBlockUpdated call, in order. */
    public List<BlockUpdate> getBlockUpdates() {
        return Collections.unmodifiableList(blockUpdates);
    }
}
