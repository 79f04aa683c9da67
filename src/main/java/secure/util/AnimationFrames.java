/*
 * Holds fixed sequences of drawable resource IDs for frame-by-frame animations and hands them out
 * through a lazily created singleton. Each array lists one image set in frame order, and callers
 * receive the singleton's own arrays rather than copies, so writing into a returned array changes
 * what every later caller sees. randomFrames picks among four of the sets, while each of the three
 * getters always returns one fixed set.
 */
package secure.util;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.Random;

/**
 * Animation frames.
 *
 */

public class AnimationFrames {
    /**
     * The nested holder class is loaded only on the first getInstance call, and the JVM
     * initializes a class once, so a single instance is built without explicit locking.
     */
    private static class FrameHolder {
        private static AnimationFrames INSTANCE = new AnimationFrames();
    }

    public static AnimationFrames getInstance() {
        return FrameHolder.INSTANCE;
    }

    /**
     * Twenty frames, numbered 000 through 019; the only one of the four random sets that starts at
     * 000.
     */
    private int[] gougouFrames = new int[] {
            R.drawable.gougou000, R.drawable.gougou001, R.drawable.gougou002,
            R.drawable.gougou003, R.drawable.gougou004, R.drawable.gougou005,
            R.drawable.gougou006, R.drawable.gougou007, R.drawable.gougou008,
            R.drawable.gougou009, R.drawable.gougou010, R.drawable.gougou011,
            R.drawable.gougou012, R.drawable.gougou013, R.drawable.gougou014,
            R.drawable.gougou015, R.drawable.gougou016, R.drawable.gougou017,
            R.drawable.gougou018, R.drawable.gougou019
    };
    /**
     * Nineteen frames, 001 through 019, one fewer than the gougou set.
     */
    private int[] huoyanFrames = new int[] {
            R.drawable.huoyan001, R.drawable.huoyan002, R.drawable.huoyan003, R.drawable.huoyan004,
            R.drawable.huoyan005, R.drawable.huoyan006, R.drawable.huoyan007, R.drawable.huoyan008,
            R.drawable.huoyan009, R.drawable.huoyan010, R.drawable.huoyan011, R.drawable.huoyan012,
            R.drawable.huoyan013, R.drawable.huoyan014, R.drawable.huoyan015, R.drawable.huoyan016,
            R.drawable.huoyan017, R.drawable.huoyan018, R.drawable.huoyan019
    };
    /**
     * Nineteen frames, 001 through 019.
     */
    private int[] lunchuanFrames = new int[] {
            R.drawable.lunchuan001, R.drawable.lunchuan002, R.drawable.lunchuan003,
            R.drawable.lunchuan004, R.drawable.lunchuan005, R.drawable.lunchuan006,
            R.drawable.lunchuan007, R.drawable.lunchuan008, R.drawable.lunchuan009,
            R.drawable.lunchuan010, R.drawable.lunchuan011, R.drawable.lunchuan012,
            R.drawable.lunchuan013, R.drawable.lunchuan014, R.drawable.lunchuan015,
            R.drawable.lunchuan016, R.drawable.lunchuan017, R.drawable.lunchuan018,
            R.drawable.lunchuan019
    };
    /**
     * Nineteen frames, 001 through 019; the last of the four sets randomFrames can return.
     */
    private int[] taiyangFrames = new int[] {
            R.drawable.taiyang001, R.drawable.taiyang002, R.drawable.taiyang003,
            R.drawable.taiyang004, R.drawable.taiyang005, R.drawable.taiyang006,
            R.drawable.taiyang007, R.drawable.taiyang008, R.drawable.taiyang009,
            R.drawable.taiyang010, R.drawable.taiyang011, R.drawable.taiyang012,
            R.drawable.taiyang013, R.drawable.taiyang014, R.drawable.taiyang015,
            R.drawable.taiyang016, R.drawable.taiyang017, R.drawable.taiyang018,
            R.drawable.taiyang019
    };

