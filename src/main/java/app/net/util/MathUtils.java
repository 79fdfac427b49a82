/*
 * Greatest common divisor by Euclid's remainder loop; B of zero throws ArithmeticException.
 */
package app.net.util;

public class MathUtils {
    // 最大公约数
    public static int gcd(int A, int B){
        while (true) {
            int r = A % B;
            if (r == 0) {
                return B;
            }
            A = B;
            B = r;
        }
    }
}
