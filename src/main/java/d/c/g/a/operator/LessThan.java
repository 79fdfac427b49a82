/*
 * The $lt operator, with strict less-than for numbers and lexicographic order for strings.
 */
package d.c.g.a.operator;

import java.math.BigDecimal;
import java.math.BigInteger;

public class LessThan extends CompareOperator {

    @Override
    public boolean compareLong(long val1, long val2) {
        return val1 < val2;
    }

    @Override
    public boolean compareDouble(double val1, double val2) {
        return val1 < val2;
    }

    @Override
    public boolean compareBigInteger(BigInteger val1, BigInteger val2) {
        return isLess(val1.compareTo(val2));
    }

    @Override
    public boolean compareDecimal(BigDecimal val1, BigDecimal val2) {
        return isLess(val1.compareTo(val2));
    }

    @Override
    public boolean compareString(String val1, String val2) {
        // Strings compare char by char, so "10" is less than "9" because '1' comes before '9'.
        return val1.compareTo(val2) < 0;
    }

    @Override
    public String symbol() {
        return "$lt";
    }


    @Override
    public boolean apply(Object val1, Object val2) throws OperatorException {
        // The same reference, or two nulls, is never less than itself, so false comes back before
        // any type dispatch.
        if (val1==val2){
            return false;
        }

        // A single null operand can't be ordered and gives false.
        if (val1 == null || val2 == null) {
            return false;
        }
        return super.apply(val1,val2);
    }
}
