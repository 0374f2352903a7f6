/*
 * Gates Create processing machines on per-recipe constraints (minimum RPM, maximum RPM and extra
 * stress units) and charges that extra stress to their kinetic network. Machine code asks one of
 * the canProcess methods before working. These identify the recipe in progress, look up its
 * constraint through RecipeConstraintConfig.resolveFlexible, and check speed and spare network
 * capacity. applyExtraSu and syncFromTick record each block's current extra SU in LAST_EXTRA and
 * queue its network. onServerTick then recalculates those networks' stress once at the end of the
 * server tick. All state lives in static identity maps keyed by block entity, and stays there
 * until clearTracking or a stopped-machine check removes it.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ManualApplicationRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingInventory;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import dev.nathan.createkineticstiers.config.RecipeConstraint;
import dev.nathan.createkineticstiers.config.RecipeConstraintConfig;
import dev.nathan.createkineticstiers.mixin.BasinOperatingBlockEntityAccessor;
import dev.nathan.createkineticstiers.mixin.DeployerBlockEntityAccessor;
import dev.nathan.createkineticstiers.mixin.KineticBlockEntityAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

/**
 * Static-only holder with a private constructor, so its maps are shared by every block entity in
 * every level the process runs.
 */
public final class RecipeConstraintHandler {

    /**
     * Extra SU last charged for each block. Only positive values are stored, so a missing entry
     * means zero. The map compares keys by identity, not by equals.
     */
    private static final Map<KineticBlockEntity, Float> LAST_EXTRA = new IdentityHashMap<>();
    /**
     * Blocks whose network stress must be recalculated at the next tick flush. Being a set, a
     * block queued several times in one tick is refreshed once.
     */
    private static final Set<KineticBlockEntity> PENDING_STRESS =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * True while flushStressUpdates runs on this thread. noteExtraChange calls made during the
     * network update then do not queue the same blocks again for the next tick.
     */
    private static final ThreadLocal<Boolean> FLUSHING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Copy of the last input item a press was given. pressId falls back to it when the pressing
     * behaviour shows no particle items.
     */
    private static final Map<KineticBlockEntity, ItemStack> PRESS_ITEMS = new IdentityHashMap<>();

    /**
     * Recipe id remembered per press or basin. pressId and basinId drop it as soon as the machine
     * is no longer running.
     */
    private static final Map<KineticBlockEntity, ResourceLocation> PRESS_RECIPES = new IdentityHashMap<>();

    /**
     * Recipe id remembered per deployer. deployerId drops it once the deployer's timer reaches
     * zero.
     */
    private static final Map<KineticBlockEntity, ResourceLocation> DEPLOYER_RECIPES = new IdentityHashMap<>();

    private RecipeConstraintHandler() {}

    /**
     * Hooks flushStressUpdates to the post-tick server event, so queued stress changes are applied
     * once per server tick.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(RecipeConstraintHandler::onServerTick);
    }

    /**
     * Stores a copy so later changes to the caller's stack cannot alter the remembered item. A
     * recipe id is only looked up for a mechanical press. When no id is found, any earlier cached
     * id stays in place.
     */
    public static void rememberPressInput(KineticBlockEntity press, ItemStack input) {
        if (press == null || input == null || input.isEmpty()) return;
        PRESS_ITEMS.put(press, input.copy());
        ResourceLocation id = null;
        if (press instanceof MechanicalPressBlockEntity mech) {
            id = pressingRecipeId(mech, input);
        }
        if (id != null) PRESS_RECIPES.put(press, id);
    }

    /**
     * Variant for callers that already know the recipe id. A null id records only the item and
     * keeps any cached id.
     */
    public static void rememberPressInput(KineticBlockEntity press, ItemStack input, ResourceLocation recipeId) {
        if (press == null || input == null || input.isEmpty()) return;
        PRESS_ITEMS.put(press, input.copy());
        if (recipeId != null) PRESS_RECIPES.put(press, recipeId);
    }

