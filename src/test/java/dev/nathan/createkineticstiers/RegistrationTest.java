/*
 * Checks what the booted game registers for its tiers: block entity types for placed parts, a
 * block and item for each enabled steel part, only a shaft for copper, and the order of the
 * creative tab. The id helper builds ids in the mod namespace and is also imported by LoadTest.
 */
package dev.nathan.createkineticstiers;

import static dev.nathan.createkineticstiers.create.KineticsTierBootstrap.*;
import static net.minecraft.core.registries.BuiltInRegistries.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import dev.nathan.createkineticstiers.create.BeltTier;
import dev.nathan.createkineticstiers.create.TieredBeltConnectorItem;
import dev.nathan.createkineticstiers.create.TieredShaftBlock;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegistrationTest {
    static final String NS = "create_kinetics_tiers";

    @BeforeAll
    static void boot() {
        TestGame.host();
    }

    /**
     * Used with paths such as "steel_shaft", which are tier id, underscore, part name.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(NS, path);
    }

    @Test
    void placedTieredPartsGetTheirBlockEntityTypes() {
        Level level = TestGame.level();
        // Shaft and shaftless cogwheel share the TIERED_KINETIC type, while each of the other
        // placed parts has its own type.
        Map<String, DeferredHolder<BlockEntityType<?>, ?>> types = Map.of("shaft", TIERED_KINETIC,
            "shaftless_cogwheel", TIERED_KINETIC, "coaxial_cogwheel", TIERED_COAXIAL,
            "corner_shaft", TIERED_CORNER_SHAFT, "differential", TIERED_DIFFERENTIAL, "planetary_gearset", TIERED_PLANETARY);
        int x = 0;
        for (var e : types.entrySet()) {
            // x grows by 4 before each use, starting at 4, so no two parts are placed at the same
            // position.
            BlockPos pos = new BlockPos(x += 4, 64, 0);
            level.setBlock(pos, BLOCK.get(id("steel_" + e.getKey())).defaultBlockState(), 3);
            assertSame(e.getValue().get(), level.getBlockEntity(pos).getType(), e.getKey());
        }
        // The namespace must hold exactly these five block entity types.
        assertEquals(Set.of("tiered_kinetic", "tiered_coaxial", "tiered_corner_shaft", "tiered_differential", "tiered_planetary"),
            BLOCK_ENTITY_TYPE.keySet().stream().filter(k -> k.getNamespace().equals(NS)).map(ResourceLocation::getPath).collect(Collectors.toSet()));
        // Belt block entities must implement the tier accessor that ClientSetupTest uses to set a
        // belt's tier.
        assertTrue(BeltTier.BeltTierAccess.class.isAssignableFrom(BeltBlockEntity.class));
    }

    @Test
    void everyEnabledPartIsRegisteredAsBlockAndItem() {
        // steel.json enables every part, so each one must exist as a block that is not air and as
        // a BlockItem for that same block.
        for (String part : List.of("shaft", "cogwheel", "large_cogwheel", "coaxial_cogwheel", "large_coaxial_cogwheel",
                "shaftless_cogwheel", "large_shaftless_cogwheel", "corner_shaft", "differential", "planetary_gearset", "bracket")) {
            Block block = BLOCK.get(id("steel_" + part));
            assertNotSame(Blocks.AIR, block, part);
            assertSame(block, ((BlockItem) ITEM.get(id("steel_" + part))).getBlock(), part);
        }
        assertInstanceOf(TieredBeltConnectorItem.class, ITEM.get(id("steel_belt_connector")));
        // copper enables only the shaft, so across all blocks and items the only copper_ path is
        // copper_shaft.
        assertEquals(Set.of("copper_shaft"), Stream.concat(BLOCK.keySet().stream(), ITEM.keySet().stream())
            .map(ResourceLocation::getPath).filter(p -> p.startsWith("copper_")).collect(Collectors.toSet()));
    }

    @Test
    void creativeTabShowsCreatesPartsThenEveryTierItem() {
        CreativeModeTab tab = CREATIVE_MODE_TAB.get(id("main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<String> shown = tab.getDisplayItems().stream().map(s -> ITEM.getKey(s.getItem()).toString()).toList();
        // Create's six base parts come first, in this order, before any tier items.
        assertEquals(List.of("create:belt_connector", "create:shaft", "create:cogwheel", "create:large_cogwheel",
            "create:wooden_bracket", "create:metal_bracket"), shown.subList(0, 6));
        Set<String> ours = ITEM.keySet().stream().filter(k -> k.getNamespace().equals(NS)).map(Object::toString).collect(Collectors.toSet());
        // After those six, the tab holds exactly the namespace's items, with no duplicates as the
        // next line checks, in any order.
        assertEquals(ours, new HashSet<>(shown.subList(6, shown.size())));
        assertEquals(shown.size(), new HashSet<>(shown).size());
        assertInstanceOf(TieredShaftBlock.class, ((BlockItem) tab.getIconItem().getItem()).getBlock());
    }
}
