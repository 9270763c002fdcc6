/*
 * Names the Lottie animations kept as raw resources, each constant holding the R.raw id of the
 * same name.
 */
package app.resources;

/** The Lottie animations in res/raw. */
public final class LottieRes {
    public static final int about_me_confetti = R.raw.about_me_confetti;
    /**
     * The names are sorted as text, so anim_badge_10 comes before anim_badge_2.
     */
    public static final int anim_badge_10 = R.raw.anim_badge_10;
    public static final int anim_badge_2 = R.raw.anim_badge_2;
    public static final int anim_badge_20 = R.raw.anim_badge_20;
    public static final int anim_badge_5 = R.raw.anim_badge_5;
    public static final int anim_badge_50 = R.raw.anim_badge_50;
    public static final int anim_crown_10 = R.raw.anim_crown_10;
    public static final int anim_crown_20 = R.raw.anim_crown_20;
    public static final int anim_crown_50 = R.raw.anim_crown_50;
    public static final int ideal_confetti = R.raw.ideal_confetti;
    public static final int newpw = R.raw.newpw;
}