    public static void rememberPressItem(MechanicalPressBlockEntity press, ItemStack input) {
        rememberPressInput(press, input);
    }

    /**
     * A null press or an empty input never blocks processing. Otherwise the recipe is found the
     * same way rememberPressInput finds it.
     */
    public static boolean canProcessPress(MechanicalPressBlockEntity press, ItemStack input) {
        if (press == null || input == null || input.isEmpty()) return true;
        ResourceLocation id = pressingRecipeId(press, input);
        return canProcessPressing(press, input, id);
    }

    /**
     * Without an explicit id, the pressing step of a sequenced assembly carried by the input is
     * used. When no id can be found at all, processing is allowed.
     */
    public static boolean canProcessPressing(KineticBlockEntity host, ItemStack input, ResourceLocation recipeId) {
        if (host == null || input == null || input.isEmpty()) return true;
        ResourceLocation effective = recipeId != null
                ? recipeId
                : SequencedAssemblyRecipe.getRecipe(host.getLevel(), input, AllRecipeTypes.PRESSING.getType(),
                        PressingRecipe.class).map(RecipeHolder::id).orElse(null);
        if (effective == null) return true;
        // A sequenced-assembly constraint takes precedence over the single step's one
        ResourceLocation seqId = sequencedId(input);
        RecipeConstraint c = null;
        // If the sequenced recipe resolves to no constraint, the check falls through to the single
        // step's id.
        if (seqId != null) c = RecipeConstraintConfig.resolveFlexible(seqId);
        if (c == null) c = RecipeConstraintConfig.resolveFlexible(effective);
        return canProcessWithConstraint(host, c);
    }

    /**
     * The press's own recipe lookup is tried first. Only when that finds nothing is the pressing
     * step of a sequenced assembly used.
     */
    private static ResourceLocation pressingRecipeId(MechanicalPressBlockEntity press, ItemStack input) {
        Optional<RecipeHolder<PressingRecipe>> rec = press.getRecipe(input);
        if (rec.isPresent()) return rec.get().id();
        return SequencedAssemblyRecipe.getRecipe(press.getLevel(), input, AllRecipeTypes.PRESSING.getType(),
                PressingRecipe.class).map(RecipeHolder::id).orElse(null);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        flushStressUpdates();
    }

    /**
     * Returns null when the block has no recognised active recipe. Otherwise it returns whatever
     * resolveFlexible gives for that recipe's id.
     */
    public static RecipeConstraint activeConstraint(KineticBlockEntity block) {
        ResourceLocation id = activeRecipeId(block);
        return id == null ? null : RecipeConstraintConfig.resolveFlexible(id);
    }

    public static float extraSu(KineticBlockEntity block) {
        RecipeConstraint c = activeConstraint(block);
        return c != null ? c.extraSu() : 0f;
    }

    /**
     * Turns the extra SU into a per-RPM impact by dividing by the absolute theoretical speed,
     * clamped to at least 1 so zero speed cannot divide by zero. For example, 256 SU at 64 RPM
     * gives 4, and the same 256 SU at 0 RPM gives 256.
     */
    public static float extraImpact(KineticBlockEntity block) {
        float su = extraSu(block);
        if (su <= 0f) return 0f;
        float speed = Math.max(Math.abs(block.getTheoreticalSpeed()), 1f);
        return su / speed;
    }

    /**
     * Uses the speed passed in rather than the block's theoretical speed. Both bounds are strict:
     * an RPM exactly equal to the floor or the ceiling is inside the window.
     */
    public static boolean outsideRpmWindow(KineticBlockEntity block, float speed) {
        RecipeConstraint c = activeConstraint(block);
        if (c == null) return false;
        float rpm = Math.abs(speed);
        if (c.hasRpmFloor() && rpm < c.rpmFloor()) return true;
        return c.hasRpmCeiling() && rpm > c.rpmCeiling();
    }

