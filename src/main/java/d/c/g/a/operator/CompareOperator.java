/*
 * Base for ordering operators: apply hands both operands and this operator to
 * OperatorUtils.compare. Each subclass supplies one comparison per value type, and the helpers
 * below read the sign of a compareTo result.
 */
package d.c.g.a.operator;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class CompareOperator extends Operator {

    public abstract boolean compareLong(long val1, long val2);

    public abstract boolean compareDouble(double val1, double val2);

    public abstract boolean compareBigInteger(BigInteger val1, BigInteger val2);

    public abstract boolean compareDecimal(BigDecimal val1, BigDecimal val2);

    public abstract boolean compareString(String val1, String val2);

    /**
     * Only the sign matters, so a compareTo result of -3 makes isLess true and isEqual false.
     */
    public boolean isEqual(int i) {
        return i == 0;
    }

    public boolean isGreater(int i) {
        return i > 0;
    }

    public boolean isLess(int i) {
        return i < 0;
    }

    @Override
    public boolean apply(Object val1, Object val2) throws OperatorException {
        return OperatorUtils.compare(val1, val2, this);
    }

}
