// Stand-in for Minecraft's Block: a block kind with its state definition, default state, drops and placement hooks.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    /** Every block state ever built, numbered in the order they were made (Block.getId). */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> ID_OF_STATE = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        // Ids are given out as each block is constructed, registered or not, so they follow
        // construction order; Minecraft numbers the states of registered blocks once, walking the
        // block registry.
        synchronized (STATE_IDS) {
            for (BlockState state : stateDefinition.getPossibleStates()) {
                ID_OF_STATE.put(state, STATE_IDS.size());
                STATE_IDS.add(state);
            }
        }
        registerDefaultState(stateDefinition.any());
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public static int getId(BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) {
            return ID_OF_STATE.getOrDefault(state, 0);
        }
    }

    /** True when the shape's boxes lying on the given face cover that whole 1x1 face. */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        Direction.Axis axis = face.getAxis();
        Direction.Axis u = axis == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis v = axis == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        double plane = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        List<AABB> onFace = new ArrayList<>();
        TreeSet<Double> us = new TreeSet<>(List.of(0.0, 1.0)), vs = new TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : shape.toAabbs()) {
            if ((plane == 1 ? b.max(axis) : b.min(axis)) != plane) continue;
            onFace.add(b);
            us.add(Math.max(0, Math.min(1, b.min(u))));
            us.add(Math.max(0, Math.min(1, b.max(u))));
            vs.add(Math.max(0, Math.min(1, b.min(v))));
            vs.add(Math.max(0, Math.min(1, b.max(v))));
        }
        // Each cell of the grid made by the boxes' edges must lie inside some box on the face.
        Double[] uc = us.toArray(new Double[0]), vc = vs.toArray(new Double[0]);
        for (int i = 0; i + 1 < uc.length; i++) {
            for (int j = 0; j + 1 < vc.length; j++) {
                double mu = (uc[i] + uc[i + 1]) / 2, mv = (vc[j] + vc[j + 1]) / 2;
                if (onFace.stream().noneMatch(b -> b.min(u) <= mu && mu <= b.max(u) && b.min(v) <= mv && mv <= b.max(v)))
                    return false;
            }
        }
        return true;
    }

    /** What the state drops when broken at pos, with the block entity and tool in the loot parameters. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
            Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        // Only the loot drops are popped here; Minecraft's version also calls the state's
        // spawnAfterBreak at this point, which this stub leaves out.
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack drop : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) popResource(level, pos, drop);
        }
    }

    /** Drops the stack as an item entity at the centre of the block (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Puts the item at the exact block centre with no game-rule check or pickup delay;
        // Minecraft offsets each axis randomly by up to a quarter block, lowers it by half the
        // item entity's height, checks the block-drops game rule and sets the default pickup
        // delay.
        if (level.isClientSide || stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
