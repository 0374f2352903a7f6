/*
 * Cogwheel that can hold an inserted shaft in the same block, acting as a composite kinetic block
 * with one or two parts. Using a shaft item on a shaft-less cog stores the shaft's registry id in
 * the block entity, drops the cached parts and sets HAS_SHAFT. Shift-wrenching reverses this and
 * gives the shaft back, and breaking the block adds it to the drops. The block entity builds its
 * parts lazily from the current block state: index 0 is the cog and index 1 the shaft, each
 * reporting its own effective state. The cache is cleared on invalidation and on load.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import petrolpark.mc.library.compat.create.core.world.block.composite.CompositeKineticBlockEntity;
import petrolpark.mc.library.compat.create.core.world.block.composite.ICompositeKineticBlock;
import petrolpark.mc.library.util.KineticsHelper;

public class TieredCoaxialCogWheelBlock extends CogWheelBlock implements ICompositeKineticBlock {

    /**
     * Records whether a shaft is inserted; the block entity reads it to decide whether a shaft
     * part exists.
     */
    public static final BooleanProperty HAS_SHAFT = BooleanProperty.create("has_shaft");

    private final String tierId;

    public TieredCoaxialCogWheelBlock(String tierId, boolean large, BlockBehaviour.Properties properties) {
        super(large, properties);
        this.tierId = tierId;
        // New placements start without a shaft, so only the cog part is built.
        this.registerDefaultState(this.defaultBlockState().setValue(HAS_SHAFT, false));
    }

    public String tierId() {
        return tierId;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HAS_SHAFT);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return false;
    }

    /**
     * CogWheelBlock's inherited method would win over the interface default, so this override and
     * the next two explicitly route to the composite interface's version.
     */
    @Override
    public void onPlace(BlockState state, Level world, BlockPos pos, BlockState oldState, boolean isMoving) {
        ICompositeKineticBlock.super.onPlace(state, world, pos, oldState, isMoving);
    }

    @Override
    public void updateIndirectNeighbourShapes(BlockState state, LevelAccessor world, BlockPos pos, int flags, int count) {
        ICompositeKineticBlock.super.updateIndirectNeighbourShapes(state, world, pos, flags, count);
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        ICompositeKineticBlock.super.setPlacedBy(world, pos, state, placer, stack);
    }

    /**
     * Dedicated cog items, a cog that already holds a shaft, and items that are not acceptable
     * shafts all fall back to normal cogwheel behaviour. Only the server changes anything; the
     * client just reports success.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos,
        Player player, InteractionHand hand, BlockHitResult hit) {
        if (ICogWheel.isDedicatedCogItem(stack)) {
            return super.useItemOn(stack, state, world, pos, player, hand, hit);
        }

        if (state.getValue(HAS_SHAFT)) {
            return super.useItemOn(stack, state, world, pos, player, hand, hit);
        }

        Block shaftBlock = shaftBlockFrom(stack);
        if (shaftBlock == null) {
            return super.useItemOn(stack, state, world, pos, player, hand, hit);
        }

        if (world.isClientSide) {
            return ItemInteractionResult.SUCCESS;
        }

        if (!(world.getBlockEntity(pos) instanceof TieredCoaxialBlockEntity coaxial)) {
            return ItemInteractionResult.FAIL;
        }

        // The id is stored and the old parts are invalidated before the state change. The rebuilt
        // parts then include the shaft part once HAS_SHAFT reads true.
        coaxial.setInsertedShaft(BuiltInRegistries.BLOCK.getKey(shaftBlock));
        coaxial.invalidateParts();
        world.setBlock(pos, state.setValue(HAS_SHAFT, true), Block.UPDATE_ALL);

        // Players in creative mode keep the shaft item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Only a sneaking player wrenching a cog that holds a shaft removes the shaft; any other
        // wrench use goes to the normal cogwheel handling.
        if (state.getValue(HAS_SHAFT) && context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            Level world = context.getLevel();
            BlockPos pos = context.getClickedPos();
            if (!world.isClientSide && world.getBlockEntity(pos) instanceof TieredCoaxialBlockEntity coaxial) {
                // The drop must be built before the id is cleared, because createShaftDrop reads
                // the stored id.
                ItemStack drop = coaxial.createShaftDrop();
                coaxial.setInsertedShaft(null);
                coaxial.invalidateParts();
                world.setBlock(pos, state.setValue(HAS_SHAFT, false), Block.UPDATE_ALL);
                // Creative players get nothing back. Otherwise the shaft goes into the inventory,
                // or is popped into the world if the inventory can't take it.
                if (!drop.isEmpty() && !context.getPlayer().getAbilities().instabuild
                    && !context.getPlayer().getInventory().add(drop)) {
                    Block.popResource(world, pos, drop);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.onWrenched(state, context);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = super.getDrops(state, params);
        if (state.getValue(HAS_SHAFT)) {
            // The shaft drop depends on the block entity in the loot parameters; without it only
            // the cog's own drops are returned.
            if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof TieredCoaxialBlockEntity coaxial) {
                ItemStack drop = coaxial.createShaftDrop();
                if (!drop.isEmpty()) {
                    drops.add(drop);
                }
            }
        }
        return drops;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return KineticsTierBootstrap.TIERED_COAXIAL.get().create(pos, state);
    }

    @Override
    public BlockEntityType getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_COAXIAL.get();
    }

    @Override
    public Class getBlockEntityClass() {
        return TieredCoaxialBlockEntity.class;
    }

    /**
     * Accepts blocks placed by a BlockItem that are ShaftBlocks other than tiered corner shafts,
     * or TieredShaftBlocks. Example: a corner shaft item returns null, so useItemOn falls back to
     * the cogwheel handling.
     */
    static Block shaftBlockFrom(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        Block block = blockItem.getBlock();
        if (block instanceof ShaftBlock && !(block instanceof TieredCornerShaftBlock)) {
            return block;
        }
        if (block instanceof TieredShaftBlock) {
            return block;
        }
        return null;
    }

    public static class TieredCoaxialBlockEntity extends CompositeKineticBlockEntity {

        /**
         * Registry id of the inserted shaft block, or null when there is none; saved under
         * "InsertedShaft".
         */
        private ResourceLocation insertedShaft;
        /**
         * Cached parts; an empty list means they must be rebuilt before use.
         */
        private List<CoaxialPart> parts = List.of();
        private CoaxialPart cogPart;
        private CoaxialPart shaftPart;

        public TieredCoaxialBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super((BlockEntityType) type, pos, state);
        }

        public ResourceLocation insertedShaft() {
            return insertedShaft;
        }

        /**
         * Marks the entity changed and sends data so the new id is saved and reaches clients.
         */
        public void setInsertedShaft(ResourceLocation insertedShaft) {
            this.insertedShaft = insertedShaft;
            this.setChanged();
            this.sendData();
        }

        /**
         * Returns an empty stack when no shaft id is recorded.
         */
        public ItemStack createShaftDrop() {
            if (insertedShaft == null) {
                return ItemStack.EMPTY;
            }
            Block block = BuiltInRegistries.BLOCK.get(insertedShaft);
            if (block == null) {
                return ItemStack.EMPTY;
            }
            return new ItemStack(block);
        }

        public CoaxialPart cogPart() {
            ensureParts();
            return cogPart;
        }

        public CoaxialPart shaftPart() {
            ensureParts();
            return shaftPart;
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        }

        /**
         * Only on the server are the old parts warned of movement and stripped of kinetic
         * information. The cache is cleared on both sides, so the next access rebuilds it.
         */
        public void invalidateParts() {
            if (hasLevel() && !getLevel().isClientSide) {
                for (CoaxialPart part : parts) {
                    part.warnOfMovement();
                    part.clearKineticInformation();
                }
            }
            parts = List.of();
            cogPart = null;
            shaftPart = null;
        }

        /**
         * Rebuilds when the cache is empty, the cog part is missing, or the presence of a shaft
         * part disagrees with HAS_SHAFT. Example: after HAS_SHAFT becomes true while shaftPart is
         * still null, the parts are recalculated.
         */
        private void ensureParts() {
            boolean expectsShaft = getBlockState().hasProperty(HAS_SHAFT)
                && getBlockState().getValue(HAS_SHAFT);
            if (parts.isEmpty() || cogPart == null || expectsShaft != (shaftPart != null)) {
                calculateParts();
            }
        }

        /**
         * The block state must carry Create's pillar AXIS property. The cog part is always built
         * at index 0, and the shaft part at index 1 only when HAS_SHAFT is true. The list is
         * stored as an immutable copy.
         */
        private void calculateParts() {
            Direction.Axis axis = getBlockState().getValue(RotatedPillarKineticBlock.AXIS);
            boolean large = getBlockState().getBlock() instanceof TieredCoaxialCogWheelBlock coaxial && coaxial.isLargeCog();

            List<CoaxialPart> list = new ArrayList<>(2);
            cogPart = new CoaxialPart(this, 0, CoaxialEffectiveBlocks.cog(large, axis));
            list.add(cogPart);

            shaftPart = null;
            if (getBlockState().hasProperty(HAS_SHAFT) && getBlockState().getValue(HAS_SHAFT)) {
                shaftPart = new CoaxialPart(this, 1, CoaxialEffectiveBlocks.shaft(axis));
                list.add(shaftPart);
            }
            parts = List.copyOf(list);
        }

        @Override
        public List<? extends CompositeKineticBlockEntityPart> getParts() {
            ensureParts();
            return parts;
        }

        @Override
        protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            super.write(tag, registries, clientPacket);
            if (insertedShaft != null) {
                tag.putString("InsertedShaft", insertedShaft.toString());
            }
        }

        @Override
        protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            // A missing key resets the id to null, and an unparsable string makes tryParse return
            // null. The part cache is cleared before super.read, so parts are rebuilt from the
            // loaded state.
            if (tag.contains("InsertedShaft")) {
                insertedShaft = ResourceLocation.tryParse(tag.getString("InsertedShaft"));
            } else {
                insertedShaft = null;
            }
            parts = List.of();
            cogPart = null;
            shaftPart = null;
            super.read(tag, registries, clientPacket);
        }
    }

    /**
     * One part of the composite block entity, identified by its index. It reports its effective
     * state to kinetic logic in place of the real block state.
     */
    public static final class CoaxialPart extends CompositeKineticBlockEntity.CompositeKineticBlockEntityPart {

        private final int index;
        private final BlockState effectiveState;

        public CoaxialPart(TieredCoaxialBlockEntity blockEntity, int index, BlockState effectiveState) {
            // The part is an inner class of the composite block entity it belongs to
            blockEntity.super(blockEntity, blockEntity.getType());
            this.index = index;
            this.effectiveState = effectiveState;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public BlockState getBlockState() {
            return effectiveState;
        }

        @Override
        public List<BlockPos> addPropagationLocations(IRotate block, BlockState state, List<BlockPos> neighbours) {
            // Only the cog part of a large cog adds the large-cogwheel propagation positions
            // before the usual ones; small cogs and the shaft part use only the superclass
            // locations.
            if (isCogPart() && ICogWheel.isLargeCog(effectiveState)) {
                KineticsHelper.addLargeCogwheelPropagationLocations(getBlockPos(), neighbours);
            }
            return super.addPropagationLocations(block, state, neighbours);
        }

        @Override
        protected boolean canPropagateDiagonally(IRotate block, BlockState state) {
            return isCogPart() && ICogWheel.isLargeCog(effectiveState);
        }

        /**
         * States are equivalent when they share a block and an axis, and, when both have
         * HAS_SHAFT, the same shaft flag. Example: the same cog on the same axis with and without
         * a shaft is not equivalent.
         */
        public boolean areStatesKineticallyEquivalent(BlockState a, BlockState b) {
            if (a.getBlock() != b.getBlock()) {
                return false;
            }
            if (a.hasProperty(HAS_SHAFT) && b.hasProperty(HAS_SHAFT)) {
                return a.getValue(HAS_SHAFT) == b.getValue(HAS_SHAFT)
                    && a.getValue(RotatedPillarKineticBlock.AXIS) == b.getValue(RotatedPillarKineticBlock.AXIS);
            }
            return a.getValue(RotatedPillarKineticBlock.AXIS) == b.getValue(RotatedPillarKineticBlock.AXIS);
        }

        /**
         * Index 1 is always the shaft part and index 0 the cog part, matching how calculateParts
         * builds them.
         */
        public boolean isShaftPart() {
            return index == 1;
        }

        public boolean isCogPart() {
            return index == 0;
        }
    }
}
