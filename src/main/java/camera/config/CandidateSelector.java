/*
 * Strategy picking one value out of a candidate list, given camera information.
 */
package camera.config;

import camera4.CameraInfo;
import java.util.List;

public interface CandidateSelector<T> {

    T select(List<T> candidates, CameraInfo cameraInfo);
}
