/*
 * A selector that never chooses: select returns null for any list and camera, and the single
 * raw-typed INSTANCE serves every element type.
 */
package camera.selector;

import java.util.List;

import camera.config.CandidateSelector;
import camera4.CameraInfo;

/**
 * 默认策略：不选择任何候选值，返回null。
 */
public class NoneSelector<T> implements CandidateSelector<T> {

    public static final NoneSelector INSTANCE = new NoneSelector();

    private NoneSelector() {
    }

    @Override
    public T select(List<T> candidates, CameraInfo cameraInfo) {
        return null;
    }
}
