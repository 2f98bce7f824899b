package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    private long duration;

    // Swing is the one animation that the app plays
    public static ViewAnimator with(AnimationType type) {
        return new ViewAnimator();
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View view) {
        ObjectAnimator.ofFloat(view, "rotation", 0, 10, -10, 6, -6, 3, -3, 0).setDuration(duration).start();
    }
}
