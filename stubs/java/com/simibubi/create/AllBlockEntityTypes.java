// Stand-in for Create's AllBlockEntityTypes: the block entity types of Create's blocks, registered under create: ids.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds only nine of Create's block entity types and attaches no renderers or visuals, unlike
 * Create, whose Registrate entries also set client renderers.
 */
public class AllBlockEntityTypes {
    private static final List<BlockEntityEntry<?>> ENTRIES = new ArrayList<>();

    public static final BlockEntityEntry<BracketedKineticBlockEntity> BRACKETED_KINETIC = type("simple_kinetic",
            BracketedKineticBlockEntity::new, AllBlocks.SHAFT, AllBlocks.COGWHEEL, AllBlocks.LARGE_COGWHEEL);
    public static final BlockEntityEntry<KineticBlockEntity> ENCASED_SHAFT = type("encased_shaft", KineticBlockEntity::new,
            AllBlocks.ANDESITE_ENCASED_SHAFT, AllBlocks.BRASS_ENCASED_SHAFT, AllBlocks.METAL_GIRDER_ENCASED_SHAFT);
    public static final BlockEntityEntry<BeltBlockEntity> BELT = type("belt", BeltBlockEntity::new, AllBlocks.BELT);
    public static final BlockEntityEntry<MechanicalPressBlockEntity> MECHANICAL_PRESS = type("mechanical_press",
            MechanicalPressBlockEntity::new, AllBlocks.MECHANICAL_PRESS);
    public static final BlockEntityEntry<DeployerBlockEntity> DEPLOYER = type("deployer", DeployerBlockEntity::new, AllBlocks.DEPLOYER);
    public static final BlockEntityEntry<MillstoneBlockEntity> MILLSTONE = type("millstone", MillstoneBlockEntity::new, AllBlocks.MILLSTONE);
    public static final BlockEntityEntry<SawBlockEntity> SAW = type("saw", SawBlockEntity::new, AllBlocks.MECHANICAL_SAW);
    public static final BlockEntityEntry<CrushingWheelBlockEntity> CRUSHING_WHEEL = type("crushing_wheel",
            CrushingWheelBlockEntity::new, AllBlocks.CRUSHING_WHEEL);
    public static final BlockEntityEntry<CrushingWheelControllerBlockEntity> CRUSHING_WHEEL_CONTROLLER = type(
            "crushing_wheel_controller", CrushingWheelControllerBlockEntity::new, AllBlocks.CRUSHING_WHEEL_CONTROLLER);

    /** Registrate's factory shape: the type, position and state a block entity is made with. */
    private interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private static <T extends BlockEntity> BlockEntityEntry<T> type(String name, Factory<T> factory, BlockEntry<?>... blocks) {
        List<BlockEntityEntry<T>> self = new ArrayList<>(1);
        BlockEntityEntry<T> entry = new BlockEntityEntry<>(ResourceLocation.fromNamespaceAndPath("create", name), () -> {
            Block[] valid = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) valid[i] = blocks[i].get();
            return BlockEntityType.Builder.<T>of((pos, state) -> factory.create(self.get(0).get(), pos, state), valid).build(null);
        });
        self.add(entry);
        ENTRIES.add(entry);
        return entry;
    }

    /** Registers every type; called by AllBlocks.register() once the blocks exist. */
    public static void register() {
        for (BlockEntityEntry<?> entry : ENTRIES) entry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    }
}
