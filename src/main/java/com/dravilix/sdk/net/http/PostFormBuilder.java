/*
 * Builds a POST request. A fluent chain sets url, tag, headers and parameters, and the first addDo
 * or addParams seeds the map with app, device and signature fields. For most URLs, build
 * serializes the map to JSON, encrypts it with RSAUtils, URL-encodes it and sends it as a single
 * data field, optionally with the stored session id. URLs containing backDomain or sdkErrorLog get
 * a plain form-encoded body instead. Everything is then packed into a ParamsBean and returned as
 * the RequestCall built from a PostFormRequest.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.dravilix.gather.utils.RSAUtils;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.okhttps.OkHttpManger;
import com.dravilix.sdk.utils.AppInfoUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**post
 */

public class PostFormBuilder extends HttpRequestBuilder {
    private List<FileInput> files = new ArrayList<FileInput>();
    /**
     * Body text produced by build; it stays null when no parameters were ever set.
     */
    private String mParameters;
    private ParamsBean paramsBean;
    private String msg="加载中...";   // 加载框提示文字
    /**
     * One file part: the form field key, the file name to send and the file itself.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }

    public PostFormBuilder() {
    }

    // 构造传入
    public PostFormBuilder(String baseUrl) {
        url=baseUrl;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }
    // 将map 注入
    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map. Called after addParams it drops the seeded fields; called first,
        // it keeps initParams from ever running, because later adds see a non-null map.
        this.params = params;
        return this;
    }
    // 加入 api 路径字段
    @Override
    public HttpRequestBuilder addDo(String val) {
        // Seeding reads url, so url must be set before the first addDo or addParams.
        if (params==null) {
            initParams();
        }
        // A null or empty value still seeds the map but leaves out the do field.
        if (!TextUtils.isEmpty(val)) {
            params.put("do",val);
        }
        return this;
    }

    private void initParams() {

        String appid= BaseInfo.gAppId;                                  // appid

        // The same time value goes into both sign and the time field, so they always match.
        long time = System.currentTimeMillis();                         // 时间戳
        // The signed text is the app key with the millisecond time appended as digits; for time
        // 1000 it is gAppKey followed by "1000".
        String sign=MD5.getMD5String(BaseInfo.gAppKey +time);         // 数字签名

        if (url.contains("/sdk/state.php")) {
            // For state.php URLs the signed text is appid, then time, then channel id, replacing
            // the key-based sign computed above.
            sign=MD5.getMD5String(appid+ time +BaseInfo.gChannelId);
        }

        // IdentityHashMap compares keys by reference. String literals are interned, so repeating a
        // literal key overwrites the earlier entry, but an equal key built at runtime adds a
        // second entry.
        params=new IdentityHashMap<>();             // *将 params 的参数字段一并写入
        params.put("site_id", CommonUtils.getSiteId(BaseInfo.gApplicaitonContext));     //站点ID
        params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gApplicaitonContext));   //渠道ID
        params.put("adid", CommonUtils.getAdId(BaseInfo.gApplicaitonContext));//广告ID
        params.put("oaid", BaseInfo.gOAId);//oaid
        params.put("media_id", BaseInfo.gMediaId);//广告归因关联字段_mediaId
        params.put("media_id_version", BaseInfo.gMediaId_version);//广告归因关联字段_media_id_version


        params.put("sign", sign);   // *数字签名
        // Digests of the app's own signing certificate, fetched three times with different
        // algorithm names.
        params.put("md5_sign", AppInfoUtils.getSingInfo(BaseInfo.gApplicaitonContext,BaseInfo.gApplicaitonContext.getPackageName(),"MD5"));   // *应用签名信息-MD5值
        params.put("sha1_sign", AppInfoUtils.getSingInfo(BaseInfo.gApplicaitonContext,BaseInfo.gApplicaitonContext.getPackageName(),"SHA1"));  // *应用签名信息-SHA1
        params.put("sha256_sign", AppInfoUtils.getSingInfo(BaseInfo.gApplicaitonContext,BaseInfo.gApplicaitonContext.getPackageName(),"SHA256"));  // *应用签名信息-SHA256
        params.put("time", time+"");                                                                                   // *时间戳

        params.put("appid", appid);                                                                                  // *appid

        params.put("sdkversion", BaseInfo.gVersion);    // *SDK版本
        params.put("packagename", BaseInfo.gApplicaitonContext.getPackageName());    // *应用包名
        params.put("appversionname", CommonUtils.getVersion(BaseInfo.gApplicaitonContext));                 // *应用版本名
        params.put("appversioncode", CommonUtils.getVersionCode(BaseInfo.gApplicaitonContext) + "");          // *应用版本号versionCode
        params.put("os", "android");                                                               // *系统平台
        params.put("devicebrand", SystemUtil.getDeviceBrand());//系统品牌
        params.put("model", SystemUtil.getSystemModel());//系统型号
        params.put("systemversion", SystemUtil.getSystemVersion());//系统版本号
        params.put("mnos", SystemUtil.getNetworkType(BaseInfo.gApplicaitonContext)+"");                                // *当前手机连接的网络类型
        params.put("mtype",BaseInfo.gChannelId);            // *sdk渠道号
        params.put("des_data", BaseInfo.gDes);      //* 加密标识
        // RequestCall checks this field and decrypts the response only when it is "1".
        params.put("datastrobj", "1");            //1.加密

        params.put("imei",CommonUtils.getDeviceParams(BaseInfo.gApplicaitonContext));         // 设备标识

    }

    // 添加
    @Override
    public PostFormBuilder addParams(String key, String val) {
        // Same lazy seeding as addDo; a later put with the same literal key overwrites the seeded
        // value.
        if (params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily, with the same identity-key rules as params.
            headers = new IdentityHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }
    @Override
    public RequestCall build() {
        // With no parameters, mParameters keeps its previous value, which is null on a fresh
        // builder.
        if (params != null) {
            // Substring match anywhere in the URL; these two paths are sent unencrypted as
            // key=value pairs.
            if(url.contains("backDomain")||url.contains("sdkErrorLog")){
                mParameters = appendParams(url,params);
                LogUtil.e("mParameters: "+url+"?"+ mParameters);
            }else{
                mParameters=CommonUtils.mapToJson(params);
                LogUtil.e("dravilix","未加密前: "+url+"?"+ mParameters);
                // The JSON text is encrypted as a whole, so the server sees one opaque data value
                // instead of separate fields.
                String data= RSAUtils.encryptWithDefault(mParameters);
                try {
                    // URL-encoding keeps characters of the encrypted text that are reserved in
                    // form bodies inside the single data value.
                    data=URLEncoder.encode(data,"utf-8");
                } catch (UnsupportedEncodingException e1) {
                    // UTF-8 is a charset every Java runtime must support, so this branch is not
                    // expected to run; if it did, data would stay unencoded.
                    e1.printStackTrace();
                }
                mParameters="data="+data;
                if (BaseInfo.gSessionObj != null&&BaseInfo.gSessionObj.getSessionid()!=null) {
                    // Appended without encoding, using the id Callback stores after each
                    // successful response.
                    mParameters+="&phpsessid="+BaseInfo.gSessionObj.getSessionid();   // 附带 phpsessid
                }
                LogUtil.e("dravilix","加密后: "+url+"?"+ mParameters);

            }
        }

        // RequestCall later reads url, mParameters, the dialog flag, the activity and the message
        // from this bean.
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);

        // The result is a RequestCall that will send with OkHttpManger.PostMethod.
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }


    // 将请求字段串起来
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb=new StringBuilder();
        if (params!=null&&!params.isEmpty()) {
            // IdentityHashMap iteration order is not fixed, so field order in the body can vary
            // between runs.
            for (String key:params.keySet()
                    ) {
                try {
                    // 值按 x-www-form-urlencoded 编码，空格、&、= 不会拆开字段
                    sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // 去掉末尾多余的 &
        if (sb.length()>0) {
            // Removes the trailing '&'; an empty or null map yields "".
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia,Activity activity) {
        // The activity hosts the LoadingDialog that RequestCall shows; msg keeps its default text.
        this.isShowprogressDia = isShowprogressDia;
        mActivity=activity;
        return this;
    }
    @Override
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia,Activity activity,String diaMsg) {
        this.isShowprogressDia = isShowprogressDia;
        mActivity=activity;
        msg=diaMsg;
        return this;
    }
}
