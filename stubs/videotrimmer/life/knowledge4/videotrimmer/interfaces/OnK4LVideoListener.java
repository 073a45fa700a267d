// Stand-in for K4LVideoTrimmer's OnK4LVideoListener (life.knowledge4.videotrimmer.interfaces), written from this project's callers.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
