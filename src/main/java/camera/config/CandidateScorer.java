package camera.config;

import camera4.CameraInfo;

/**
 * 用来对一个camera parameter候选参数的值进行打分
 */

public interface CandidateScorer {

    /**
     * 给候选值打分
     * @param cameraInfo 相机信息
     * @param candidateHashCode 候选值的hashcode
     * @return 候选值的分数
     */
    int scoreCandidate(CameraInfo cameraInfo, int candidateHashCode);
}
