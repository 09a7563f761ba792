/*
 * Same check as for the primary video: only the low and high levels pass, and any other int is
 * rejected.
 */
package us.zoom.proguard;

import com.belrozo.videobox.util.VideoAudioPolicy;

/**
 * Checks a stored setting of the secondary (gallery) videos' quality.
 */
public class SecondaryVideoQualityValidator {
    public static boolean isValid(int quality) {
        return quality == VideoAudioPolicy.QUALITY_LOW || quality == VideoAudioPolicy.QUALITY_HIGH;
    }
}
