package dev.nathan.createkineticstiers.config;

/**
 * Optional recipe-level kinetic requirements.
 *
 * <p>Negative values are clamped to zero; a field at zero counts as unset.
 *
 * @param extraSu    additional SU demand
 * @param rpmFloor   minimum RPM
 * @param rpmCeiling maximum RPM
 */
public record RecipeConstraint(float extraSu, float rpmFloor, float rpmCeiling) {

    public static final RecipeConstraint NONE = new RecipeConstraint(0, 0, 0);

    /**
     * Clamping makes negative input equal to zero, which the has* methods treat as unset: -5
     * becomes 0.
     */
    public RecipeConstraint {
        extraSu = Math.max(0f, extraSu);
        rpmFloor = Math.max(0f, rpmFloor);
        rpmCeiling = Math.max(0f, rpmCeiling);
    }

    public boolean hasExtraSu()      { return extraSu > 0f; }
    public boolean hasRpmFloor()     { return rpmFloor > 0f; }
    public boolean hasRpmCeiling()   { return rpmCeiling > 0f; }
    /**
     * True exactly when none of the has* methods is true.
     */
    public boolean isEmpty()         { return extraSu <= 0f && rpmFloor <= 0f && rpmCeiling <= 0f; }

    /** Copies the base constraint, replacing each field for which a non-null value is given. */
    public static RecipeConstraint merge(RecipeConstraint base, Float extraSu, Float rpmFloor, Float rpmCeiling) {
        // A null base merges onto NONE. Overrides still pass through the constructor, so an
        // override of -5 clamps to 0 and clears the base value rather than keeping it.
        RecipeConstraint b = base == null ? NONE : base;
        return new RecipeConstraint(
                extraSu != null ? extraSu : b.extraSu,
                rpmFloor != null ? rpmFloor : b.rpmFloor,
                rpmCeiling != null ? rpmCeiling : b.rpmCeiling
        );
    }
}
