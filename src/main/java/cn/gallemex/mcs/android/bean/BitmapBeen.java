/*
 * Tracks one image slot: a numeric key, default-state flags and text, three paths (network, upload
 * and server) and a reserved file name, each with a plain getter and setter. cleanDefaultParam is
 * the only method that changes several fields at once.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class BitmapBeen implements Serializable
{

    private boolean               isDefault;
    private boolean               isDefaultCanUse;
    /**
     * Starts at 0 on construction, but cleanDefaultParam sets it to -1, so a new bean and a
     * cleared bean carry different keys.
     */
    private int                   codeKey;
    private String                defaultStr;
    private String                urlBitmapPath;//网络地址：不更改
    private String                uploadBitmapPath;//上传url
    private String                servaseBitmapPath;//服务器图片地址
    private String                reservedFileName;

    public BitmapBeen()
    {

    }

    /**
     * Sets the three paths and reservedFileName to "" (not null) and codeKey to -1, while
     * isDefault, isDefaultCanUse and defaultStr keep their values. For example, a bean with
     * isDefault true and codeKey 3 still has isDefault true afterwards, with codeKey -1.
     */
    public void cleanDefaultParam()
    {
        urlBitmapPath="";
        uploadBitmapPath="";
        servaseBitmapPath="";
        codeKey=-1;
        reservedFileName="";
    }

    public int getCodeKey()
    {
        return codeKey;
    }

    public String getDefaultStr()
    {
        return defaultStr;
    }

    public String getReservedFileName()
    {
        return reservedFileName;
    }

    public String getServaseBitmapPath()
    {
        return servaseBitmapPath;
    }

    public String getUploadBitmapPath()
    {
        return uploadBitmapPath;
    }
    public String getUrlBitmapPath()
    {
        return urlBitmapPath;
    }
    public boolean isDefault()
    {
        return isDefault;
    }
    public boolean isDefaultCanUse()
    {
        return isDefaultCanUse;
    }
    public void setCodeKey(int codeKey)
    {
        this.codeKey=codeKey;
    }
    public void setDefault(boolean isDefault)
    {
        this.isDefault=isDefault;
    }
    public void setDefaultCanUse(boolean isDefaultCanUse)
    {
        this.isDefaultCanUse=isDefaultCanUse;
    }
    public void setDefaultStr(String defaultStr)
    {
        this.defaultStr=defaultStr;
    }




    public void setReservedFileName(String reservedFileName)
    {
        this.reservedFileName=reservedFileName;
    }
    public void setServaseBitmapPath(String servaseBitmapPath)
    {
        this.servaseBitmapPath=servaseBitmapPath;
    }

    public void setUploadBitmapPath(String uploadBitmapPath)
    {
        this.uploadBitmapPath=uploadBitmapPath;
    }



    public void setUrlBitmapPath(String urlBitmapPath)
    {
        this.urlBitmapPath=urlBitmapPath;
    }
}
