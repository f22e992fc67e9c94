/*
 * Holds one item entry: descriptive text, price figures as Strings, a purchase count and a
 * selection flag. Every accessor reads or writes one field with no checks, so payMoney is never
 * computed here from price and busNumCount. Whoever fills the bean must keep the totals
 * consistent.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ShoppingMallBeen implements Serializable{
    private String addressCity;//地区
    private String agoMoney;//原价
    /**
     * busNumCount is a primitive int, so an unset count reads as 0 rather than null, and nothing
     * rejects a negative value.
     */
    private int busNumCount;//购买数量
    private String code02;
    private String code22;
    private String code23;
    private String codeKey;
    private String discount;//折扣
    private String imageUrl;
    private String parentKey;
    /**
     * Totals, discount and prices are text. A check such as price "10" times busNumCount 3 giving
     * payMoney "30" has to be done by the caller, because no setter recomputes any field.
     */
    private String payMoney;//总价
    private String price;
    private String returnCode;//返回码
    private String shoppingMessage;
    private String shoppingName;
    private String translationMoney;//折现
    /**
     * The field is named isSelect, but its accessors are isSelect() and setSelect(), so
     * accessor-based tools see a property called select. It starts false.
     */
    private boolean isSelect;//选择

    public String getAddressCity() {
        return addressCity;
    }

    public String getAgoMoney() {
        return agoMoney;
    }

    public int getBusNumCount() {
        return busNumCount;
    }

    public String getCode02() {
        return code02;
    }

    public String getCode22() {
        return code22;
    }

    public String getCode23() {
        return code23;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public String getDiscount() {
        return discount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPrice() {
        return price;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getShoppingMessage() {
        return shoppingMessage;
    }

    public String getShoppingName() {
        return shoppingName;
    }

    public String getTranslationMoney() {
        return translationMoney;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setAgoMoney(String agoMoney) {
        this.agoMoney = agoMoney;
    }

    public void setBusNumCount(int busNumCount) {
        this.busNumCount = busNumCount;
    }

    public void setCode02(String code02) {
        this.code02 = code02;
    }

    public void setCode22(String code22) {
        this.code22 = code22;
    }

    public void setCode23(String code23) {
        this.code23 = code23;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * The assignment works without this. because the parameter is named select and does not shadow
     * the field isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShoppingMessage(String shoppingMessage) {
        this.shoppingMessage = shoppingMessage;
    }

    public void setShoppingName(String shoppingName) {
        this.shoppingName = shoppingName;
    }

    public void setTranslationMoney(String translationMoney) {
        this.translationMoney = translationMoney;
    }
}
