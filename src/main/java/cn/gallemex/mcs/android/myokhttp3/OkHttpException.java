/*
 * Checked exception for request failures; callers branch on getErrorCode and show the text. The
 * code is kept only in its field, not in the message, so printing the exception shows the text
 * alone.
 */
package cn.gallemex.mcs.android.myokhttp3;

/**
 * 网络请求的错误：code 为错误码（-1 网络、-2 解析、-3 业务、-4 超时），msg 为提示文字。
 * getErrorMessage() 与 getErrorMsg() 返回同一段文字，getMessage() 也是它。
 */
public class OkHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    // 错误码
    private int code;
    // 错误提示
    private String msg;

    public OkHttpException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
