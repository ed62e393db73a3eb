package unnamed;

import android.animation.TimeInterpolator;

public class Interpolators {

  /**
   * Maps an elapsed fraction of an animation to an interpolated fraction.
   */
  public interface Interpolator extends TimeInterpolator {
    @Override
    float getInterpolation(float input);
  }

  public static final Interpolator LINEAR = new Interpolator() {
    @Override
    public float getInterpolation(float input) {
      return input;
    }
  };

  public static final Interpolator BOUNCE_IN = new Interpolator() {
    @Override
    public float getInterpolation(float input) {
        // Mirrors BOUNCE_OUT in both time and value, so the bounces come first and the curve still
        // ends at 1.
        return 1.0f - BOUNCE_OUT.getInterpolation(1.0f - input);
    }
  };

  public static final Interpolator BOUNCE_OUT = new Interpolator() {
    @Override
    public float getInterpolation(float t) {
        // four parabolic arcs, each landing a little higher than the last
        if (t < 0.36363637f) return bounce(t);
        else if (t < 0.72727275f) return bounce(t - 0.54545456f) + 0.75f;
        else if (t < 0.90909094f) return bounce(t - 0.8181818f) + 0.9375f;
        else return bounce(t - 0.95454544f) + 0.984375f;
    }
    
    private float bounce(float t) {
        return 7.5625f * t * t;
    }
  };
}
