/*
 * The $ne operator: the negation of EqualOperator.apply, true exactly when equality fails.
 */
package d.c.g.a.operator;

public class NotEqual extends EqualOperator {
    @Override
    public boolean apply(Object val1, Object val2) {
        return !super.apply(val1, val2);
    }

    @Override
    public String symbol() {
        return "$ne";
    }
}
