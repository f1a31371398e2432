// Stand-in for the face box record of the cloudwalk face-liveness SDK; the project reads none of
// its members.
package cn.cloudwalk.jni;

public class FaceInfo {
}
