/*
 * Keeps a list of username and password pairs in a JSON file on external storage, and the most
 * recent pair in SharedPreferences. The file holds a JSON array of one-key objects, such as
 * [{"a":"1"},{"b":"2"}], which getLoginInfo parses and listToJSon writes; every write replaces the
 * whole file. addLoginInfoToSDCard moves a saved user to the end of the array, so the last entry
 * is the newest, and getLastLoginInfo uses it when SharedPreferences holds no pair. Deleting an
 * account also clears the SharedPreferences pair if it belongs to that user.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在SD卡中保存和读取登陆的账号信息
 */
public class LoginInfoUtils {

    /**
     * Both files come from Constants paths fixed when the class loads.
     */
    private static File mDirFile = new File(Constants.ACCOUNT_DIR_PATH);
    private static File mAccountFile = new File(Constants.ACCOUNT_FILE_PATH);

    /**
     * 从 SD卡获取登陆的账号信息
     * 
     * @return 返回登陆的账号信息
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        String str = "";
        // The folder is created on read so that later writes find it; a missing file only logs and
        // yields an empty list.
        if (!mDirFile.exists()) {
            mDirFile.mkdirs();
        }
        try (BufferedReader br = new BufferedReader(new FileReader(mAccountFile))) {
            StringBuffer sb = new StringBuffer();
            String readline = null;
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            str = sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage().toString());
        }
        // Empty content returns an empty, mutable list rather than null.
        return !TextUtils.isEmpty(str) ? getLoginInfo(str) : new ArrayList<LoginInfo>();
    }

    /**
     * 将登陆的账号添加到 SD卡
     * 
     * @param pContext 上下文
     * @param pUserName 用户名
     * @param pPassword 密码
     */
    public static void addLoginInfoToSDCard(Context pContext, String pUserName, String pPassword) {
        // 1.先存储为最新的账号密码到SP
        if (!pUserName.equals(Utils.getStringKeyForValue(pContext, Constants.dravilix_ACCOUNT))
                || !pPassword.equals(Utils.getStringKeyForValue(pContext, Constants.dravilix_PASSWORD))) {
            // Reached only when the username or the password differs from the stored pair; saving
            // an identical login again skips both the preferences and the file.
            Utils.setSharePreferences(pContext, Constants.dravilix_ACCOUNT, pUserName);
            Utils.setSharePreferences(pContext, Constants.dravilix_PASSWORD, pPassword);

            // 2.存储到SDCard
            String listStr = getStrFormSDCard();
            List<LoginInfo> firstInfoList = null;
            // getStrFormSDCard returns an empty string, not null, for a missing file; getLoginInfo
            // then fails to parse it and returns an empty list.
            if (listStr != null) {
                firstInfoList = getLoginInfo(listStr);
            } else {
                firstInfoList = new ArrayList<LoginInfo>();
            }

            List<LoginInfo> mapList = new ArrayList<LoginInfo>();
            LoginInfo info = new LoginInfo();
            info.setU(pUserName);
            info.setP(pPassword);
            mapList.add(info);
            // Removes the existing entry for this user so that the appended entry ends up last.
            // Example: [{"a":"1"},{"b":"2"}] saved with a and 3 becomes [{"b":"2"},{"a":"3"}].
            for (int i = 0; i < firstInfoList.size(); i++) {
                if (firstInfoList.get(i).getU().equals(pUserName)) {
                    firstInfoList.remove(i);
                }
            }
            firstInfoList.addAll(mapList);
            // Rewrites the whole file with the updated list.
            addStrToSDCard(listToJSon(firstInfoList));
        }
    }