    /**
     * The RPM bounds are checked first, and the network is only read when the recipe needs extra
     * SU. Any exception while reading the network refuses processing, as does a capacity of zero
     * or less. The 0.01 margin absorbs float rounding. Example: stress 900 with 100 already
     * charged for this block, extra 200 and capacity 1024 gives 800 + 200 = 1000, which is not
     * above 1024.01, so processing is allowed.
     */
    public static boolean canProcessWithConstraint(KineticBlockEntity block, RecipeConstraint c) {
        if (c == null || c.isEmpty()) return true;
        float rpm = Math.abs(block.getTheoreticalSpeed());
        if (c.hasRpmFloor() && rpm < c.rpmFloor()) return false;
        if (c.hasRpmCeiling() && rpm > c.rpmCeiling()) return false;
        float extraSu = c.extraSu();
        if (extraSu <= 0f) return true;
        float stress;
        float capacity;
        try {
            KineticBlockEntityAccessor accessor = (KineticBlockEntityAccessor) block;
            stress = accessor.createKineticsTiers$getNetworkStress();
            capacity = accessor.createKineticsTiers$getNetworkCapacity();
            // Values cached on the block can be unset. A non-positive capacity or a negative
            // stress is read as unset, and both values are recomputed from the network when the
            // block has one.
            if (block.hasNetwork() && (capacity <= 0f || stress < 0f)) {
                KineticNetwork network = block.getOrCreateNetwork();
                stress = network.calculateStress();
                capacity = network.calculateCapacity();
            }
        } catch (Exception e) {
            return false;
        }
        if (capacity <= 0f) return false;
        // The block's own extra, once charged, is already in the stress; it is taken out so the
        // recipe's extra is counted once.
        stress -= LAST_EXTRA.getOrDefault(block, 0f);
        return !(stress + extraSu > capacity + 0.01f);
    }

    /**
     * A basin with no current recipe, or one whose recipe is not found in the recipe manager, is
     * allowed to run.
     */
    public static boolean canProcessBasin(BasinOperatingBlockEntity basin) {
        BasinOperatingBlockEntityAccessor accessor = (BasinOperatingBlockEntityAccessor) basin;
        Recipe<?> current = accessor.createKineticsTiers$getCurrentRecipe();
        if (current == null) return true;
        ResourceLocation id = idOf(basin.getLevel(), current);
        if (id == null) return true;
        return canProcessWithConstraint(basin, RecipeConstraintConfig.resolveFlexible(id));
    }

    /**
     * Passes no belt item, so the constraint comes from the deployer's cached or peeked recipe and
     * its own inventory or target block.
     */
    public static boolean canProcessDeployer(DeployerBlockEntity deployer) {
        return canProcessWithConstraint(deployer, resolveDeployerConstraint(deployer, null));
    }

    /**
     * Checks against the item currently held under the deployer on the belt. An empty or null item
     * allows processing.
     */
    public static boolean canProcessDeployerBelt(DeployerBlockEntity deployer, ItemStack heldInput) {
        if (deployer == null || heldInput == null || heldInput.isEmpty()) return true;
        return canProcessWithConstraint(deployer, resolveDeployerConstraint(deployer, heldInput));
    }

    /**
     * Caches the recipe found by peekDeployerRecipeId so that deployerId can return it directly
     * while the timer runs.
     */
    public static void rememberDeployerFromWorld(DeployerBlockEntity deployer) {
        ResourceLocation id = peekDeployerRecipeId(deployer);
        if (id != null) DEPLOYER_RECIPES.put(deployer, id);
    }

    /**
     * Caches the belt recipe id; a null id leaves any previous entry untouched.
     */
    public static void rememberDeployerBelt(DeployerBlockEntity deployer, ItemStack heldInput) {
        ResourceLocation id = beltDeployerRecipeId(deployer, heldInput);
        if (id != null) DEPLOYER_RECIPES.put(deployer, id);
    }

