// Stand-in for a game launch: boots the host on a game folder and prints what the mod loaded.
package net.neoforged.fml.loading.host;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import dev.nathan.createkineticstiers.create.BeltTier;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Path;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.fml.loading.FMLPaths;

public class Example {
    private static final String NAMESPACE = "create_kinetics_tiers";

    public static void main(String[] args) throws ReflectiveOperationException {
        GameHost host = GameHost.boot(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Tiers:");
        for (KineticsTierDefinition tier : KineticsTierRegistry.all()) {
            List<String> parts = new ArrayList<>();
            for (RecordComponent part : KineticsTierDefinition.class.getRecordComponents()) {
                if (part.getAccessor().invoke(tier) instanceof Record settings
                        && (boolean) settings.getClass().getMethod("enabled").invoke(settings)) parts.add(part.getName());
            }
            System.out.println("  " + tier.id() + " (" + tier.displayName() + ", " + tier.color() + "): " + String.join(", ", parts));
        }
        print("Blocks", BuiltInRegistries.BLOCK);
        print("Items", BuiltInRegistries.ITEM);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            System.out.println("Creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ":");
            tab.getDisplayItems().forEach(stack -> System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }
        System.out.println("Generated pack folder: " + FMLPaths.GAMEDIR.get().resolve(NAMESPACE + "_generated"));
        host.clientPacks.forEach(pack -> System.out.println("  client pack offered: " + pack.getId()));
        System.out.println("BeltBlockEntity is a BeltTier.BeltTierAccess (mixin applied): "
                + BeltTier.BeltTierAccess.class.isAssignableFrom(BeltBlockEntity.class));
    }

    private static void print(String title, Registry<?> registry) {
        System.out.println(title + ":");
        registry.keySet().stream().filter(id -> id.getNamespace().equals(NAMESPACE)).sorted()
                .forEach(id -> System.out.println("  " + id));
    }
}
