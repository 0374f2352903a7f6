// Stand-in for Create's AllBlocks: Create's kinetic blocks, registered with their items under create: ids.
package com.simibubi.create;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.decoration.bracket.BracketBlock;
import com.simibubi.create.content.decoration.bracket.BracketBlockItem;
import com.simibubi.create.content.decoration.girder.GirderEncasedShaftBlock;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.CogwheelBlockItem;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedShaftBlock;
import com.simibubi.create.foundation.block.IBE;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Every block is built from bare BlockBehaviour.Properties.of(), without the strength, sound or
 * occlusion settings Create gives its blocks. Registration happens through the explicit register()
 * call rather than Registrate's registry events.
 */
public class AllBlocks {
    private static final List<BlockEntry<?>> ENTRIES = new ArrayList<>();
    private static final List<Runnable> BLOCK_ITEMS = new ArrayList<>();

    public static final BlockEntry<ShaftBlock> SHAFT = block("shaft", ShaftBlock::new, BlockItem::new);
    public static final BlockEntry<CogWheelBlock> COGWHEEL = block("cogwheel", CogWheelBlock::small, CogwheelBlockItem::new);
    public static final BlockEntry<CogWheelBlock> LARGE_COGWHEEL = block("large_cogwheel", CogWheelBlock::large, CogwheelBlockItem::new);
    public static final BlockEntry<EncasedShaftBlock> ANDESITE_ENCASED_SHAFT = block("andesite_encased_shaft", EncasedShaftBlock::new, BlockItem::new);
    public static final BlockEntry<EncasedShaftBlock> BRASS_ENCASED_SHAFT = block("brass_encased_shaft", EncasedShaftBlock::new, BlockItem::new);
    public static final BlockEntry<GirderEncasedShaftBlock> METAL_GIRDER_ENCASED_SHAFT = block("metal_girder_encased_shaft", GirderEncasedShaftBlock::new, null);
    public static final BlockEntry<BeltBlock> BELT = block("belt", BeltBlock::new, null);
    public static final BlockEntry<BracketBlock> WOODEN_BRACKET = block("wooden_bracket", BracketBlock::new, BracketBlockItem::new);
    public static final BlockEntry<BracketBlock> METAL_BRACKET = block("metal_bracket", BracketBlock::new, BracketBlockItem::new);

    /**
     * Every Machine here is a DirectionalAxisKineticBlock. In Create only the deployer and saw
     * are; the press, millstone and crushing wheel use other kinetic block classes with different
     * axes and shafts.
     */
    public static final BlockEntry<Machine<MechanicalPressBlockEntity>> MECHANICAL_PRESS = block("mechanical_press",
            p -> new Machine<>(p, MechanicalPressBlockEntity.class, () -> AllBlockEntityTypes.MECHANICAL_PRESS), BlockItem::new);
    public static final BlockEntry<Machine<DeployerBlockEntity>> DEPLOYER = block("deployer",
            p -> new Machine<>(p, DeployerBlockEntity.class, () -> AllBlockEntityTypes.DEPLOYER), BlockItem::new);
    public static final BlockEntry<Machine<MillstoneBlockEntity>> MILLSTONE = block("millstone",
            p -> new Machine<>(p, MillstoneBlockEntity.class, () -> AllBlockEntityTypes.MILLSTONE), BlockItem::new);
    public static final BlockEntry<Machine<SawBlockEntity>> MECHANICAL_SAW = block("mechanical_saw",
            p -> new Machine<>(p, SawBlockEntity.class, () -> AllBlockEntityTypes.SAW), BlockItem::new);
    public static final BlockEntry<Machine<CrushingWheelBlockEntity>> CRUSHING_WHEEL = block("crushing_wheel",
            p -> new Machine<>(p, CrushingWheelBlockEntity.class, () -> AllBlockEntityTypes.CRUSHING_WHEEL), BlockItem::new);
    public static final BlockEntry<PlainEntityBlock<CrushingWheelControllerBlockEntity>> CRUSHING_WHEEL_CONTROLLER = block("crushing_wheel_controller",
            p -> new PlainEntityBlock<>(p, CrushingWheelControllerBlockEntity.class, () -> AllBlockEntityTypes.CRUSHING_WHEEL_CONTROLLER), null);
    /**
     * The basin is a plain Block with no block entity here, whereas Create's basin holds a basin
     * block entity.
     */
    public static final BlockEntry<Block> BASIN = block("basin", Block::new, BlockItem::new);

    private static <T extends Block> BlockEntry<T> block(String name, Function<BlockBehaviour.Properties, T> factory,
            BiFunction<T, Item.Properties, ? extends Item> item) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
        BlockEntry<T> entry = new BlockEntry<>(id, () -> factory.apply(BlockBehaviour.Properties.of()));
        ENTRIES.add(entry);
        if (item != null) BLOCK_ITEMS.add(() -> Registry.register(BuiltInRegistries.ITEM, id, item.apply(entry.get(), new Item.Properties())));
        return entry;
    }

    /** Registers the blocks (machines with Create's default stress impacts), their items and Create's block entity types. */
    public static void register() {
        for (BlockEntry<?> entry : ENTRIES) entry.register(BuiltInRegistries.BLOCK);
        for (BlockEntry<?> entry : List.of(MECHANICAL_PRESS, CRUSHING_WHEEL)) BlockStressValues.IMPACTS.put(entry.get(), () -> 8);
        for (BlockEntry<?> entry : List.of(DEPLOYER, MILLSTONE, MECHANICAL_SAW)) BlockStressValues.IMPACTS.put(entry.get(), () -> 4);
        BLOCK_ITEMS.forEach(Runnable::run);
        AllBlockEntityTypes.register();
    }

    /** A processing machine: a plain facing kinetic block whose block entity type makes the machine's block entity. */
    public static class Machine<T extends BlockEntity> extends DirectionalAxisKineticBlock implements IBE<T> {
        private final Class<T> beClass;
        private final Supplier<BlockEntityEntry<T>> type;

        public Machine(BlockBehaviour.Properties properties, Class<T> beClass, Supplier<BlockEntityEntry<T>> type) {
            super(properties);
            this.beClass = beClass;
            this.type = type;
        }

        @Override
        public Class<T> getBlockEntityClass() {
            return beClass;
        }

        @Override
        public BlockEntityType<? extends T> getBlockEntityType() {
            return type.get().get();
        }
    }

    /** A block holding a non-kinetic machine block entity (the crushing wheel controller). */
    public static class PlainEntityBlock<T extends BlockEntity> extends Block implements IBE<T> {
        private final Class<T> beClass;
        private final Supplier<BlockEntityEntry<T>> type;

        public PlainEntityBlock(BlockBehaviour.Properties properties, Class<T> beClass, Supplier<BlockEntityEntry<T>> type) {
            super(properties);
            this.beClass = beClass;
            this.type = type;
        }

        @Override
        public Class<T> getBlockEntityClass() {
            return beClass;
        }

        @Override
        public BlockEntityType<? extends T> getBlockEntityType() {
            return type.get().get();
        }
    }
}
