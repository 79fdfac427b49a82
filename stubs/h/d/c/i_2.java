package h.d.c;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MTOP SDK's header event (MtopHeaderEvent), kept under the scrambled name the
 * code uses.
 */
public class i_2 {
    private final int code;
    private final Map<String, List<String>> headers;

    public i_2(int code, Map<String, List<String>> headers) {
        this.code = code;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeader() {
        return headers;
    }
}