    /**
     * Builds the strictest constraint from every source that applies. With a belt item, the belt
     * recipe and all item-application recipes matching that item are merged, and the method
     * returns early. Otherwise the peeked recipe is merged with one of two sources: the
     * applications matching the recipe inventory item, or, only when that inventory is empty, the
     * manual applications matching the target block.
     */
    private static RecipeConstraint resolveDeployerConstraint(DeployerBlockEntity deployer, ItemStack beltInput) {
        RecipeConstraint result = null;
        if (beltInput != null && !beltInput.isEmpty()) {
            ResourceLocation beltId = beltDeployerRecipeId(deployer, beltInput);
            result = mergeRestrictive(result, RecipeConstraintConfig.resolveFlexible(beltId));
            result = mergeRestrictive(result, constraintsForItemApplication(deployer, beltInput));
            return result;
        }

        RecipeConstraint fromCache = RecipeConstraintConfig.resolveFlexible(peekDeployerRecipeId(deployer));
        result = mergeRestrictive(result, fromCache);

        DeployerBlockEntityAccessor accessor = (DeployerBlockEntityAccessor) deployer;
        ItemStack held = accessor.createKineticsTiers$getHeldItem();
        ItemStackHandler inv = accessor.createKineticsTiers$getRecipeInv();
        ItemStack invItem = inv != null ? inv.getStackInSlot(0) : ItemStack.EMPTY;
        if (!invItem.isEmpty()) {
            result = mergeRestrictive(result, constraintsForItemApplication(deployer, invItem));
        } else if (held != null && !held.isEmpty()) {
            result = mergeRestrictive(result, constraintsForWorldApplication(deployer, held));
        }
        return result;
    }

    /**
     * Uses the deployer's held item, or the fake player's main-hand item when nothing is held. It
     * merges every item-application recipe whose processed and held ingredients both match, not
     * just the first, so overlapping recipes all constrain the result.
     */
    private static RecipeConstraint constraintsForItemApplication(DeployerBlockEntity deployer, ItemStack processedItem) {
        Level level = deployer.getLevel();
        if (level == null) return null;

        ItemStack deployerHeld = ((DeployerBlockEntityAccessor) deployer).createKineticsTiers$getHeldItem();
        if (deployerHeld == null || deployerHeld.isEmpty()) {
            DeployerFakePlayer player = deployer.getPlayer();
            deployerHeld = player != null ? player.getMainHandItem() : ItemStack.EMPTY;
        }
        if (deployerHeld.isEmpty()) return null;

        RecipeConstraint result = null;
        for (RecipeHolder<?> holder : level.getRecipeManager()
                .getAllRecipesFor(AllRecipeTypes.ITEM_APPLICATION.getType())) {
            if (!(holder.value() instanceof ItemApplicationRecipe recipe)) continue;
            if (recipe.getProcessedItem().test(processedItem) && recipe.getRequiredHeldItem().test(deployerHeld)) {
                result = mergeRestrictive(result, RecipeConstraintConfig.resolveFlexible(holder.id()));
            }
        }
        return result;
    }

    /**
     * Considers only manual application recipes, matched against the block state two positions
     * along the deployer's FACING. All matching recipes are merged.
     */
    private static RecipeConstraint constraintsForWorldApplication(DeployerBlockEntity deployer, ItemStack deployerHeld) {
        Level level = deployer.getLevel();
        if (level == null) return null;
        BlockState state = deployer.getBlockState();
        if (!state.hasProperty(DirectionalKineticBlock.FACING)) return null;
        Direction facing = state.getValue(DirectionalKineticBlock.FACING);
        BlockState targetState = level.getBlockState(deployer.getBlockPos().relative(facing, 2));
        if (targetState.isAir()) return null;

        RecipeConstraint result = null;
        for (RecipeHolder<?> holder : level.getRecipeManager()
                .getAllRecipesFor(AllRecipeTypes.ITEM_APPLICATION.getType())) {
            if (!(holder.value() instanceof ManualApplicationRecipe recipe)) continue;
            if (recipe.testBlock(targetState) && recipe.getRequiredHeldItem().test(deployerHeld)) {
                result = mergeRestrictive(result, RecipeConstraintConfig.resolveFlexible(holder.id()));
            }
        }
        return result;
    }

