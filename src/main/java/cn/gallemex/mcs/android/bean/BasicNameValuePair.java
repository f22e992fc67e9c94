/*
 * Immutable name/value pair: the constructor rejects a null name through notNull but accepts a
 * null value.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class BasicNameValuePair implements Serializable
{

    private static final long serialVersionUID =-6437800749411518984L;
    private final String name;
    private final String value;

    public BasicNameValuePair(String name,String value)
    {
        this.name=notNull(name,"Name");
        this.value=value;
    }

    /**
     * Returns its argument unchanged so that it can wrap an assignment. A null name throws
     * IllegalArgumentException with the message "Name may not be null".
     */
    public static <T>T notNull(T reference,String message)
    {
        if(reference==null)
        {
            throw new IllegalArgumentException(message+" may not be null");
        }
        else
        {
            return reference;
        }
    }


    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
