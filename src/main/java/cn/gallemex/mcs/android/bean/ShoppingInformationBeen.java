/*
 * Describes one item as eight String fields, a String-to-String map and three String lists, all
 * behind plain accessors. The setters store the caller's collection references and the getters
 * hand the same objects back, so edits through either side change the shared list or map. Nothing
 * is initialised, so every collection is null until set and callers must check before iterating.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ShoppingInformationBeen implements Serializable{
    /**
     * Price values such as agoMoney, nowMoney and price are kept as text. Comparing or adding them
     * needs parsing, and the class never checks that they are numbers.
     */
    private String shoppingName,shoppingMessage,parentKey,agoMoney,nowMoney,price,anzhuangUrl,orderCode;
    private Map<String,String>map;
    private ArrayList<String>characteristicArray;//特点
    private ArrayList<String>parameterArray;//参数
    private ArrayList<String>imageUri;//图片

    public String getAgoMoney() {
        return agoMoney;
    }

    public String getAnzhuangUrl() {
        return anzhuangUrl;
    }

    public ArrayList<String> getCharacteristicArray() {
        return characteristicArray;
    }

    public ArrayList<String> getImageUri() {
        return imageUri;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public String getNowMoney() {
        return nowMoney;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public ArrayList<String> getParameterArray() {
        return parameterArray;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getPrice() {
        return price;
    }

    public String getShoppingMessage() {
        return shoppingMessage;
    }

    public String getShoppingName() {
        return shoppingName;
    }

    public void setAgoMoney(String agoMoney) {
        this.agoMoney = agoMoney;
    }

    public void setAnzhuangUrl(String anzhuangUrl) {
        this.anzhuangUrl = anzhuangUrl;
    }

    /**
     * The type is ArrayList rather than List, so callers must pass an ArrayList. For Java
     * serialization the lists and the map must themselves be serializable; ArrayList is, but an
     * arbitrary Map implementation may not be.
     */
    public void setCharacteristicArray(ArrayList<String> characteristicArray) {
        this.characteristicArray = characteristicArray;
    }

    public void setImageUri(ArrayList<String> imageUri) {
        this.imageUri = imageUri;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public void setNowMoney(String nowMoney) {
        this.nowMoney = nowMoney;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setParameterArray(ArrayList<String> parameterArray) {
        this.parameterArray = parameterArray;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShoppingMessage(String shoppingMessage) {
        this.shoppingMessage = shoppingMessage;
    }

    public void setShoppingName(String shoppingName) {
        this.shoppingName = shoppingName;
    }
}
