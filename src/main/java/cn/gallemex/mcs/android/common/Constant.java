/*
 * Keeps app-wide mutable state in public static fields that any screen reads and writes directly,
 * with no locking and no change notification. Values last until they are overwritten or the
 * process ends, so a screen sees whatever the last writer left.
 */
package cn.gallemex.mcs.android.common;

import java.util.ArrayList;
import java.util.List;

import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.bean.User;

/**
 * 全局共享的数据
 */
public class Constant {

    public enum GasType {GAS, LPG, ALL}

    /** 登录的用户 */
    public static User currentUser;
    public static String token;
    /** 登录失效时清除会话用的标记用户 */
    public static final User TOKEN_INVALID = new User();
    public static Object sessionCache;

    /** 全部燃气账户 */
    public static List<AccountBill> accountBills;
    /** 充值、缴费页面按类型加载的账户（VoucherRule、RechargeRecord 加载，充值、购气、结果页读） */
    public static List<AccountBill> billList;
    /** 天然气账户 */
    public static List<AccountBill> naturalGasBills;
    /** 液化气账户 */
    public static List<AccountBill> lpgBills;

    /** 购物车 */
    public static ArrayList<ShoppingMallBeen> shoppingCartList = new ArrayList<>();

    /** 选中的账户：全部（或页面所翻的账户列表）、天然气、液化气列表中的位置 */
    public static int accountIndex;
    public static int gasAccountIndex;
    public static int lpgAccountIndex;
    /** 选中账户的账单明细中的位置 */
    public static int billIndex;

    /** 支付类型 */
    public static int payType;

    public static int accountMode;
    public static int archiveLoadState;
    public static int supplyStatus;
    public static int idCardResult;
    public static int dialogOffsetY;

    public static int screenWidth;
    public static int screenHeight;
    public static int VIDEO_WIDTH;
    public static int VIDEO_HEIGHT;

    public static int firstSessionValue;
    public static int secondSessionValue;
    public static int thirdSessionValue;
    public static int fourthSessionValue;
}
