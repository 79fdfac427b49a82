/*
 * 2D vector helpers on two-element float arrays, where each vector method returns 0 when an
 * argument is null or not of length 2, plus a mapping of [0, 1] onto [-1, 1].
 */
package app.media.util3;

public class VectorMath {
    public static float cross2D(float[] a, float[] b) {
        if (a == null || b == null|| a.length != 2 || b.length != 2)
            return 0;
        return (a[0] * b[1] - a[1] * b[0]);
    }

    public static float signedAngleDegrees(float[] a, float[] b) {
        return (float) Math.toDegrees(signedAngleRadians(a, b));
    }

    // Angle from a to b in [0, 2*PI), using the cross product's sign to pick the side
    public static float signedAngleRadians(float[] a, float[] b) {
        if (a == null || b == null|| a.length != 2 || b.length != 2)
            return 0;

        float k = cross2D(a, b);
        float angle = angleBetween(a,b);
        // A positive cross product maps the angle to 2*PI minus it: a=(1,0), b=(0,1) gives cross 1
        // and angle PI/2, so the result is 3*PI/2.
        return  (k > 0) ?  (float) (Math.PI * 2.0 - angle) : angle;
    }

    public static float angleBetween(float[] a, float[] b) {
        if (a == null || b == null|| a.length != 2 || b.length != 2)
            return 0;

        // A zero-length vector makes the divisor zero, so cos and the returned angle are NaN.
        double dot = a[0]*b[0] + a[1]*b[1];
        double cos = dot * 1.0 / (Math.sqrt(Math.pow(a[0], 2) + Math.pow(a[1], 2)) *
                Math.sqrt(Math.pow(b[0], 2) + Math.pow(b[1], 2)));
        // acos returns an angle in [0, PI], so this gives the unsigned angle between the vectors.
        float angle = (float) Math.acos(cos);
        return angle;
    }

    // Maps [0, 1] to [-1, 1]
    public static float normalizeToSigned(float x) {
        float sign = 1;
        // Example: 0.75 becomes 2*0.25 = 0.5 and 0.25 becomes -2*0.25 = -0.5; 0.5 takes the else
        // branch and gives negative zero, 0 gives -1 and 1 gives 1.
        if(x > 0.5) {
            sign = 1;
            x -= 0.5f;
        } else {
            sign = -1;
            x = 0.5f - x;
        }
        return sign * 2 * x;
    }

}
