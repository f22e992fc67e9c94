/*
 * Builds a PayOrderRequest of business type with payment "BUSI" and the given title. When a query
 * result is supplied, its payable amount, company code, work number and serial number are also
 * copied into the request.
 */
package app.pay;

import cn.gallemex.mcs.android.bean.JMApplySearchBeen;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.utils.StringUtils;

/**
 * 支付订单参数创建工厂
 */
public final class PayOrderFactory {

    /**
     * 创建支付订单参数
     *
     * @param out          缴费查询结果，可为空
     * @param extendParams 支付标题
     * @return 构建好的支付订单请求对象
     */
    public static PayOrderRequest createPayOrder(JMApplySearchBeen out, String extendParams) {
        PayOrderRequest payOrder = new PayOrderRequest();
        payOrder.setPayBizType(PayOrderRequest.BIZ_BUSINESS);
        payOrder.setPayTitle(extendParams);

        // With a null out, this method sets only the biz type, title and payment. Amount and
        // identifier fields are left untouched.
        if (out != null) {
            // The same payable amount fills both payAmount and totalAmount.
            payOrder.setPayAmount(out.getmYFJE());
            payOrder.setTotalAmount(out.getmYFJE());
            payOrder.setCompanyCode(out.getmCompanyCode());
            payOrder.setWorkNo(out.getmGCD_BH());
            payOrder.setPaySerialNo(out.getmHJD_BH());
            // recordId takes the same source as paySerialNo, but a value StringUtils.isEmpty
            // accepts becomes "" here, whereas paySerialNo receives it unchanged.
            payOrder.setRecordId(StringUtils.isEmpty(out.getmHJD_BH()) ? "" : out.getmHJD_BH());
        }

        payOrder.setPayment("BUSI");
        return payOrder;
    }
}