    /**
     * Combines two constraints into the strictest one: the larger extra SU, the larger floor and
     * the smaller ceiling. A ceiling set on only one side is kept. Example: (64 SU, floor 32, no
     * ceiling) with (128 SU, floor 16, ceiling 128) gives (128, 32, 128). When neither side has a
     * ceiling, b's unset ceiling value is passed on.
     */
    private static RecipeConstraint mergeRestrictive(RecipeConstraint a, RecipeConstraint b) {
        if (b == null || b.isEmpty()) return a;
        if (a == null || a.isEmpty()) return b;
        float su = Math.max(a.extraSu(), b.extraSu());
        float floor = Math.max(a.rpmFloor(), b.rpmFloor());
        float ceiling;
        if (a.hasRpmCeiling() && b.hasRpmCeiling()) {
            ceiling = Math.min(a.rpmCeiling(), b.rpmCeiling());
        } else if (a.hasRpmCeiling()) {
            ceiling = a.rpmCeiling();
        } else {
            ceiling = b.rpmCeiling();
        }
        return new RecipeConstraint(su, floor, ceiling);
    }

    /**
     * Same precedence as resolveFromStack, but uses the deployer's own recipe lookup: a sequenced
     * id with a configured constraint wins, then the regular recipe, then the sequenced id without
     * a constraint.
     */
    private static ResourceLocation beltDeployerRecipeId(DeployerBlockEntity deployer, ItemStack input) {
        ResourceLocation sequenced = sequencedId(input);
        if (sequenced != null && RecipeConstraintConfig.resolveFlexible(sequenced) != null) {
            return sequenced;
        }
        RecipeHolder<?> holder = deployer.getRecipe(input);
        if (holder != null) return holder.id();
        return sequenced;
    }

    /**
     * Returns the stress impact plus the recipe's per-RPM extra. As a side effect it records the
     * block's current extra SU, queueing a network refresh when the value changed.
     */
    public static float applyExtraSu(KineticBlockEntity block, float su) {
        float extraImpact = extraImpact(block);
        noteExtraChange(block, extraSu(block));
        return su + extraImpact;
    }

    /**
     * Server-side only. Keeps LAST_EXTRA current for millstones, basin operators, crushing wheels,
     * saws and deployers even when applyExtraSu is not called for them.
     */
    public static void syncFromTick(KineticBlockEntity block) {
        if (block.getLevel() == null || block.getLevel().isClientSide) return;
        if (!(block instanceof MillstoneBlockEntity
                || block instanceof BasinOperatingBlockEntity
                || block instanceof CrushingWheelBlockEntity
                || block instanceof SawBlockEntity
                || block instanceof DeployerBlockEntity)) {
            return;
        }
        noteExtraChange(block, extraSu(block));
    }

    // Queues a network stress refresh when the extra SU of a block changes
    private static void noteExtraChange(KineticBlockEntity block, float newExtra) {
        Float previous = LAST_EXTRA.get(block);
        float prev = previous != null ? previous : 0f;
        // Changes of 0.001 SU or less are ignored, so float noise does not queue a network refresh
        // every tick.
        if (Math.abs(prev - newExtra) <= 0.001f) return;
        if (newExtra > 0f) LAST_EXTRA.put(block, newExtra);
        else LAST_EXTRA.remove(block);
        // Calls made while a flush is running are not queued again; otherwise every refresh would
        // schedule another one for the next tick.
        if (!FLUSHING.get()) PENDING_STRESS.add(block);
    }

