/*
 * Mutable result of a login attempt: a type tag such as "alipay_fast_login", an integer result,
 * and optionally a token and extra or a throwable. Each constructor sets only its own fields and
 * leaves the rest null.
 */
package social.event;

public class LoginEvent {

    /**
     * Values set in the login code: 1 when the user cancels Alipay auth (status 6001), 2 when the
     * auth-info request fails, and otherwise the parsed Alipay resultStatus.
     */
    public int result;
    public String type;
    public String token;
    public String extra;
    public Throwable throwable;

    public LoginEvent(String type, int result) {
        this.type = type;
        this.result = result;
    }

    public LoginEvent(String type, int result, Throwable throwable) {
        this.type = type;
        this.result = result;
        this.throwable = throwable;
    }

    public LoginEvent(String type, int result, String token, String extra) {
        this.type = type;
        this.result = result;
        this.token = token;
        this.extra = extra;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
