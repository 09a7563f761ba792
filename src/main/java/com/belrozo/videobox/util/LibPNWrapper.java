/*
 * Wraps libphonenumber to parse, format, compare and serialize phone numbers, and to test for
 * emergency numbers. parseNumber is the shared core: the formatters, both isNumberMatched
 * overloads' six-argument form, isValidPhoneNumber and getPhoneNumberProto all go through it, each
 * choosing whether short numbers and digit padding are accepted. The cc argument may be either a
 * numeric country calling code or a region code. formatE123 and formatE164 share a static
 * concurrent cache of results. setMyCountryCode clears that cache when the user's codes change,
 * because the national-versus-international choice in formatE123 depends on sMyCountryCode.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;
import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.androidlib.services.ExceptionDump;
import us.zoom.androidlib.services.ZmContextServices;
import us.zoom.androidlib.util.ZMLog;

public class LibPNWrapper {

    /**
     * libphonenumber's unknown-region code; parsing under it succeeds only for numbers that carry
     * their own country code, such as those starting with +.
     */
    private static final String UNKNOWN_REGION = "ZZ";
    /**
     * Compared in formatE123 to decide when to use national format; both fields start at 0 until
     * setMyCountryCode runs.
     */
    private static int sMyCountryCode = 0;
    private static int sMyAreaCode = 0;

    /**
     * Maps getCacheKey strings to formatted results; entries are never evicted individually, only
     * cleared as a whole by setMyCountryCode.
     */
    private final static ConcurrentHashMap<String, String> sFormattedNumberCache = new ConcurrentHashMap<>();
    /**
     * Custom national layouts for country code 1, applied by format() only when its useUSFormat
     * flag is set.
     */
    private final static List<Phonemetadata.NumberFormat> sUSNumberFormat = new ArrayList<>();

    private static final String TAG = LibPNWrapper.class.getSimpleName();

    /**
     * Joins all five inputs so E.123 and E.164 results for the same number never collide; e.g.
     * ("8051234567", "1", null, true, false) gives "8051234567,1,null,1,0", since String.format
     * prints null as "null".
     */
    private static String getCacheKey(String num, String cc, String ac, boolean e123, boolean national) {
        return String.format("%s,%s,%s,%s,%s", num, cc, ac, e123 ? "1" : "0", national ? "1" : "0");
    }

    static {
        // Ten-digit layout, e.g. 8051234567 becomes "(805) 123-4567".
        sUSNumberFormat.add(Phonemetadata.NumberFormat
                .newBuilder()
                .setPattern("(\\d{3})(\\d{3})(\\d{4})")
                .setFormat("($1) $2-$3")
        );

        // Seven-digit layout, e.g. 1234567 becomes "123-4567"; formatByPattern uses the first
        // entry whose pattern matches the whole national number.
        sUSNumberFormat.add(Phonemetadata.NumberFormat
                .newBuilder()
                .setPattern("(\\d{3})(\\d{4})")
                .setFormat("$1-$2")
        );
    }

    /**
     * formatE164 passes useUSFormat false, so E.164 output always comes from the library's
     * standard formatting.
     */
    private static String format(Phonenumber.PhoneNumber number,
                                 final PhoneNumberUtil.PhoneNumberFormat format,
                                 boolean useUSFormat) {
        if (useUSFormat && number.getCountryCode() == 1 && sUSNumberFormat != null) {
            return PhoneNumberUtil.getInstance().formatByPattern(number, format, sUSNumberFormat);
        }

        return PhoneNumberUtil.getInstance().format(number, format);
    }

    /**
     * Returns early when neither value changed, so repeated calls with the same codes keep the
     * cache warm.
     */
    public static void setMyCountryCode(int cc, int ac) {
        if (LibPNWrapper.sMyCountryCode == cc && LibPNWrapper.sMyAreaCode == ac) {
            return;
        }
        LibPNWrapper.sMyCountryCode = cc;
        LibPNWrapper.sMyAreaCode = ac;
        sFormattedNumberCache.clear();
    }

    /**
     * Get formatted phone number similar to:+86 1234 56 / (805) 123-4567
     */
    public static String formatE123(String num, String cc, String ac) {
        // With needNational false, national format is used only for numbers in the user's own
        // country or numbers parsed without an explicit country code.
        return formatE123(num, cc, ac, false);
    }

    /**
     * Returns "" for empty or unparseable input; an empty cached value counts as a miss, so
     * failures are recomputed each time.
     */
    public static String formatE123(String num, String cc, String ac, boolean needNational) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        String result = getFormattedNumberFromCache(num, cc, ac, true, needNational);
        if (!TextUtils.isEmpty(result)) {
            ZMLog.i(TAG, "formatE123, cache hit: result=%s, num=%s, cc=%s, ac=%s, national=%b", result, num, cc, ac, needNational);
            return result;
        }
        // shortNumber true skips the possible-number fallbacks and the padding step, so only valid
        // full or short numbers get formatted.
        Phonenumber.PhoneNumber phoneNumber = parseNumber(num, cc, ac, true, false);
        if (phoneNumber == null) {
            return "";
        }
        // FROM_DEFAULT_COUNTRY means the country code came from cc rather than from a + prefix.
        // Example: with sMyCountryCode 1, "+1 805 123 4567" becomes "(805) 123-4567", while a +86
        // number keeps its international "+86 …" form.
        result = (needNational || phoneNumber.getCountryCode() == sMyCountryCode ||
                phoneNumber.getCountryCodeSource() == Phonenumber.PhoneNumber.CountryCodeSource.FROM_DEFAULT_COUNTRY)
                ? format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL, true)
                : format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL, true);
        putFormattedNumberToCache(num, cc, ac, true, needNational, result);
        ZMLog.i(TAG, "formatE123, num:%s, cc:%s, ac:%s, national=%b, result:%s", num, cc, ac, needNational, result);
        return result;
    }

    public static String formatE164(String num, String cc, String ac) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        String result = getFormattedNumberFromCache(num, cc, ac, false, false);
        if (!TextUtils.isEmpty(result)) {
            ZMLog.i(TAG, "formatE164, cache hit: result=%s, num=%s, cc=%s, ac=%s", result, num, cc, ac);
            return result;
        }

        // Padding is allowed here, so digit strings that fail every validity check can still
        // produce an E.164 result if a country code is known.
        Phonenumber.PhoneNumber phoneNumber = parseNumber(num, cc, ac, false, true);
        // A padded number built under the unknown region has no country code, so it yields ""
        // instead of a malformed E.164 string.
        if (phoneNumber != null && phoneNumber.hasCountryCode()) {
            result = format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164, false);
            putFormattedNumberToCache(num, cc, ac, false, false, result);
            ZMLog.i(TAG, "formatE164, num:%s, cc:%s, ac:%s result:%s", num, cc, ac, result);
            return result;
        }

        return "";
    }

    /**
     * Returns null for an empty num; the callers already reject empty input, so this guard only
     * matters for new callers.
     */
    private static String getFormattedNumberFromCache(String num, String cc, String ac, boolean e123, boolean national) {
        if (TextUtils.isEmpty(num)) {
            return null;
        }
        String key = getCacheKey(num, cc, ac, e123, national);
        return sFormattedNumberCache.get(key);
    }

    private static void putFormattedNumberToCache(String num, String cc, String ac, boolean e123, boolean national, String result) {
        if (TextUtils.isEmpty(num)) {
            return;
        }
        String key = getCacheKey(num, cc, ac, e123 , national);
        sFormattedNumberCache.put(key, result);
    }

    /**
     * Tries several stages in order and stops at the first that produces a number: parse num in
     * the region; parse area code plus num; then, unless shortNumber is set, accept a merely
     * possible number from either parse; finally, if allowPadding is set, build a number from the
     * raw digits. Returns null if every stage fails.
     */
    public static Phonenumber.PhoneNumber parseNumber(String num, String cc, String ac, boolean shortNumber, boolean allowPadding) {
        if (TextUtils.isEmpty(num)) {
            return null;
        }
        String region = UNKNOWN_REGION;
        // A null area code is treated as absent.
        String areacode = ac == null ? "" : ac;
        Phonenumber.PhoneNumber phoneNumber = null;
        Phonenumber.PhoneNumber phoneNumber1 = null;
        boolean isValid = false;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        ShortNumberInfo shortNumberInfo = ShortNumberInfo.getInstance();
        boolean matched = false;
        boolean isTooLong = false;
        // Numbers written with letters are rejected before any parsing.
        if (phoneNumberUtil.isAlphaNumber(num)) {
            return null;
        }
        // A numeric cc is a calling code and is mapped to its main region, e.g. "1" to "US" and
        // "44" to "GB", and an unknown code to "ZZ". Any other text is used directly as a region
        // code.
        if (!TextUtils.isEmpty(cc)) {
            if (TextUtils.isDigitsOnly(cc)) {
                try {
                    // Throws for values beyond int range; the exception is logged and dumped, and
                    // region stays "ZZ".
                    int temp = Integer.parseInt(cc);
                    region = phoneNumberUtil.getRegionCodeForCountryCode(temp);
                } catch (Exception ex) {
                    ZMLog.e(TAG, ex, "[parseNumber]parseInt: %s, num:%s, cc:%s, ac:%s", ex.getMessage(), num, cc, areacode);
                    ExceptionDump exceptionDump = ZmContextServices.getInstance().getService(ExceptionDump.class);
                    if (exceptionDump != null) {
                        String exceptionTag = TAG + " [parseNumber]parseInt: %s, num:%s, cc:%s, ac:%s";
                        exceptionDump.dumpException(Thread.currentThread(), ex, exceptionTag, ex.getMessage(), num, cc, areacode);
                    }
                }
            } else {
                region = cc;
            }
        }
        // Uppercasing lets region codes such as "us" work with the library's lookup.
        region = region.toUpperCase(Locale.US);
        try {
            // Keeping the raw input matters because getPhoneNumberProto copies it into the proto.
            // Only this first parse sets matched, and matched is what skips the area-code attempt.
            phoneNumber = phoneNumberUtil.parseAndKeepRawInput(num, region);
            if (phoneNumberUtil.isValidNumber(phoneNumber) || shortNumberInfo.isValidShortNumber(phoneNumber)) {
                isValid = true;
                matched = true;
            }
        } catch (NumberParseException e) {
            // A TOO_LONG failure is recorded so that the padding stage below is skipped.
            isTooLong = e.getErrorType() == NumberParseException.ErrorType.TOO_LONG;
            ZMLog.i(TAG, "parseNumber1: %s, num:%s, cc:%s, ac:%s", e.getMessage(), num, region, areacode);
        }

        // Example: num "1234567" with ac "805" and region US is retried as "8051234567". On
        // success, phoneNumber1 is cleared so the later possible-number check does not reconsider
        // it.
        if (!TextUtils.isEmpty(areacode) && !matched) {
            try {
                phoneNumber1 = phoneNumberUtil.parseAndKeepRawInput(areacode + num, region);
                if (phoneNumberUtil.isValidNumber(phoneNumber1) || shortNumberInfo.isValidShortNumber(phoneNumber1)) {
                    isValid = true;
                    phoneNumber = phoneNumber1;
                    phoneNumber1 = null;
                }
            } catch (NumberParseException e) {
                ZMLog.i(TAG, "parseNumber2: %s, num:%s, cc:%s, ac:%s", e.getMessage(), num, region, areacode);
            }
        }

        // Possible-number fallback for the first parse. INVALID_COUNTRY_CODE is also accepted
        // here, and a number that fails is set to null so it can't be returned.
        if (!isValid && !shortNumber && phoneNumber != null) {
            PhoneNumberUtil.ValidationResult ret = phoneNumberUtil.isPossibleNumberWithReason(phoneNumber);
            if (ret == PhoneNumberUtil.ValidationResult.IS_POSSIBLE
                    || ret == PhoneNumberUtil.ValidationResult.IS_POSSIBLE_LOCAL_ONLY
                    || ret == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE
                    || shortNumberInfo.isPossibleShortNumber(phoneNumber)) {
                isValid = true;
            } else {
                phoneNumber = null;
            }
        } else if (!isValid) {
            phoneNumber = null;
        }

        // Runs only when the first parse was not accepted, and gives the area-code parse the same
        // leniency.
        if (!isValid && !shortNumber && phoneNumber1 != null) {
            PhoneNumberUtil.ValidationResult ret = phoneNumberUtil.isPossibleNumberWithReason(phoneNumber1);
            if (ret == PhoneNumberUtil.ValidationResult.IS_POSSIBLE
                    || ret == PhoneNumberUtil.ValidationResult.IS_POSSIBLE_LOCAL_ONLY
                    || ret == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE
                    || shortNumberInfo.isPossibleShortNumber(phoneNumber1)) {
                isValid = true;
                phoneNumber = phoneNumber1;
            }
        }

        // Last resort, used only with allowPadding: normalizeDigitsOnly keeps only digits, e.g.
        // "(012) 34" becomes "01234".
        if (!isValid && !shortNumber && allowPadding && !isTooLong) {
            phoneNumber = new Phonenumber.PhoneNumber();
            num = PhoneNumberUtil.normalizeDigitsOnly(num);
            String nationalNumber = "";
            int internalLeadingZeroesCount = 0;
            if (!TextUtils.isEmpty(num)) {
                // The country code is set only for a known region; otherwise it stays unset and
                // formatE164 rejects the result.
                if (!UNKNOWN_REGION.equals(region)) {
                    phoneNumber.setCountryCode(phoneNumberUtil.getCountryCodeForRegion(region));
                }
                nationalNumber = num;
                char[] inputCharArray = nationalNumber.toCharArray();
                // The count is the index of the first non-zero digit, e.g. "00123" gives 2 leading
                // zeros and national number 123. For an all-zero string the loop never breaks, so
                // the count stays 0.
                for (int index = 0; index < inputCharArray.length; ++index) {
                    if (inputCharArray[index] != '0') {
                        internalLeadingZeroesCount = index;
                        break;
                    }
                }
                try {
                    // Digit strings too long for a long make parseLong throw, leaving isValid
                    // false so null is returned.
                    phoneNumber.setNationalNumber(Long.parseLong(nationalNumber));
                    isValid = true;
                } catch (Exception ignore) {

                }
                if (internalLeadingZeroesCount > 0) {
                    phoneNumber.setNumberOfLeadingZeros(internalLeadingZeroesCount);
                    phoneNumber.setItalianLeadingZero(true);
                } else {
                    phoneNumber.clearNumberOfLeadingZeros();
                    phoneNumber.clearItalianLeadingZero();
                }
            }
            // num is reassigned only so the log line below shows the digits that were used.
            num = nationalNumber;
        }

        ZMLog.i(TAG, "parseNumber result:%b, num:%s, cc:%s, ac:%s", isValid, num, region, areacode);
        return isValid ? phoneNumber : null;
    }

    /**
     * No padding, but merely possible numbers and possible short numbers still count as valid.
     */
    public static boolean isValidPhoneNumber(String num, String cc, String ac) {
        return parseNumber(num, cc, ac, false, false) != null;
    }

    /**
     * If num parses, the check uses the region of num's own country code and its national digits,
     * with any leading zeros restored. If parsing fails, the raw num and the given region are
     * checked instead.
     */
    public static boolean isEmergencyNumber(String num, String region) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }

        if (!TextUtils.isEmpty(region)) {
            if (TextUtils.isDigitsOnly(region)) {
                try {
                    int temp = Integer.parseInt(region);
                    // An unknown calling code maps to "ZZ", which is then used as the region.
                    region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(temp);
                } catch (NumberFormatException e) {
                    ZMLog.e(TAG, e, "[isEmergencyNumber] parseInt,%s,%s", num, region);
                    ExceptionDump exceptionDump = ZmContextServices.getInstance().getService(ExceptionDump.class);
                    if (exceptionDump != null) {
                        String exceptionTag = TAG + "[isEmergencyNumber] parseInt";
                        exceptionDump.dumpException(Thread.currentThread(), e, exceptionTag);
                    }
                    region = UNKNOWN_REGION;
                }
            }
        } else {
            region = UNKNOWN_REGION;
        }
        String way = region.toUpperCase(Locale.US);
        try {
            Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parseAndKeepRawInput(num, way);
            if (pn.hasCountryCode()) {
                way = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(pn.getCountryCode());
                StringBuilder number = new StringBuilder();
                if (pn.isItalianLeadingZero()) {
                    for (int index = 0; index < pn.getNumberOfLeadingZeros(); ++index) {
                        number.append('0');
                    }
                }
                number.append(pn.getNationalNumber());
                num = number.toString();
            }
        } catch (NumberParseException e) {
            ZMLog.e(TAG, e, "[isEmergencyNumber] parseAndKeepRawInput, %s, %s", num != null ? num : "num is null", way);
            ExceptionDump exceptionDump = ZmContextServices.getInstance().getService(ExceptionDump.class);
            if (exceptionDump != null) {
                String exceptionTag = TAG + " [isEmergencyNumber] parseAndKeepRawInput";
                exceptionDump.dumpException(Thread.currentThread(), e, exceptionTag);
            }
        }

        boolean result = ShortNumberInfo.getInstance().isEmergencyNumber(num, way);
        if (!result) {
            // Extra cases on top of the library check: "911" counts only when the region is PE,
            // and "933" only when it is US.
            result = "911".equals(num) ? "PE".equals(way) : "933".equals(num) && "US".equals(way);
        }
        ZMLog.i(TAG, "isEmergencyNumber, num:%s, cc:%s, result:%b", num, way, result);
        return result;
    }

    /**
     * @return 1 invalid; 0 matched; 2 not matched
     */
    public static int isNumberMatched(String num1, String num2, String cc1, String ac1, String cc2, String ac2) {
        // Every branch below assigns ret, so -1 is never returned.
        int ret = -1;

        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return 1;
        }

        if (TextUtils.equals(num1, num2) && TextUtils.equals(cc1, cc2) && TextUtils.equals(ac1, ac2)) {
            return 0;
        }

        Phonenumber.PhoneNumber phoneNumber1 = parseNumber(num1, cc1, ac1, false, true);
        if (phoneNumber1 != null) {
            Phonenumber.PhoneNumber phoneNumber2 = parseNumber(num2, cc2, ac2, false, true);
            if (phoneNumber2 != null) {
                PhoneNumberUtil.MatchType match = PhoneNumberUtil.getInstance().isNumberMatch(phoneNumber1, phoneNumber2);
                switch (match) {
                    case SHORT_NSN_MATCH:
                    case NSN_MATCH:
                        ret = 2;
                        break;

                    case EXACT_MATCH:
                        ret = 0;
                        break;

                    case NO_MATCH:
                        ret = 2;
                        break;

                    case NOT_A_NUMBER:
                        ret = 1;
                        break;

                    default:
                        ret = 2;
                        break;
                }
            } else {
                ret = 1;
            }
        } else {
            ret = 1;
        }
        ZMLog.i(TAG, "isNumberMatched, num1:%s, cc1:%s, ac1:%s, num2:%s, cc2:%s, ac2:%s, result:%d", num1, cc1, ac1, num2, cc2, ac2, ret);
        return ret;
    }

    /**
     * @param num1, must be E123 or E164
     * @param num2
     * @param ignoreCC, True - only compare the actual phone number, ignore country code. False - compare the whole number include cc, ac.
     * @return 1 invalid; 0 matched; 2 not matched
     */
    public static int isNumberMatched(String num1, String num2, boolean ignoreCC) {
        // Empty input counts as invalid, while strings that are exactly equal return 0 before the
        // library is called.
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return 1;
        }

        if (num1.equals(num2)) {
            return 0;
        }

        int ret = -1;
        // Compares the raw strings directly, so any country code must be inside the strings
        // themselves.
        PhoneNumberUtil.MatchType match = PhoneNumberUtil.getInstance().isNumberMatch(num1, num2);
        switch (match) {
            case NSN_MATCH:
                // ignore country code.
                ret = ignoreCC ? 0 : 2;
                break;

            case EXACT_MATCH:
                ret = 0;
                break;

            // SHORT_NSN_MATCH counts as not matched even when ignoreCC is true.
            case SHORT_NSN_MATCH:
            case NO_MATCH:
                ret = 2;
                break;

            case NOT_A_NUMBER:
                ret = 1;
                break;

            default:
                ret = 2;
                break;
        }

        ZMLog.i(TAG, "isNumberMatched, num1:%s, num2:%s, ignoreCC:%b, result:%d", num1, num2, ignoreCC, ret);
        return ret;
    }

    /**
     * Parses without padding, so every field comes from a real library parse; returns null when
     * parsing fails.
     */
    public static byte[] getPhoneNumberProto(String num, String cc, String ac) {
        Phonenumber.PhoneNumber phoneNumber = null;
        ZMLog.i(TAG, "getPhoneNumberProto, num:%s, cc:%s, ac:%s", num, cc, ac);
        phoneNumber = parseNumber(num, cc, ac, false, false);
        if (phoneNumber == null) {
            return null;
        }
        StringBuilder nationalNumber = new StringBuilder();
        // Rebuilds the national number as a string so its leading zeros survive, e.g. national
        // number 61234 with one leading zero becomes "061234".
        if (phoneNumber.isItalianLeadingZero()) {
            for (int index = 0; index < phoneNumber.getNumberOfLeadingZeros(); ++index) {
                nationalNumber.append('0');
            }
        }
        nationalNumber.append(phoneNumber.getNationalNumber());

        // The country code is stored as its decimal string, e.g. 1 becomes "1".
        PhoneProtos.PhoneNumber phoneProto = PhoneProtos.PhoneNumber.newBuilder()
                .setCountryCode(String.valueOf(phoneNumber.getCountryCode()))
                .setNationalNumber(nationalNumber.toString())
                .setExtensionNumber(phoneNumber.getExtension())
                .setRawInput(phoneNumber.getRawInput())
                .build();
        return phoneProto.toByteArray();
    }
}