    /**
     * Copies and clears the queue before iterating, so removals made during a network update (for
     * example through clearTracking) cannot disturb the loop. Blocks that were removed, have no
     * level or have no network are skipped. An exception from one network is swallowed so the
     * remaining blocks still update, and the finally block always resets FLUSHING.
     */
    private static void flushStressUpdates() {
        if (PENDING_STRESS.isEmpty()) return;
        List<KineticBlockEntity> batch = new ArrayList<>(PENDING_STRESS);
        PENDING_STRESS.clear();
        FLUSHING.set(Boolean.TRUE);
        try {
            for (KineticBlockEntity be : batch) {
                if (be.isRemoved() || be.getLevel() == null || !be.hasNetwork()) continue;
                try {
                    be.getOrCreateNetwork().updateStress();
                } catch (Exception ignored) {
                }
            }
        } finally {
            FLUSHING.set(Boolean.FALSE);
        }
    }

    /**
     * Drops every piece of per-block state, including a pending refresh, so nothing keeps a stale
     * entry for this block alive.
     */
    public static void clearTracking(KineticBlockEntity block) {
        LAST_EXTRA.remove(block);
        PENDING_STRESS.remove(block);
        PRESS_ITEMS.remove(block);
        PRESS_RECIPES.remove(block);
        DEPLOYER_RECIPES.remove(block);
    }

    /**
     * Picks the lookup by machine type, and the first matching branch wins. Returns null without a
     * level or for any other kind of block.
     */
    public static ResourceLocation activeRecipeId(KineticBlockEntity block) {
        if (block.getLevel() == null) return null;

        if (block instanceof MillstoneBlockEntity mill) {
            return millstoneId(mill);
        }
        if (block instanceof MechanicalPressBlockEntity press) {
            return pressId(press);
        }
        if (block instanceof BasinOperatingBlockEntity basin) {
            return basinId(basin);
        }
        if (block instanceof CrushingWheelBlockEntity) {
            return crushingWheelId(block);
        }
        if (block instanceof SawBlockEntity saw) {
            return sawId(saw);
        }
        if (block instanceof DeployerBlockEntity deployer) {
            return deployerId(deployer);
        }
        return null;
    }

    /**
     * A millstone counts as processing only while its timer is positive and its input slot holds
     * an item.
     */
    private static ResourceLocation millstoneId(MillstoneBlockEntity mill) {
        if (mill.timer <= 0) return null;
        ItemStack input = mill.inputInv.getStackInSlot(0);
        if (input.isEmpty()) return null;
        return resolveFromStack(mill.getLevel(), input, () -> AllRecipeTypes.MILLING.find(
                new RecipeWrapper(mill.inputInv), mill.getLevel()).map(RecipeHolder::id).orElse(null));
    }

    /**
     * A basin that is not running also forgets any remembered press item and recipe. A running
     * basin reports its current recipe, or the cached id when it has none.
     */
    private static ResourceLocation basinId(BasinOperatingBlockEntity basin) {
        BasinOperatingBlockEntityAccessor accessor = (BasinOperatingBlockEntityAccessor) basin;
        if (!accessor.createKineticsTiers$isRunning()) {
            PRESS_ITEMS.remove(basin);
            PRESS_RECIPES.remove(basin);
            return null;
        }
        Recipe<?> current = accessor.createKineticsTiers$getCurrentRecipe();
        if (current != null) return idOf(basin.getLevel(), current);
        return PRESS_RECIPES.get(basin);
    }

