/*
 * Checks the per-recipe constraints read from recipe_constraints.json. A recipe can carry a floor
 * or ceiling on speed and extra stress from its category, and it gets them by exact id or by a
 * regular-expression pattern. The press and deployer of Create and of Create More Machines refuse
 * a recipe whose constraints the network cannot meet, and charge the extra SU of an active one
 * from the next tick. Each setup builds a level holding only four test recipes and a machine
 * turned by a fake source of a given capacity. ConsumerFloorTest reuses the machine and goggles
 * helpers.
 */
package dev.nathan.createkineticstiers.create;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour.ProcessingResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe.SequencedAssembly;
import com.tterrag.registrate.util.entry.BlockEntry;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.RecipeConstraintConfig;
import dev.nathan.createkineticstiers.mixin.KineticBlockEntityAccessor;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.yxiao233.createmoremachines.api.content.mechanical.deployer.CMMBeltDeployerCallbacks;
import net.yxiao233.createmoremachines.api.content.mechanical.deployer.CMMDeployerBlockEntity;
import net.yxiao233.createmoremachines.api.content.mechanical.press.CMMMechanicalPressBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecipeConstraintTest {
    static final String FILE = "config/create_kinetics_tiers/recipe_constraints.json";
    static final BlockPos POS = new BlockPos(0, 64, 0);

    @BeforeEach
    void load() {
        TestGame.host();
        // test:plate is in the heavy category with 256 extra SU and a 16 rpm floor. The pattern
        // sets a 24 rpm ceiling for ids made of lowercase letters after "test:", such as test:gear
        // and test:rim; test:plate_using_deployer has underscores and is not matched.
        TestGame.write(FILE, """
            { "categories": {"heavy": {"extra_su": 256}},
              "recipes": {"test:plate": {"category": "heavy", "rpm_floor": 16}},
              "patterns": [{"match": "test:[a-z]+", "rpm_ceiling": 24}] }""");
        RecipeConstraintConfig.load();
    }

    @AfterEach
    void restore() {
        TestGame.write(FILE, "{}");
        RecipeConstraintConfig.load();
    }

    static ItemStack stack(BlockEntry<?> block) {
        return new ItemStack(block.get());
    }

    static ServerLevel level() {
        ServerLevel level = TestGame.level();
        // Replaces the level's recipes with two pressing recipes (shaft to cogwheel, cogwheel to
        // large cogwheel) and two that apply a held cogwheel to a shaft: one by deploying, one by
        // item application.
        level.getRecipeManager().replaceRecipes(List.of(
            new RecipeHolder<>(ResourceLocation.parse("test:plate"),
                new PressingRecipe(Ingredient.of(AllBlocks.SHAFT.get()), stack(AllBlocks.COGWHEEL))),
            new RecipeHolder<>(ResourceLocation.parse("test:gear"),
                new PressingRecipe(Ingredient.of(AllBlocks.COGWHEEL.get()), stack(AllBlocks.LARGE_COGWHEEL))),
            new RecipeHolder<>(ResourceLocation.parse("test:plate_using_deployer"), new ItemApplicationRecipe(AllRecipeTypes.DEPLOYING,
                Ingredient.of(AllBlocks.SHAFT.get()), Ingredient.of(AllBlocks.COGWHEEL.get()), stack(AllBlocks.LARGE_COGWHEEL))),
            new RecipeHolder<>(ResourceLocation.parse("test:rim"), new ItemApplicationRecipe(AllRecipeTypes.ITEM_APPLICATION,
                Ingredient.of(AllBlocks.SHAFT.get()), Ingredient.of(AllBlocks.COGWHEEL.get()), stack(AllBlocks.BASIN)))));
        return level;
    }

    /**
     * Places the machine's block and then sets this block entity instance in the world, for
     * machines built directly instead of created by the level.
     */
    static <T extends KineticBlockEntity> T put(T machine) {
        ServerLevel level = level();
        level.setBlockAndUpdate(POS, machine.getBlockState());
        level.setBlockEntity(machine);
        return machine;
    }

    @SuppressWarnings("unchecked")
    static <T extends KineticBlockEntity> T place(ServerLevel level, BlockEntry<?> block) {
        level.setBlockAndUpdate(POS, block.getDefaultState());
        return (T) level.getBlockEntity(POS);
    }

    /** Turns the machine at {@code rpm} on a network whose source gives {@code su} capacity, and updates it. */
    static <T extends KineticBlockEntity> T run(T machine, float rpm, float su) {
        // The source's capacity per rpm is su / |rpm|, so at the shared speed it supplies su in
        // total: 384 SU at 32 rpm is 12 per rpm, times 32.
        KineticBlockEntity source = new KineticBlockEntity(AllBlockEntityTypes.ENCASED_SHAFT.get(), POS.above(),
                AllBlocks.BASIN.getDefaultState()) {
            @Override
            public float calculateAddedStressCapacity() {
                return su / Math.abs(rpm);
            }
        };
        source.setLevel(machine.getLevel());
        // Machine and source share the speed and network 1, so one stress update covers both.
        for (KineticBlockEntity be : List.of(machine, source)) {
            be.setSpeed(rpm);
            be.setNetwork(1L);
        }
        machine.getOrCreateNetwork().updateStress();
        return machine;
    }

    static <T extends KineticBlockEntity> T machine(BlockEntry<?> block, float speed, float capacity) {
        return run(place(level(), block), speed, capacity);
    }

    static List<String> goggles(KineticBlockEntity be) {
        List<Component> tooltip = new ArrayList<>();
        be.addToGoggleTooltip(tooltip, false);
        return tooltip.stream().map(Component::getString).toList();
    }

    @Test
    void pressRefusesUnmetRecipesAndChargesTheActiveOnesExtraSu() {
        // Capacity 384 is too little for the press's 256 SU plus test:plate's 256 extra, and
        // test:gear's 24 rpm ceiling is under 32. Both are refused, and the items stay as they
        // were.
        MechanicalPressBlockEntity press = machine(AllBlocks.MECHANICAL_PRESS, 32, 384);
        List<ItemStack> out = new ArrayList<>();
        assertFalse(press.tryProcessOnBelt(new TransportedItemStack(stack(AllBlocks.SHAFT)), out, false));
        ItemEntity plate = new ItemEntity(press.getLevel(), 0, 65, 0, stack(AllBlocks.SHAFT));
        ItemEntity gear = new ItemEntity(press.getLevel(), 0, 65, 0, stack(AllBlocks.COGWHEEL));
        assertFalse(press.tryProcessInWorld(plate, false));
        assertFalse(press.tryProcessInWorld(gear, false));
        assertTrue(out.isEmpty());
        assertTrue(plate.getItem().is(AllBlocks.SHAFT.get().asItem()) && gear.getItem().is(AllBlocks.COGWHEEL.get().asItem()));

        // 256 + 256 extra fits 512; the exact id's constraint has no ceiling, though the pattern's (24) matches it too.
        press = machine(AllBlocks.MECHANICAL_PRESS, 32, 512);
        assertTrue(press.tryProcessOnBelt(new TransportedItemStack(stack(AllBlocks.SHAFT)), out, false));
        assertTrue(out.getFirst().is(AllBlocks.COGWHEEL.get().asItem()));
        press.getPressingBehaviour().start(PressingBehaviour.Mode.BELT);
        // The applied stress per rpm is the press's 8 plus 256 extra over 32 rpm, 16 in all.
        assertEquals(32f, press.getSpeed());
        assertEquals(16f, press.calculateStressApplied());
        assertTrue(goggles(press).containsAll(List.of("create_kinetics_tiers.goggle.recipe_extra_su(256)",
                "create_kinetics_tiers.goggle.recipe_rpm_window(16, —)")));
        KineticBlockEntityAccessor network = (KineticBlockEntityAccessor) press;
        // Right after the recipe starts, the network still shows only the base 256 SU; the extra
        // is added on the next tick, bringing it to 512.
        assertEquals(256f, network.createKineticsTiers$getNetworkStress());
        TestGame.host().tick();
        assertEquals(512f, network.createKineticsTiers$getNetworkStress());
        // Once charged, the press's own extra is not counted a second time at its gate.
        assertTrue(press.tryProcessOnBelt(new TransportedItemStack(stack(AllBlocks.SHAFT)), out, false));
    }

    @Test
    void deployerActivationIsCancelledByAConstraintItCannotMeet() {
        // The deployer uses 4 x 20 = 80 SU, so it needs 80 + 256 = 336: capacity 200 leaves the
        // shaft in place, and 336 turns it into a large cogwheel.
        for (float capacity : new float[] {200, 336}) {
            DeployerBlockEntity deployer = place(level(), AllBlocks.DEPLOYER);
            deployer.heldItem = stack(AllBlocks.COGWHEEL);
            deployer.recipeInv.setStackInSlot(0, stack(AllBlocks.SHAFT));
            // test:plate_using_deployer falls back to test:plate's 256 extra SU over the deployer's 4 x 20.
            run(deployer, 20, capacity).activate();
            assertEquals(capacity == 336 ? AllBlocks.LARGE_COGWHEEL.get().asItem() : AllBlocks.SHAFT.get().asItem(),
                    deployer.recipeInv.getStackInSlot(0).getItem());
        }
    }

    @Test
    void strictestBoundsWinWhenDeployerRecipesMerge() {
        // test:plate_using_deployer brings a floor of 16, test:rim (same item and held item) a ceiling of 24.
        for (float speed : new float[] {12, 32}) {
            DeployerBlockEntity deployer = place(level(), AllBlocks.DEPLOYER);
            deployer.heldItem = stack(AllBlocks.COGWHEEL);
            deployer.recipeInv.setStackInSlot(0, stack(AllBlocks.SHAFT));
            run(deployer, speed, 10000).activate();
            assertTrue(deployer.recipeInv.getStackInSlot(0).is(AllBlocks.SHAFT.get().asItem()));
        }
    }

    @Test
    void createMoreMachinesPressAndDeployerAreGatedAndTheSequencedIdComesFirst() {
        List<ItemStack> out = new ArrayList<>();
        // The press accepts the belt item only at 512; over both passes a single output is added,
        // so out ends with one item.
        for (float capacity : new float[] {384, 512}) {
            CMMMechanicalPressBlockEntity press = run(put(new CMMMechanicalPressBlockEntity(
                    AllBlockEntityTypes.MECHANICAL_PRESS.get(), POS, AllBlocks.MECHANICAL_PRESS.getDefaultState())), 32, capacity);
            assertEquals(capacity == 512, press.tryProcessOnBelt(new TransportedItemStack(stack(AllBlocks.SHAFT)), out, false));
            ItemStack assembling = stack(AllBlocks.SHAFT);
            // The item is tagged as part of the sequenced assembly test:assembly.
            assembling.set(AllDataComponents.SEQUENCED_ASSEMBLY, new SequencedAssembly(ResourceLocation.parse("test:assembly"), 0, 0));
            // test:assembly's pattern ceiling (24) is checked before test:plate's constraint.
            assertFalse(press.tryProcessInWorld(new ItemEntity(press.getLevel(), 0, 65, 0, assembling), false));
        }
        assertEquals(1, out.size());

        for (float capacity : new float[] {200, 336}) {
            CMMDeployerBlockEntity deployer = put(new CMMDeployerBlockEntity(AllBlockEntityTypes.DEPLOYER.get(), POS,
                    AllBlocks.DEPLOYER.getDefaultState()));
            deployer.heldItem = stack(AllBlocks.COGWHEEL);
            TransportedItemStack item = new TransportedItemStack(stack(AllBlocks.SHAFT));
            // onItemReceived holds the item either way. When the constraint is met, the timer is
            // set to 1000 and activation sets it to the given 5 and converts the item; when it is
            // not, the timer stays 0 and the shaft is kept.
            assertEquals(ProcessingResult.HOLD, CMMBeltDeployerCallbacks.onItemReceived(item, null, run(deployer, 20, capacity)));
            boolean met = capacity == 336;
            assertEquals(met ? 1000 : 0, deployer.timer);
            CMMBeltDeployerCallbacks.activate(item, null, deployer, deployer.getRecipe(item.stack).value(), 5);
            assertEquals(met ? 5 : 0, deployer.timer);
            assertEquals(met ? AllBlocks.LARGE_COGWHEEL.get().asItem() : AllBlocks.SHAFT.get().asItem(), item.stack.getItem());
        }
    }

    @Test
    void capacityMarginAbsorbsRounding() {
        // The press needs 512 SU; 511.995 is within the margin and accepted, while 511.98 is too
        // far below and refused, here checked in simulation mode.
        for (float capacity : new float[] {511.995f, 511.98f}) {
            MechanicalPressBlockEntity press = machine(AllBlocks.MECHANICAL_PRESS, 32, capacity);
            ItemEntity plate = new ItemEntity(press.getLevel(), 0, 65, 0, stack(AllBlocks.SHAFT));
            assertEquals(capacity > 511.99f, press.tryProcessInWorld(plate, true));
        }
    }
}
