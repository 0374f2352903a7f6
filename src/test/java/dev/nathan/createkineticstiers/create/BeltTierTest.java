/*
 * Tests belts made with tier-specific connectors. The steel connector refuses spans longer than
 * its tier allows and marks each segment with its tier id. It saves that id and the shaft to
 * restore in the belt's NBT, and puts back the shafts that were there when the belt breaks.
 * connect places shafts and clicks the item on the outermost two; steelBelt builds the shared
 * steel belt from x=0 to x=4. Untiered Create belts keep Create's stock behaviour and limits. Each
 * test replaces the static level before using it.
 */
package dev.nathan.createkineticstiers.create;

import static dev.nathan.createkineticstiers.create.BeltTier.BeltTierAccess.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler.Limits;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BeltTierTest {
    static final String STEEL_SHAFT = "create_kinetics_tiers:steel_shaft";
    static Level level;

    /**
     * Every test works along the x axis at height 64.
     */
    static BlockPos pos(int x) {
        return new BlockPos(x, 64, 0);
    }

    /**
     * Shafts get axis Z, across the x-axis line the belt runs along.
     */
    static BlockState shaft(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.Z);
    }

    static BeltBlockEntity belt(int x) {
        return (BeltBlockEntity) level.getBlockEntity(pos(x));
    }

    /**
     * Places a shaft at each given x, then clicks the item on the first and last one. The returned
     * stack starts at 4, so its count shows whether a belt was made.
     */
    static ItemStack connect(Item item, String shaftId, int... xs) {
        for (int x : xs) level.setBlock(pos(x), shaft(shaftId), 3);
        ItemStack stack = new ItemStack(item, 4);
        var player = TestGame.player(level);
        for (int x : new int[] {xs[0], xs[xs.length - 1]})
            item.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack,
                    new BlockHitResult(Vec3.atCenterOf(pos(x)), Direction.UP, pos(x), false)));
        return stack;
    }

    static Item steelConnector() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("create_kinetics_tiers:steel_belt_connector"));
    }

    static ItemStack steelBelt() {
        TestGame.host();
        level = TestGame.level();
        // Shafts stand only at 0, 1 and 4, so the belt spans five blocks with gaps at 2 and 3.
        return connect(steelConnector(), STEEL_SHAFT, 0, 1, 4);
    }

    @Test
    void steelConnectorCapsTagsPersistsAndPutsSteelShaftsBack() {
        TestGame.host();
        level = TestGame.level();
        // 6 blocks end to end: within Create's 20 but over steel's 5.
        assertEquals(4, connect(steelConnector(), STEEL_SHAFT, 0, 5).getCount());
        // The refused connection consumes no item and leaves no belt segment anywhere on the span.
        for (int x = 0; x <= 5; x++) assertFalse(AllBlocks.BELT.has(level.getBlockState(pos(x))), "x=" + x);

        // A five-block span fits steel's limit and uses one connector, leaving 3 of 4.
        assertEquals(3, steelBelt().getCount());
        for (int x = 0; x <= 4; x++) {
            assertEquals("steel", getTierId(belt(x)), "x=" + x);
            // Only segments that replaced a shaft record a shaft to restore.
            assertEquals(x == 0 || x == 1 || x == 4 ? STEEL_SHAFT : null, getShaftRestoreId(belt(x)), "x=" + x);
        }
        // Limits on the middle segment come from the steel tier: length 5 and stress 100.
        assertEquals(new Limits(5, 100f, true), KineticsLimitHandler.resolveLimits(belt(2)));

        // After the tier id is cleared on one segment, a single server tick sets it back to steel.
        setTierId(belt(3), null);
        TestGame.host().tick();
        assertEquals("steel", getTierId(belt(3)));

        // A dye set on a steel belt does not survive write and read, since the reloaded entity has
        // no colour. The tier and shaft ids do round-trip under their own tag keys.
        belt(1).color = Optional.of(DyeColor.RED);
        CompoundTag tag = new CompoundTag();
        belt(1).write(tag, null, false);
        assertEquals("steel", tag.getString("CreateKineticsTiersBelt"));
        assertEquals(STEEL_SHAFT, tag.getString("CreateKineticsTiersShaft"));
        BeltBlockEntity loaded = new BeltBlockEntity(AllBlockEntityTypes.BELT.get(), pos(1), level.getBlockState(pos(1)));
        loaded.read(tag, null, false);
        assertEquals("steel", getTierId(loaded));
        assertEquals(STEEL_SHAFT, getShaftRestoreId(loaded));
        assertEquals(Optional.empty(), loaded.color);

        // Breaking segment 2 removes the whole belt; positions that held steel shafts get them
        // back and the gaps become air.
        level.destroyBlock(pos(2), false);
        for (int x = 0; x <= 4; x++)
            assertEquals(x == 2 || x == 3 ? Blocks.AIR.defaultBlockState() : shaft(STEEL_SHAFT),
                    level.getBlockState(pos(x)), "x=" + x);
    }

    @Test
    void createConnectorBeltIsUntieredAndPutsCreateShaftBack() {
        TestGame.host();
        level = TestGame.level();
        // Shafts stand only at x=0 and x=3, the belt's two ends.
        connect(AllItems.BELT_CONNECTOR.get(), "create:shaft", 0, 3);
        assertNull(getTierId(belt(2)));
        belt(0).color = Optional.of(DyeColor.RED);
        CompoundTag tag = new CompoundTag();
        belt(0).write(tag, null, false);
        // An untiered belt writes no tier key and keeps its dye through a read.
        assertFalse(tag.contains("CreateKineticsTiersBelt"));
        belt(0).read(tag, null, false);
        assertEquals(Optional.of(DyeColor.RED), belt(0).color);
        // With no tier, the belt takes its length and stress limits from VanillaLimitsConfig.
        assertEquals(new Limits(VanillaLimitsConfig.beltMaxLength(), VanillaLimitsConfig.beltMaxStress(), true),
                KineticsLimitHandler.resolveLimits(belt(1)));
        // Only the two ends held shafts, so only they get create:shaft back.
        level.destroyBlock(pos(1), false);
        assertEquals(shaft("create:shaft"), level.getBlockState(pos(0)));
        assertEquals(shaft("create:shaft"), level.getBlockState(pos(3)));
    }

    @Test
    void capOnlyLowersStockLimitAndBlankIdsAreNeitherWrittenNorRestored() {
        TestGame.host();
        // Each pair is a pushed tier cap and the expected BeltConnectorItem.maxLength(). A cap of
        // 12 lowers the limit to 12, 30 cannot raise it above the stock 20, and 0 leaves 20.
        for (int[] c : new int[][] {{12, 12}, {30, 20}, {0, 20}}) {
            BeltTier.push("t6_cap", c[0]);
            try {
                assertEquals(c[1], BeltConnectorItem.maxLength(), "tier " + c[0]);
            } finally {
                BeltTier.pop();
            }
        }

        steelBelt();
        // A blank tier id and an empty shaft id are treated as absent when writing.
        setTierId(belt(4), " ");
        setShaftRestoreId(belt(4), "");
        CompoundTag tag = new CompoundTag();
        belt(4).write(tag, null, false);
        assertFalse(tag.contains("CreateKineticsTiersBelt") || tag.contains("CreateKineticsTiersShaft"));
        // tierIdFor still reports steel for this segment although its own stored id is blank.
        assertEquals("steel", BeltTier.tierIdFor(belt(4)));
        // With no stored shaft id, x=4 gets a plain Create shaft back, while x=1 keeps its steel
        // shaft.
        level.destroyBlock(pos(2), false);
        assertEquals(shaft(STEEL_SHAFT), level.getBlockState(pos(1)));
        assertEquals(shaft("create:shaft"), level.getBlockState(pos(4)));
    }
}
