/*
 * Gathers what a caller wants from a camera before a CameraConfigFactory turns it into a config:
 * camera filters, one selector per parameter kind (flash mode, focus mode, fps range, and preview,
 * picture and video size) and a zoom level. Every setter returns this for chaining. Selectors
 * start as the shared NoneSelector and their setters ignore null, so the selector getters never
 * return null. Zoom uses -1 as "not set" and only accepts values in [0,1].
 */
package camera.config;

import camera.params.FpsRange;
import sizing.Size;
import camera.selector.NoneSelector;
import java.util.List;

public class CameraConfigBuilder {

    //相机过滤器
    private List<CameraFilter> filters;
    //参数选择策略
    private CandidateSelector<String> flashModeSelector;
    private CandidateSelector<String> focusModeSelector;
    private CandidateSelector<FpsRange> fpsRangeSelector;
    private CandidateSelector<Size> previewSizeSelector;
    private CandidateSelector<Size> pictureSizeSelector;
    private CandidateSelector<Size> videoSizeSelector;

    // [0,1]
    private float zoom;

    /**
     * The same NoneSelector instance fills all six selector slots, so an untouched builder still
     * hands every slot a selector object.
     */
    public CameraConfigBuilder() {
        //默认使用这个策略
        this.pictureSizeSelector = NoneSelector.INSTANCE;
        this.previewSizeSelector = NoneSelector.INSTANCE;
        this.videoSizeSelector = NoneSelector.INSTANCE;
        this.flashModeSelector = NoneSelector.INSTANCE;
        this.focusModeSelector = NoneSelector.INSTANCE;
        this.fpsRangeSelector = NoneSelector.INSTANCE;
        // -1 lies outside the accepted [0,1] range, so it marks that no zoom level was chosen;
        // getZoom returns -1 until setZoom receives a valid value.
        this.zoom = -1;
    }

    /**
     * Returns null until setFilters is called.
     */
    public List<CameraFilter> getFilters() {
        return filters;
    }

    public CameraConfigBuilder setFilters(List<CameraFilter> filters) {
        this.filters = filters;
        return this;
    }

    public CameraConfigBuilder setScorer(CandidateScorer scorer) {

        return this;
    }

    public CandidateScorer getScorer() {
       return null;
    }

    public CameraConfigBuilder setFlashModeSelector(CandidateSelector<String> flashModeSelector) {

        // A null argument is ignored and the earlier selector stays, e.g. after
        // setFlashModeSelector(null) the getter still returns NoneSelector.INSTANCE or whatever
        // was set before; the other selector setters follow the same rule.
        if (null != flashModeSelector) {
            this.flashModeSelector = flashModeSelector;
        }

        return this;
    }

    public CandidateSelector<String> getFlashModeSelector() {

        return flashModeSelector;
    }

    public CameraConfigBuilder setFocusModeSelector(CandidateSelector<String> focusModeSelector) {

        if (null != focusModeSelector) {
            this.focusModeSelector = focusModeSelector;
        }

        return this;
    }

    public CandidateSelector<String> getFocusModeSelector() {

        return focusModeSelector;
    }

    public CameraConfigBuilder setFpsRangeSelector(CandidateSelector<FpsRange> fpsRangeSelector) {

        if (null != fpsRangeSelector) {
            this.fpsRangeSelector = fpsRangeSelector;
        }

        return this;
    }

    public CandidateSelector<FpsRange> getFpsRangeSelector() {
        return fpsRangeSelector;
    }

    public CameraConfigBuilder setPreviewSizeSelector(CandidateSelector<Size> previewSizeSelector) {
        if (null != previewSizeSelector) {
            this.previewSizeSelector = previewSizeSelector;
        }

        return this;
    }

    public CandidateSelector<Size> getPreviewSizeSelector() {
        return previewSizeSelector;
    }

    public CameraConfigBuilder setPictureSizeSelector(CandidateSelector<Size> pictureSizeSelector) {
        if (null != pictureSizeSelector) {
            this.pictureSizeSelector = pictureSizeSelector;
        }

        return this;
    }

    public CandidateSelector<Size> getPictureSizeSelector() {
        return pictureSizeSelector;
    }

    public CameraConfigBuilder setVideoSizeSelector(CandidateSelector<Size> videoSizeSelector) {
        if (null != videoSizeSelector) {
            this.videoSizeSelector = videoSizeSelector;
        }

        return this;
    }

    public CandidateSelector<Size> getVideoSizeSelector() {
        return videoSizeSelector;
    }

    public float getZoom() {
        return zoom;
    }

    public CameraConfigBuilder setZoom(float zoom) {
        // Both ends are inclusive: 0 and 1 are stored, while 1.5f or -0.2f leave the old value in
        // place; NaN fails both comparisons and is dropped too.
        if (0 <= zoom && 1 >= zoom) {
            this.zoom = zoom;
        }
        return this;
    }
}
