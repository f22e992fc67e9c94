/*
 * Value holder for the options a camera reports as available: frame-rate ranges, preview, picture
 * and video sizes, flash and focus modes, a default size and whether zoom works. Each setter
 * stores the reference it is given and returns this, so calls can be chained on one instance.
 * Every list stays null until its setter runs.
 */
package camera.config;

import camera.params.FpsRange;
import sizing.Size;
import java.util.List;

/**
 * 候选参数
 */

public class CameraCandidates {

    private List<FpsRange> fpsRanges;
    /**
     * Single size kept apart from the size lists; nothing here checks that it appears in any of
     * them.
     */
    private Size defaultSize;
    private List<String> flashModes;
    private List<String> focusModes;
    private List<Size> pictureSizes;
    private List<Size>  previewSizes;
    private List<Size>  videoSizes;

    /**
     * Starts false, so a camera whose zoom support is never recorded reads as not zoomable.
     */
    private boolean zoomSupported = false;

    public List<FpsRange> getFpsRanges() {
        return fpsRanges;
    }

    public CameraCandidates setFpsRanges(List<FpsRange> fpsRanges) {
        this.fpsRanges = fpsRanges;
        return this;
    }

    public CameraCandidates setDefaultSize(Size size) {
        this.defaultSize = size;
        return this;
    }

    public Size getDefaultSize() {
        return defaultSize;
    }

    public List<String> getFlashModes() {
        return flashModes;
    }

    public CameraCandidates setFlashModes(List<String> flashModes) {
        this.flashModes = flashModes;
        return this;
    }

    public List<String> getFocusModes() {
        return focusModes;
    }

    public CameraCandidates setFocusModes(List<String> focusModes) {
        this.focusModes = focusModes;
        return this;
    }

    public List<Size> getPictureSizes() {
        return pictureSizes;
    }

    public CameraCandidates setPictureSizes(List<Size> pictureSizes) {
        this.pictureSizes = pictureSizes;
        return this;
    }

    public List<Size> getPreviewSizes() {
        return previewSizes;
    }

    public CameraCandidates setPreviewSizes(List<Size> previewSizes) {
        this.previewSizes = previewSizes;
        return this;
    }

    public List<Size> getVideoSizes() {
        return videoSizes;
    }

    public CameraCandidates setVideoSizes(List<Size> videoSizes) {
        this.videoSizes = videoSizes;
        return this;
    }

    public CameraCandidates setZoomSupported(boolean isSupported) {
        this.zoomSupported = isSupported;
        return this;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }
}