    /**
     * The press counts as running if either its pressing behaviour or the basin flag says so. On a
     * basin, only the basin's current recipe counts. Otherwise the lookup order is the cached id,
     * then the first particle item, then the remembered input item.
     */
    private static ResourceLocation pressId(MechanicalPressBlockEntity press) {
        PressingBehaviour behaviour = press.getPressingBehaviour();
        BasinOperatingBlockEntityAccessor accessor = (BasinOperatingBlockEntityAccessor) press;
        boolean running = (behaviour != null && behaviour.running) || accessor.createKineticsTiers$isRunning();
        if (!running) {
            PRESS_ITEMS.remove(press);
            PRESS_RECIPES.remove(press);
            return null;
        }

        if (behaviour != null && behaviour.onBasin()) {
            Recipe<?> current = accessor.createKineticsTiers$getCurrentRecipe();
            return current != null ? idOf(press.getLevel(), current) : null;
        }

        ResourceLocation cached = PRESS_RECIPES.get(press);
        if (cached != null) return cached;

        ItemStack input = ItemStack.EMPTY;
        if (behaviour.particleItems != null && !behaviour.particleItems.isEmpty()) {
            input = behaviour.particleItems.getFirst();
        }
        if (input.isEmpty()) {
            ItemStack remembered = PRESS_ITEMS.get(press);
            if (remembered != null && !remembered.isEmpty()) input = remembered;
        }
        if (input.isEmpty()) return null;
        ItemStack finalInput = input;
        return resolveFromStack(press.getLevel(), finalInput, () -> pressingRecipeId(press, finalInput));
    }

    /**
     * Searches the six neighbours for a crushing wheel controller whose inventory holds an item
     * with time remaining. The first such controller decides the recipe.
     */
    private static ResourceLocation crushingWheelId(KineticBlockEntity crushing) {
        Level level = crushing.getLevel();
        BlockPos pos = crushing.getBlockPos();
        for (Direction direction : Iterate.directions) {
            if (!(level.getBlockEntity(pos.relative(direction)) instanceof CrushingWheelControllerBlockEntity controller)) {
                continue;
            }
            ProcessingInventory inv = controller.inventory;
            if (inv == null || inv.isEmpty() || inv.remainingTime <= 0f) continue;
            return resolveFromStack(level, inv.getStackInSlot(0),
                    () -> controller.findRecipe().map(RecipeHolder::id).orElse(null));
        }
        return null;
    }

    /**
     * The saw counts as busy only while its inventory holds an item with time left. The cutting
     * step of a sequenced assembly is preferred over a plain cutting recipe found from the
     * inventory.
     */
    private static ResourceLocation sawId(SawBlockEntity saw) {
        ProcessingInventory inv = saw.inventory;
        if (inv == null || inv.isEmpty() || inv.remainingTime <= 0f) return null;
        ItemStack input = inv.getStackInSlot(0);
        return resolveFromStack(saw.getLevel(), input, () -> {
            Optional<RecipeHolder<CuttingRecipe>> recipe = SequencedAssemblyRecipe.getRecipe(
                    saw.getLevel(), input, AllRecipeTypes.CUTTING.getType(), CuttingRecipe.class);
            if (recipe.isPresent()) return recipe.get().id();
            return AllRecipeTypes.CUTTING.find(new RecipeWrapper(inv), saw.getLevel())
                    .map(RecipeHolder::id).orElse(null);
        });
    }

    /**
     * A deployer whose timer has run out forgets its cached recipe. Otherwise the lookup order is
     * the cached id, then the recipe inventory item, then the manual-application peek.
     */
    private static ResourceLocation deployerId(DeployerBlockEntity deployer) {
        DeployerBlockEntityAccessor accessor = (DeployerBlockEntityAccessor) deployer;
        if (accessor.createKineticsTiers$getTimer() <= 0) {
            DEPLOYER_RECIPES.remove(deployer);
            return null;
        }
        ResourceLocation cached = DEPLOYER_RECIPES.get(deployer);
        if (cached != null) return cached;

        ItemStackHandler inv = accessor.createKineticsTiers$getRecipeInv();
        ItemStack input = inv != null ? inv.getStackInSlot(0) : ItemStack.EMPTY;
        if (!input.isEmpty()) {
            return resolveFromStack(deployer.getLevel(), input, () -> {
                var holder = deployer.getRecipe(input);
                return holder != null ? holder.id() : null;
            });
        }
        return peekDeployerRecipeId(deployer);
    }

