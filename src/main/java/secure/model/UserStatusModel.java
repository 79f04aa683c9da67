/*
 * Read-only value object for a user status reply: a count, six feature switches, an expiry and a
 * type. Nothing in the class sets a field, so each getter returns what was filled in from outside,
 * or the Java default of 0 or false.
 */
package secure.model;

/**
 * User status from the server; s_expiry is in seconds since the epoch.
 */
public class UserStatusModel {
    private int r_secs;
    private boolean enable_rate;
    private boolean enable_signin;
    private boolean enable_facebook_share;
    private boolean enable_feedback_bonus;
    private boolean enable_rewarded_video;
    private boolean enable_ad;
    /**
     * Held as a long, since seconds since the epoch outgrow the int range of 2^31−1.
     */
    private long s_expiry;
    private int type;

    public int getR_secs() {
        return r_secs;
    }

    public boolean isEnable_rate() {
        return enable_rate;
    }

    public boolean isEnable_signin() {
        return enable_signin;
    }

    public boolean isEnable_facebook_share() {
        return enable_facebook_share;
    }

    public boolean isEnable_feedback_bonus() {
        return enable_feedback_bonus;
    }

    public boolean isEnable_rewarded_video() {
        return enable_rewarded_video;
    }

    public boolean isEnable_ad() {
        return enable_ad;
    }

    public long getS_expiry() {
        return s_expiry;
    }

    public int getType() {
        return type;
    }
}