    /**
     * Forty frames, 001 through 040, returned only by getAdFrames.
     */
    private int[] guanggaoFrames = new int[] {
            R.drawable.guanggao001, R.drawable.guanggao002, R.drawable.guanggao003,
            R.drawable.guanggao004, R.drawable.guanggao005, R.drawable.guanggao006,
            R.drawable.guanggao007, R.drawable.guanggao008, R.drawable.guanggao009,
            R.drawable.guanggao010, R.drawable.guanggao011, R.drawable.guanggao012,
            R.drawable.guanggao013, R.drawable.guanggao014, R.drawable.guanggao015,
            R.drawable.guanggao016, R.drawable.guanggao017, R.drawable.guanggao018,
            R.drawable.guanggao019, R.drawable.guanggao020, R.drawable.guanggao021,
            R.drawable.guanggao022, R.drawable.guanggao023, R.drawable.guanggao024,
            R.drawable.guanggao025, R.drawable.guanggao026, R.drawable.guanggao027,
            R.drawable.guanggao028, R.drawable.guanggao029, R.drawable.guanggao030,
            R.drawable.guanggao031, R.drawable.guanggao032, R.drawable.guanggao033,
            R.drawable.guanggao034, R.drawable.guanggao035, R.drawable.guanggao036,
            R.drawable.guanggao037, R.drawable.guanggao038, R.drawable.guanggao039,
            R.drawable.guanggao040
    };

    /**
     * Forty frames, 000 through 039, returned only by getStarFrames.
     */
    private int[] fiveStarsFrames = new int[] {
            R.drawable.fivestars000, R.drawable.fivestars001, R.drawable.fivestars002,
            R.drawable.fivestars003, R.drawable.fivestars004, R.drawable.fivestars005,
            R.drawable.fivestars006, R.drawable.fivestars007, R.drawable.fivestars008,
            R.drawable.fivestars009, R.drawable.fivestars010, R.drawable.fivestars011,
            R.drawable.fivestars012, R.drawable.fivestars013, R.drawable.fivestars014,
            R.drawable.fivestars015, R.drawable.fivestars016, R.drawable.fivestars017,
            R.drawable.fivestars018, R.drawable.fivestars019, R.drawable.fivestars020,
            R.drawable.fivestars021, R.drawable.fivestars022, R.drawable.fivestars023,
            R.drawable.fivestars024, R.drawable.fivestars025, R.drawable.fivestars026,
            R.drawable.fivestars027, R.drawable.fivestars028, R.drawable.fivestars029,
            R.drawable.fivestars030, R.drawable.fivestars031, R.drawable.fivestars032,
            R.drawable.fivestars033, R.drawable.fivestars034, R.drawable.fivestars035,
            R.drawable.fivestars036, R.drawable.fivestars037, R.drawable.fivestars038,
            R.drawable.fivestars039
    };

    /**
     * Forty frames, 001 through 040, returned only by getLoadingFrames.
     */
    private int[] jiazaiFrames = new int[] {
            R.drawable.jiazai001, R.drawable.jiazai002, R.drawable.jiazai003,
            R.drawable.jiazai004, R.drawable.jiazai005, R.drawable.jiazai006,
            R.drawable.jiazai007, R.drawable.jiazai008, R.drawable.jiazai009,
            R.drawable.jiazai010, R.drawable.jiazai011, R.drawable.jiazai012,
            R.drawable.jiazai013, R.drawable.jiazai014, R.drawable.jiazai015,
            R.drawable.jiazai016, R.drawable.jiazai017, R.drawable.jiazai018,
            R.drawable.jiazai019, R.drawable.jiazai020, R.drawable.jiazai021,
            R.drawable.jiazai022, R.drawable.jiazai023, R.drawable.jiazai024,
            R.drawable.jiazai025, R.drawable.jiazai026, R.drawable.jiazai027,
            R.drawable.jiazai028, R.drawable.jiazai029, R.drawable.jiazai030,
            R.drawable.jiazai031, R.drawable.jiazai032, R.drawable.jiazai033,
            R.drawable.jiazai034, R.drawable.jiazai035, R.drawable.jiazai036,
            R.drawable.jiazai037, R.drawable.jiazai038, R.drawable.jiazai039,
            R.drawable.jiazai040
    };

    /**
     * nextInt(5) yields 0 to 4 with equal chance; 0 to 3 map to the four sets in order and 4 falls
     * to the default, which also returns the gougou set, so gougou comes back two times in five
     * and each of the others one time in five.
     */
    public int[] randomFrames() {
        // A fresh Random is created on each call; no generator state is kept on the instance.
        Random r = new Random();
        int idx = r.nextInt(5);
        switch (idx) {
            case 0:
                return gougouFrames;
            case 1:
                return huoyanFrames;
            case 2:
                return lunchuanFrames;
            case 3:
                return taiyangFrames;
            default:
                return gougouFrames;
        }
    }

    /**
     * Returns the same array instance on every call; callers must not modify it.
     */
    public int[] getAdFrames() {
        return guanggaoFrames;
    }

    public int[] getStarFrames() {
        return fiveStarsFrames;
    }

    /**
     * As with the other getters no copy is made, so an animation stepping an index over this array
     * must stay within its 40 entries.
     */
    public int[] getLoadingFrames() {
        return jiazaiFrames;
    }
}