    /**
     * The recipe inventory is checked first, using the same sequenced-first precedence as
     * resolveFromStack. Failing that, a manual application on the block two positions ahead is
     * used. Unlike constraintsForWorldApplication, this returns the first matching recipe's id
     * rather than merging them all.
     */
    private static ResourceLocation peekDeployerRecipeId(DeployerBlockEntity deployer) {
        Level level = deployer.getLevel();
        if (level == null) return null;
        DeployerBlockEntityAccessor accessor = (DeployerBlockEntityAccessor) deployer;

        ItemStackHandler inv = accessor.createKineticsTiers$getRecipeInv();
        ItemStack inInv = inv != null ? inv.getStackInSlot(0) : ItemStack.EMPTY;
        if (!inInv.isEmpty()) {
            ResourceLocation sequenced = sequencedId(inInv);
            if (sequenced != null && RecipeConstraintConfig.resolveFlexible(sequenced) != null) {
                return sequenced;
            }
            var holder = deployer.getRecipe(inInv);
            if (holder != null) return holder.id();
            if (sequenced != null) return sequenced;
        }

        // Otherwise look for a manual application on the block in front of the deployer
        ItemStack held = accessor.createKineticsTiers$getHeldItem();
        if (held == null || held.isEmpty()) return null;
        BlockState state = deployer.getBlockState();
        if (!state.hasProperty(DirectionalKineticBlock.FACING)) return null;
        Direction facing = state.getValue(DirectionalKineticBlock.FACING);
        BlockState target = level.getBlockState(deployer.getBlockPos().relative(facing, 2));
        if (target.isAir()) return null;
        for (RecipeHolder<?> holder : level.getRecipeManager()
                .getAllRecipesFor(AllRecipeTypes.ITEM_APPLICATION.getType())) {
            if (!(holder.value() instanceof ManualApplicationRecipe recipe)) continue;
            if (recipe.testBlock(target) && recipe.getRequiredHeldItem().test(held)) {
                return holder.id();
            }
        }
        return null;
    }

    // Prefers the sequenced-assembly id when it has a configured constraint
    private static ResourceLocation resolveFromStack(Level level, ItemStack input,
                                                     Supplier<ResourceLocation> fallback) {
        // When the fallback lookup finds nothing, the sequenced id is still returned even though
        // it has no configured constraint.
        ResourceLocation sequenced = sequencedId(input);
        if (sequenced != null && RecipeConstraintConfig.resolveFlexible(sequenced) != null) {
            return sequenced;
        }
        ResourceLocation regular = fallback.get();
        if (regular != null) return regular;
        return sequenced;
    }

    /**
     * Returns the recipe id stored in the item's sequenced-assembly component, or null when the
     * item has none.
     */
    private static ResourceLocation sequencedId(ItemStack input) {
        if (input == null || input.isEmpty() || !input.has(AllDataComponents.SEQUENCED_ASSEMBLY)) {
            return null;
        }
        SequencedAssemblyRecipe.SequencedAssembly assembly = input.get(AllDataComponents.SEQUENCED_ASSEMBLY);
        return assembly != null ? assembly.id() : null;
    }

    /**
     * Finds a recipe's id by scanning every recipe of the same type, matching by identity or
     * equals. Returns null if the recipe manager no longer holds it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceLocation idOf(Level level, Recipe<?> target) {
        if (level == null || target == null) return null;
        RecipeType type = target.getType();
        for (RecipeHolder<?> holder : (List<RecipeHolder<?>>) (List) level.getRecipeManager().getAllRecipesFor(type)) {
            if (holder.value() == target || holder.value().equals(target)) {
                return holder.id();
            }
        }
        return null;
    }

    /**
     * Whole numbers print without decimals, others with two. For example, 64.0 gives "64" and 12.5
     * gives "12.50". String.format uses the default locale, so the decimal separator can differ.
     */
    public static String formatBound(float value) {
        if (value == (int) value) return String.valueOf((int) value);
        return String.format("%.2f", value);
    }
}
