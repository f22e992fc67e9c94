/*
 * Wraps the raw pay result map and keeps only its resultStatus entry.
 */
package pay;

import java.util.Map;

/**
 * 支付宝支付结果。payV2 返回的 Map 中 resultStatus 为 "9000" 表示支付成功，其他值为失败或取消。
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves the status null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    /**
     * @return 结果码，未返回时为 null
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
