package dev.nathan.createkineticstiers.compat;

/**
 * Central predicate for whether the optional Petrolpark integration should activate.
 */
public final class PetrolparkAvailability {

    /** Result of the Petrolpark presence probe. */
    private static final boolean PRESENT = probe();

    private PetrolparkAvailability() {}

    /**
     * Probed once when the class loads. The answer stays fixed for the rest of the run.
     */
    public static boolean present() {
        return PRESENT;
    }

    private static boolean probe() {
        // Name-based lookup with initialize=false, so detection never runs the class's static initializer.
        try {
            // Uses this class's own loader, so detection sees exactly the classes visible to this
            // mod.
            Class.forName("petrolpark.mc.library.compat.create.core.world.block.composite.ICompositeKineticBlock", false, PetrolparkAvailability.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
