/*
 * Declares a single get method returning a Camera2 with no type argument.
 */
package camera4;

public interface CameraProvider {

   Camera2 get();
}
