package secure.model;

/**
 * Reply envelope of every API call: code, message, encrypted data and the refresh interval in
 * seconds.
 */
public class BaseResponseModel {
    /**
     * Getters only; nothing in this class sets these fields.
     */
    private int c;
    private String m;
    private String d;
    private int w;

    public int getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    public String getD() {
        return d;
    }

    public int getW() {
        return w;
    }
}
