package dev.nathan.createkineticstiers;

import dev.nathan.createkineticstiers.client.ClientSetup;
import dev.nathan.createkineticstiers.client.GeneratedAssetPack;
import dev.nathan.createkineticstiers.config.KineticsTierJsonLoader;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.RecipeConstraintConfig;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler;
import dev.nathan.createkineticstiers.create.KineticsTierBootstrap;
import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entry point for the Create Kinetics Tiers addon.
 */
@Mod(CreateKineticsTiersMod.MOD_ID)
public class CreateKineticsTiersMod {

	public static final String MOD_ID = "create_kinetics_tiers";
	public static final Logger LOGGER = LogManager.getLogger("CreateKineticsTiers");

	/**
	 * All tier sources (the config folder, the kubejs folder and the KubeJS define event) load
	 * before anything below, so every later step in this constructor runs against a filled
	 * registry.
	 */
	public CreateKineticsTiersMod(IEventBus bus) {
		// Load tier definitions from config/create_kinetics_tiers/tiers
		KineticsTierJsonLoader.loadAll(FMLPaths.CONFIGDIR.get()
			.resolve("create_kinetics_tiers/tiers"));

		// Load tier definitions from kubejs/create_kinetics_tiers/tiers
		KineticsTierJsonLoader.loadAll(FMLPaths.GAMEDIR.get()
			.resolve("kubejs/create_kinetics_tiers/tiers"));

		// Load the vanilla limits configuration
		VanillaLimitsConfig.load();

		// Load the recipe constraint configuration
		RecipeConstraintConfig.load();

		// Fire KubeJS's CreateKineticsEvents.define if KubeJS is present.
		// Reflection is used here so the addon compiles and runs without KubeJS.
		if (ModList.get().isLoaded("kubejs")) {
			// Lookup failures and exceptions thrown inside postDefineEvent (wrapped as
			// InvocationTargetException) are logged as a warning and do not stop mod construction.
			try {
				Class<?> plugin = Class.forName(
					"dev.nathan.createkineticstiers.kubejs.CreateKineticsTiersKubeJSPlugin");
				// invoke(null) requires postDefineEvent to be a public static method with no
				// parameters.
				plugin.getMethod("postDefineEvent").invoke(null);
			} catch (ReflectiveOperationException e) {
				LOGGER.warn("Failed posting CreateKineticsEvents.define", e);
			}
		}

		// Initialise the kinetics limit handler
		KineticsLimitHandler.init();

		// Initialise the recipe constraint handler
		RecipeConstraintHandler.init();

		// Register tier content on the mod event bus
		KineticsTierBootstrap.register(bus);

		// Generate the runtime asset pack and register it
		GeneratedAssetPack.generateAndRegister(bus);

		// ClientSetup.register runs only on the physical client; dedicated servers skip it.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			ClientSetup.register(bus);
		}

		LOGGER.info("Create Kinetics Tiers loaded ({} tier definition(s))",
			KineticsTierRegistry.all().size());
	}
}
