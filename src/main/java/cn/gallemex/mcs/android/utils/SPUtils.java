/*
 * Static wrappers over one private SharedPreferences file. They provide typed reads and writes
 * chosen by the runtime class of the value, key removal and clearing, Java-serialized objects
 * stored as Base64 text, and the saved login name with a hashed password. Hex-string and
 * byte-array conversions sit alongside. put, remove and clear write through
 * SharedPreferencesCompat, which uses apply() when reflection finds it and commit() otherwise,
 * while saveObject always commits synchronously.
 */
package cn.gallemex.mcs.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    /**
     * Every accessor in this class opens this preferences file in private mode.
     */
    public static final String FILE_NAME = "GalleMex_datas";//创建保存文件名
    /**
     * Preference key under which setLoginInfo stores the login name and getMobile reads it.
     */
    private static String usrMobile = "loginName";//创建用户名
    /**
     * Preference key holding the MD5 hash written by setLoginInfo; clearPwd removes it.
     */
    private static String usrPwd = "cookiePassword";//创建用户密码
    public static final String USERMOBILE_NAME = "GalleMex_userNameCookies_data";//创建userCookies保存文件名
    /**
     * The constructor is public but always throws, so the class cannot be instantiated.
     */
    public SPUtils() {
        /* cannot be instantiated **/
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @param str String to convert
     * @return array of bytes
     */
    public static byte[] StringToBytes(String str) {
        // Upper-casing and trimming let lower-case hex and surrounding spaces through, while an
        // odd length or any non-hex character returns null. For example, "0a1F" becomes "0A1F" and
        // yields the bytes 10 and 31.
        String str1 = str.toUpperCase().trim();

        if ((str1.length() % 2) != 0)
            return null;

        byte[] result = new byte[str1.length() / 2];
        for (int i = 0; i < str1.length(); i = i + 2) {

            int firstValue;
            char c = str1.charAt(i);
            if ((c >= '0') && (c <= '9'))
                firstValue = c - '0';
            else if ((c >= 'A') && (c <= 'F'))
                firstValue = c - 'A' + 10;
            else
                return null;

            int secondValue;
            c = str1.charAt(i + 1);
            if ((c >= '0') && (c <= '9'))
                secondValue = c - '0';
            else if ((c >= 'A') && (c <= 'F'))
                secondValue = c - 'A' + 10;
            else
                return null;

            // Each pair becomes the high digit times 16 plus the low digit; for example, "FF"
            // gives 255, which the byte cast stores as -1.
            result[i / 2] = (byte) ((firstValue * 16) + secondValue);
        }
        return result;
    }

    /**
     * Inverse of StringToBytes: null input returns null and an empty array returns an empty
     * string.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }

        StringBuffer res = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into "ff" instead of a
            // sign-extended value. Single digits get a leading 0, so {10, -1} becomes "0AFF".
            String temp = Integer.toHexString(0xFF & src[i]);
            if (temp.length() < 2) {
                res.append(0);
            }
            res.append(temp.toUpperCase());
        }
        return res.toString();
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Clearing, like the other writes, goes through the compatibility helper, so it may finish
        // asynchronously.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The type of the default value decides which getter runs; a null default or an
        // unsupported type returns null without reading. A value stored under another type makes
        // the typed getter throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 根据key获取boolean型
     * @param context
     * @param name
     * @param defaultBoolean
     * @return
     */
    public static boolean getBoolean(Context context,String name,boolean defaultBoolean) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getBoolean(name,defaultBoolean);
    }

    /**
     * 得到保存用户名数据的方法
     *
     * @param context
     * @return
     */
    public static String getMobile(Context context) {
        // Returns an empty string when no login name has been saved.
        return (String) get(context, usrMobile, "");
    }

    /**
     * 得到保存用户密码数据的方法
     *
     * @param context
     * @return
     */
    public static String getUserpwd(Context context) {
        // Returns the stored hash, not the original password.
        return (String) get(context, usrPwd, "");
    }

    /**
     * 设置存入数据根据存入值的方法给予不同的方法的设置到SharedPreferences
     *
     * @param context
     * @param key
     * @param object（） 这里在传递数据进来的时候直接.toString()即可
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
            // Values that are not one of the five supported types are stored as their toString()
            // text, so a null object must not be passed here.
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, object.toString());
            }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 读取obj对象
     *
     * @param context
     * @param key
     * @return
     */
    public static Object readObject(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            // A missing key returns null. Otherwise the string is Base64-decoded and deserialized,
            // and I/O or class-lookup errors are printed before null is returned.
            if (sp.contains(key)) {
                String string = sp.getString(key, "");
                byte[] base64Bytes = Base64.decode(string.getBytes(),
                        Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除密码
     * @param context
     */
    public static void clearPwd(Context context) {
        remove(context, usrPwd);
    }

    /**
     * 保存obj对象
     *
     * @param context
     * @param key
     * @param obj
     */
    public static void saveObject(Context context, String key, Object obj) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成base64的字符窜
            byte[] base64Bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            // The Base64 output is ASCII, so building the String with the default charset keeps it
            // intact for readObject to decode.
            String oAuth_Base64 = new String(base64Bytes);

            editor.putString(key, oAuth_Base64);
            // This write uses commit, so it finishes before the method returns, unlike put.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("","保存obj失败");
        }
    }

    /**
     * 将用户名设置用户密码到XML文件中
     *
     * @param context
     * @param mobile
     * @param userPwd
     */
    public static void setLoginInfo(Context context, String mobile, String userPwd) {
        SPUtils.put(context, usrMobile, mobile);
        // Only the MD5 hash from MD5.getMD5 is stored, so getUserpwd can never return the plain
        // password.
        SPUtils.put(context, usrPwd, MD5.getMD5(userPwd));
    }

    /**
     * 创建一个解决版本兼容的辅助工具类（内部）
     */
    private static class SharedPreferencesCompat {
        /**
         * The apply method is looked up once, when this helper class is loaded, and reused for
         * every write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds the public apply() on Editor; a NoSuchMethodException leaves
                // null, which makes every write fall back to commit.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到就使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflection failure is swallowed and the code falls through to commit(), so the
            // edit is still saved.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }

    }

}
