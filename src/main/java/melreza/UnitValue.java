package melreza;

/**
 * The Unit type has only one instance, {@link #INSTANCE},
 * used to represent the result of computations which do
 * not yield an interesting value.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE;

    /**
     * The private constructor keeps INSTANCE, built in the static block, as the only instance.
     */
    private UnitValue() {
    }

    static {
        UnitValue unitValue = new UnitValue();
        INSTANCE = unitValue;
    }

    @Override
    public String toString() {
        // Prints as kotlin.Unit, the same string as Kotlin's Unit.
        return "kotlin.Unit";
    }
}