    /**
     * 根据账号删除登陆信息
     * 
     * @param pUserName 用户名
     */
    public static void delAccountFormSDCard(String pUserName) {
        String listStr = getStrFormSDCard();
        List<LoginInfo> infoList = null;
        if (!TextUtils.isEmpty(listStr)) {
            infoList = getLoginInfo(listStr);
        }
        // An empty or missing file leaves infoList null, and then nothing is written.
        if (infoList == null) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getU().equals(pUserName)) {
                // Clears the remembered SharedPreferences pair first if it belongs to this user,
                // then removes the first matching entry.
                deleLastAccount(pUserName);
                infoList.remove(i);
                break;
            }
        }
        // Runs even when no entry matched, rewriting the file with the same entries.
        addStrToSDCard(listToJSon(infoList));
    }

    /**
     * 判断 SD卡是否存在登陆过的用户账号
     * 
     * @param pUserName 用户名
     * @return false为不存在；true为存在
     */
    public static boolean isHaveAccountFormSDCard(String pUserName) {
        // Matches the username exactly; the stored password is not checked.
        String listStr = getStrFormSDCard();
        if (!TextUtils.isEmpty(listStr)) {
            List<LoginInfo> infoList = getLoginInfo(listStr);
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getU().equals(pUserName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 删除最新用户账户和密码
     *
     * @param userName 用户名
     */
    private static void deleLastAccount(String userName) {
        // Reads preferences through BaseInfo.gApplicaitonContext instead of a passed-in context;
        // the pair is blanked to empty strings only when it belongs to userName.
        if (userName.equals(Utils.getStringKeyForValue(BaseInfo.gApplicaitonContext, Constants.dravilix_ACCOUNT))) {
            Utils.setSharePreferences(BaseInfo.gApplicaitonContext, Constants.dravilix_ACCOUNT, "");
            Utils.setSharePreferences(BaseInfo.gApplicaitonContext, Constants.dravilix_PASSWORD, "");
        }
    }

    /**
     * 从指定的SD卡获取字符串
     * 
     * @return 字符串
     */
    private static String getStrFormSDCard() {
        // Returns the file's lines joined without separators, or an empty string when the file is
        // missing or unreadable.
        String str = "";
        try (BufferedReader br = new BufferedReader(new FileReader(mAccountFile))) {
            StringBuffer sb = new StringBuffer();
            String readline = null;
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            str = sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage().toString());
        }
        return str;
    }

    /**
     * 将字符串添到SD卡中
     * 
     * @param pStr 字符串
     */
    private static void addStrToSDCard(String pStr) {
        try {
            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }
            // The stream is opened without append, so each call replaces the file's contents; the
            // bytes use the platform default charset.
            try (FileOutputStream fos = new FileOutputStream(mAccountFile)) {
                fos.write(pStr.getBytes());
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage().toString());
            e.printStackTrace();
        }
    }

    /**
     * 将 json串解析为登陆信息的 list
     * 
     * @param pStr json串
     * @return 账号信息的 list
     */
    private static List<LoginInfo> getLoginInfo(String pStr) {
        List<LoginInfo> datas = new ArrayList<LoginInfo>();
        try {
            JSONArray array = new JSONArray(pStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                // Every key of every object becomes one entry, with the key as username and the
                // value as password, so an object with two keys yields two entries.
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        LoginInfo info = new LoginInfo();
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        info.setU(name);
                        info.setP(value);
                        datas.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure keeps any entries read before it and returns them.
            LogUtil.e(e.getMessage().toString());
        }
        return datas;
    }

    /**
     * 将登陆信息的 list转换成 json串
     * 
     * @param pDatas 登陆信息的 list
     * @return json串
     */
    private static String listToJSon(List<LoginInfo> pDatas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < pDatas.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                // Each entry is written as its own one-key object, the inverse of getLoginInfo.
                object.put(pDatas.get(i).getU(), pDatas.get(i).getP());
            } catch (JSONException e) {
                LogUtil.e(e.getMessage().toString());
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * 获取最后一次登录的账号信息
     * 
     * @param pContext 上下文
     * @param pList 目前SD卡中存储的所有账户信息
     * @return 用户名和密码信息
     */
    public static LoginInfo getLastLoginInfo(Context pContext, List<LoginInfo> pList) {
        LoginInfo info = new LoginInfo();
        String userName = Utils.getStringKeyForValue(pContext, Constants.dravilix_ACCOUNT);
        String password = Utils.getStringKeyForValue(pContext, Constants.dravilix_PASSWORD);

        // 如果 SP中没有存储的用户，就取 list中的最后一个
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // Used only when both preference values are non-empty.
            info.setU(userName);
            info.setP(password);
        } else {
            // Falls back to the last list entry, the newest one written by addLoginInfoToSDCard;
            // with a null or empty list, the new LoginInfo with no values set is returned, never
            // null.
            if (pList != null && pList.size() > 0) {
                info = pList.get(pList.size() - 1);
            }
        }
        return info;
    }
}
