/*
 * Declares one no-argument, no-result method for callers to run some action.
 */
package clip;

public interface Executable {

    void execute();

}
