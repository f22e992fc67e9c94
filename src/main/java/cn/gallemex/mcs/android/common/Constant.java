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
    public static List<AccountBill> accountList;
    public static List<AccountBill> accountBillList;
    public static List<AccountBill> allAccountList;
    public static List<AccountBill> allAccounts;
    public static List<AccountBill> accounts;
    public static List<AccountBill> billList;
    public static List<AccountBill> cachedBills;
    public static List<AccountBill> pagerBills;
    public static List<AccountBill> VOUCHER_LIST;
    public static List<AccountBill> k;
    public static List<AccountBill> l;
    public static List<AccountBill> m;
    public static List<AccountBill> o;
    public static List firstBillList;
    public static List secondBillList;
    public static List thirdBillList;
    /** 天然气账户 */
    public static List<AccountBill> naturalGasBills;
    public static List<AccountBill> gasAccountList;
    public static List<AccountBill> gasAccounts;
    /** 液化气账户 */
    public static List<AccountBill> lpgBills;
    public static List<AccountBill> lpgAccountList;
    public static List<AccountBill> lpgAccounts;
    public static List<AccountBill> otherAccountList;

    /** 购物车 */
    public static ArrayList<ShoppingMallBeen> shoppingCartList = new ArrayList<>();
    public static ArrayList<ShoppingMallBeen> n;
    public static List<ShoppingMallBeen> cartList;

    public static int accountIndex;
    public static int currentAccountIndex;
    public static int selectedAccountIndex;
    public static int gasAccountIndex;
    public static int lpgAccountIndex;
    public static int billIndex;
    public static int currentBillIndex;
    public static int selectedBillIndex;
    public static int detailIndex;
    public static int currentDetailIndex;
    public static int currentPosition;
    public static int selectedIndex;
    public static int pageIndex;
    public static int pagerPosition;
    public static int POSITION;
    public static int a;
    public static int b;
    public static int c;
    public static int d;

    /** 支付类型 */
    public static int payType;
    public static int p;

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
