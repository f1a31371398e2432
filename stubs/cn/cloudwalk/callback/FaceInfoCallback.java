// Stand-in for the face-box callback of the cloudwalk face-liveness SDK.
package cn.cloudwalk.callback;

import cn.cloudwalk.jni.FaceInfo;

public interface FaceInfoCallback {

	void detectFaceInfo(FaceInfo[] infos, int faceCount);
}
