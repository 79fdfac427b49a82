/*
 * The $re operator is true only when val1 is a String and its whole text matches val2, turned to a
 * string, as a regular expression.
 */
package d.c.g.a.operator;

public class RegexMatch extends Operator {

    @Override
    public String symbol() {
        return "$re";
    }


    @Override
    public boolean apply(Object val1, Object val2) {
        if (val1 == null || val2 == null) {
            return false;
        }

        if (!(val1 instanceof String)) {
            return false;
        }
        return OperatorUtils.stringValue(val1).matches(OperatorUtils.stringValue(val2));
    }
}
