/*
 * Process-wide singleton holding one boolean that starts false, created by the holder class on the
 * first getInstance call.
 */
package app.holder;

public class SharedFlag {

    private boolean flag = false;

    private SharedFlag() {}

    public static SharedFlag getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean getFlag() {
        return flag;
    }

    private static class InstanceHolder {
        private static final SharedFlag INSTANCE = new SharedFlag();
    }
}
