package us.zoom.proguard;

import com.belrozo.videobox.util.VideoAudioPolicy;

/**
 * Checks a stored setting of the primary video's quality.
 */
public class PrimaryVideoQualityValidator {
    public static boolean isValid(int quality) {
        return quality == VideoAudioPolicy.QUALITY_LOW || quality == VideoAudioPolicy.QUALITY_HIGH;
    }
}
