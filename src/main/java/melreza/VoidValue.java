package melreza;

/**
 * A stateless singleton marker object.
 */
public final class VoidValue {

    public static final VoidValue INSTANCE;

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private VoidValue() {
    }

    static {
        VoidValue voidValue = new VoidValue();
        INSTANCE = voidValue;
    }
}
