/*
 * Stateless string helpers: format checks for phone, ID card, email, bank card and tax numbers;
 * display conversions for company names, status codes, cylinder numbers and meter readings; and
 * small JSON and random-key builders. The company and status helpers read localized strings
 * through the ApplicationController singleton and return the input or "" when that instance is
 * null. Three parallel company arrays share one index. Every other helper works on its arguments
 * alone.
 */
package cn.gallemex.mcs.android.utils;

import android.util.Patterns;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;

/**
 * 字符串工具类：判空、时间戳、格式校验、公司名与公司编码互转、拼接JSON
 */
public class StringUtils {

    /** 请求里的 timestamp，也用作本地图片文件名 */
    private static final String TIME_STAMP_FORMAT = "yyyyMMddHHmmss";

    /** 身份证前17位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11对应的校验码 */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** 公司编码，与 COMPANY_NAMES 一一对应 */
    private static final String[] COMPANY_CODES = {"SB", "PD", "CM", "DZ", "QP", "JS"};
    /** 公司名称（与 InvoiceNoActivity.getCompanyName 相同的字符串） */
    private static final int[] COMPANY_NAMES = {R.string.shibei, R.string.pudong, R.string.chongming,
            R.string.dongzhou, R.string.qingpu, R.string.no_wallet};
    /** 申请业务里的公司名称（与 ApplayGasFeiFragmentOne 相同的字符串） */
    private static final int[] COMPANY_AREA_NAMES = {R.string.areaShangHai, R.string.areaPuDong,
            R.string.areaChongMing, R.string.areaDuZhuang, R.string.areaQingPu, R.string.areaJinShan};

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss
     */
    public static String getTimeStamp() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat(TIME_STAMP_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 11位手机号，以1开头
     */
    public static boolean isMobileNo2(String mobile) {
        // Only the length and the leading 1 are checked, not the digits that follow.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 18位身份证号，末位为校验码（0-9或X）
     */
    public static boolean isIDNum(String idNum) {
        // The pattern check first guarantees that the first 17 characters are digits before the
        // arithmetic below, and it accepts a lowercase x at the end.
        if (idNum == null || !idNum.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by the weight at the same index. The sum
            // mod 11 indexes ID_CHECK_CODES to give the expected last character.
            sum += (idNum.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] == Character.toUpperCase(idNum.charAt(17));
    }

    /**
     * 邮箱格式：name@domain.tld
     */
    public static boolean isEmail_2(String email) {
        return email != null
                && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * 非空且符合系统的邮箱格式
     */
    public static boolean isValidEmail(String email) {
        // Uses the platform's Patterns.EMAIL_ADDRESS, a different rule from isEmail_2's regex, so
        // the two methods can disagree on an address.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 非空且全为数字
     */
    public static boolean isNumber(String str) {
        // An empty string fails, because + needs at least one digit; getStatues and getEightNumber
        // rely on this.
        return str != null && str.matches("^[0-9]+$");
    }

    /**
     * 非空且只有数字和字母（税号）
     */
    public static boolean isNumberLetter2(String str) {
        return str != null && str.matches("^[A-Za-z0-9]+$");
    }

    /**
     * 银行卡号：15到19位数字，通过Luhn校验
     */
    public static boolean isUCBankNum(String bankNum) {
        if (bankNum == null || !bankNum.matches("^\\d{15,19}$")) {
            return false;
        }
        // Luhn check: starting from the rightmost digit, every second digit is doubled, and 9 is
        // subtracted when the result exceeds 9. The number passes when the total is a multiple of
        // 10; for example, trailing digits 79 contribute 9 + (14 - 9) = 14.
        int sum = 0;
        boolean doubled = false;
        for (int i = bankNum.length() - 1; i >= 0; i--) {
            int n = bankNum.charAt(i) - '0';
            if (doubled) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /**
     * 同时包含数字和字母
     */
    public static boolean isContainNumTexCode(String str) {
        if (str == null) {
            return false;
        }
        boolean hasNum = false;
        boolean hasLetter = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII digits and letters count and all other characters are ignored, so "a1!"
            // passes while "字1" fails.
            if (c >= '0' && c <= '9') {
                hasNum = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            }
        }
        return hasNum && hasLetter;
    }

    /**
     * 字符串长度，中文（非ASCII）字符算2个
     */
    public static int strLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Every char above 0x7f counts as 2, so "ab中" has length 4. A character outside the
            // BMP is stored as two chars and counts 4.
            length += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    /**
     * 公司名称转公司编码，如东洲公司 → DZ。已是编码的原样返回，无法识别的返回 ""
     */
    public static String getCodeFromCompany(String company) {
        if (isEmpty(company)) {
            return "";
        }
        for (String code : COMPANY_CODES) {
            // Codes match case-insensitively on the trimmed input and are returned in uppercase;
            // for example, " dz " gives DZ.
            if (code.equalsIgnoreCase(company.trim())) {
                return code;
            }
        }
        ApplicationController app = ApplicationController.getInstance();
        if (app != null) {
            // COMPANY_CODES, COMPANY_NAMES and COMPANY_AREA_NAMES must keep the same order and
            // length, because index i ties one code to both of its names. Names are compared
            // exactly, without trimming.
            for (int i = 0; i < COMPANY_CODES.length; i++) {
                if (company.equals(app.getString(COMPANY_NAMES[i]))
                        || company.equals(app.getString(COMPANY_AREA_NAMES[i]))) {
                    return COMPANY_CODES[i];
                }
            }
        }
        return "";
    }

    /**
     * 公司编码转公司名称。无法识别的编码原样返回，以便再用 getCodeFromCompany 取回
     */
    public static String getCompanyFromCode(String code) {
        if (isEmpty(code)) {
            return "";
        }
        ApplicationController app = ApplicationController.getInstance();
        // The name comes from AppUtil.getCompanyName, not from this class's arrays.
        String name = app == null ? "" : AppUtil.getCompanyName(app, code);
        return isEmpty(name) ? code : name;
    }

    /**
     * 非居业务状态：数字状态取 R.array.status_list 中对应的进度名称，其他原样显示
     */
    public static String getStatues(String status) {
        if (isEmpty(status)) {
            return "";
        }
        ApplicationController app = ApplicationController.getInstance();
        // The length limit of four digits keeps parseInt well within int range, so "99999999999"
        // is shown unchanged instead of throwing. "3" shows the fourth entry of status_list.
        if (app != null && isNumber(status) && status.length() < 5) {
            String[] statusArray = app.getResources().getStringArray(R.array.status_list);
            int index = Integer.parseInt(status);
            // Numbers past the end of the array fall through and are shown unchanged.
            if (index < statusArray.length) {
                return statusArray[index];
            }
        }
        return status;
    }

    /**
     * 气瓶编号：不足8位的纯数字前面补0到8位，其他原样返回
     */
    public static String getEightNumber(String number) {
        // Non-numeric input, including null and "", is returned unchanged. Longer numbers are not
        // truncated, and "123" becomes "00000123".
        if (!isNumber(number)) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number);
        while (sb.length() < 8) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * 表读数的整数部分，只留数字，不足6位前面补0
     */
    public static String getNumber(String reading) {
        StringBuilder sb = new StringBuilder();
        if (reading != null) {
            for (int i = 0; i < reading.length(); i++) {
                char c = reading.charAt(i);
                // Stops at the first '.' and skips all other non-digits, so "12a3.45" gives
                // "000123". Null or empty input gives "000000", and more than six digits are kept
                // in full.
                if (c == '.') {
                    break;
                }
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        while (sb.length() < 6) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * 随机的32位十六进制串（128位），作为 AESECB.ECBKEY 的初值
     */
    public static String getRandomStr() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Map 转为 JSON 对象文本
     */
    public static String mapToJsonStr(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        // JSONObject handles escaping of keys and values; a null map gives an empty object.
        return new JSONObject(map).toString();
    }

    /**
     * 拼接一对 "key":"value"。flag 0 为第一对（先写"{"），1 为中间的，2 为最后一对（再写"}"）
     */
    public static void strToJson(StringBuilder json, String key, String value, int flag) {
        // A complete object needs a first call with 0 and a last call with 2; flags 0, 1, 2 give
        // {"a":"1","b":"2","c":"3"}. Any flag other than 0 writes a leading comma.
        if (flag == 0) {
            json.append("{");
        } else {
            json.append(",");
        }
        // JSONObject.quote escapes quotes and control characters, and a null value is written as
        // an empty string.
        json.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(value == null ? "" : value));
        if (flag == 2) {
            json.append("}");
        }
    }
}
