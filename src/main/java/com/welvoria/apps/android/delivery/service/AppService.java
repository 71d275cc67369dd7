/*
 * Sends the app's requests to its backend and turns each JSON reply into a model object, or null
 * on any failure. Each public method follows the same path: it copies APIConfig's shared header
 * parameters, lays the caller's fields over them, adds the logged-in user's token from
 * SystemContext when there is one, and finally adds an authcode built by getAuthCode. The merged
 * map goes to OKHttpUtil as a form POST or a multipart upload, and the reply is parsed with Gson
 * and checked with CommonErrorHandler.isError on its ret and msg. The class keeps no per-request
 * state, so calls share only APIConfig and SystemContext. Address geocoding is the exception: it
 * sends a GET with no token or authcode and reads the reply with fastjson.
 */
package com.welvoria.apps.android.delivery.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.welvoria.apps.android.delivery.common.AESCipher;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryDetailInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryDetailWrapInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryListInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverDetailInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverDetailWrapInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverListInfo;
import com.welvoria.apps.android.delivery.model.deliver.SubscribeListInfo;
import com.welvoria.apps.android.delivery.model.find.FindDetailInfo;
import com.welvoria.apps.android.delivery.model.find.FindDetailWrapInfo;
import com.welvoria.apps.android.delivery.model.find.FindListInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.login.UserResultInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsDetailInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsDetailWrapInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsListInfo;
import com.welvoria.apps.android.delivery.model.me.CreditInfo;
import com.welvoria.apps.android.delivery.model.me.CreditListInfo;
import com.welvoria.apps.android.delivery.model.me.ExUserInfo;
import com.welvoria.apps.android.delivery.model.me.MemberInfo;
import com.welvoria.apps.android.delivery.model.me.RescureInfo;
import com.welvoria.apps.android.delivery.model.me.RescureListInfo;
import com.welvoria.apps.android.delivery.model.me.RescureResultInfo;
import com.welvoria.apps.android.delivery.model.me.VersionInfo;
import com.welvoria.apps.android.delivery.model.me.VersionResultInfo;
import com.welvoria.apps.android.delivery.model.other.DictionaryInfo;
import com.welvoria.apps.android.delivery.model.other.DictionaryWrapInfo;
import com.welvoria.apps.android.delivery.utils.OKHttpUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created single instance; the only field is the static instance, so every request method
 * depends only on its arguments plus the static APIConfig and SystemContext state it reads.
 */
public class AppService {

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    private static AppService instance = null;

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * callers never construct AppService themselves.
     */
    public static AppService getInstance(){
        if (instance == null){
            instance = new AppService();
        }

        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an AppService.
     */
    private AppService() {
    }

    /**
     * Each URL builder joins APIConfig.BASE_URL to a fixed path that starts with a slash, so
     * BASE_URL must not end with one; if it does, the URL contains a double slash such as
     * "host//iface2/regnewone".
     */
    private String userRegisterApiUrl() {
        return APIConfig.BASE_URL + "/iface2/regnewone";
    }

    /**
     * First of the two registration steps; userRegisterOne posts to this path as a plain form.
     */
    private String userRegisterOneApiUrl() {
        return APIConfig.BASE_URL + "/iface2/regnew1";
    }

    /**
     * Second registration step; userRegisterTwo sends a multipart upload here, so the server
     * receives both form fields and files.
     */
    private String userRegisterTwoApiUrl() {
        return APIConfig.BASE_URL + "/iface2/regnew2";
    }

    private String verifyCodeApiUrl() {
        return APIConfig.BASE_URL + "/iface2/getVerifyCode";
    }

    private String userLoginApiUrl() {
        return APIConfig.BASE_URL + "/iface2/login";
    }

    private String uploadISCardFrontApiUrl() {
        return APIConfig.BASE_URL + "/iface2/upload/idcard0";
    }

    private String uploadISCardBackApiUrl() {
        return APIConfig.BASE_URL + "/iface2/upload/idcard1";
    }

    /**
     * The deliver, subscribe, logistics, carry, find and rescure groups each pair a list path and
     * a detail path with add and delete paths, and each public method uses exactly one of them.
     */
    private String deliverListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoods/sendgoodslist";
    }

    private String deliverDetailApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoods/getsendgoods";
    }

    private String deliverAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoods/addsendgoods";
    }

    private String deliverDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoods/delsendgoods";
    }

    private String subscribeListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stroutsub/list";
    }

    private String subscribeAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stroutsub/add";
    }

    private String subscribeDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stroutsub/del";
    }

    private String logisticsListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stlogistics/stlogisticslist";
    }

    private String logisticsDetailApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stlogistics/getstlogistics";
    }

    private String logisticsAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stlogistics/addstlogistics";
    }

    private String logisticsDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stlogistics/delstlogistics";
    }

    private String carryListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stshipping/stshippinglist";
    }

    private String carryDetailApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stshipping/getstshipping";
    }

    private String carryAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stshipping/addstshipping";
    }

    private String carryDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stshipping/delstshipping";
    }

    private String findListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoodsres/stgoodsreslist";
    }

    private String findDetailApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoodsres/getstgoodsres";
    }

    private String findDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoodsres/delstgoodsres";
    }

    private String findAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/stgoodsres/addstgoodsres";
    }

    /**
     * Read by getUserInfo, whose reply nests the member record rather than returning a UserInfo
     * directly.
     */
    private String userInfoApiUrl() {
        return APIConfig.BASE_URL + "/iface2/getpersoninfo";
    }

    private String modifyUserApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/modifymember";
    }

    private String complainApiUrl() {
        return APIConfig.BASE_URL + "/iface2/complain/addstcomplain";
    }

    private String adviseApiUrl() {
        return APIConfig.BASE_URL + "/iface2/coreservlet/advisecommit";
    }

    private String favorApiUrl() {
        return APIConfig.BASE_URL + "/iface2/dianzan/adddianzan";
    }

    private String creditsAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/addmemberscore";
    }

    private String creditsReduceApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/submemberscore";
    }

    private String creditsListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/getcreditrecordlist";
    }

    /**
     * First password step; getPasswordVerifyCode posts here, and modifyPassword posts the second
     * step to modifyPasswordApiUrl.
     */
    private String passwordVerifyCodeApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/modifypwdone";
    }

    private String modifyPasswordApiUrl() {
        return APIConfig.BASE_URL + "/iface2/monomember/modifypwdtwo";
    }

    private String rescureListApiUrl() {
        return APIConfig.BASE_URL + "/iface2/publichelp/publichelplist";
    }

    private String rescureDetailApiUrl() {
        return APIConfig.BASE_URL + "/iface2/publichelp/getpublichelp";
    }

    private String rescureAddApiUrl() {
        return APIConfig.BASE_URL + "/iface2/publichelp/addpublichelp";
    }

    private String rescureDeleteApiUrl() {
        return APIConfig.BASE_URL + "/iface2/publichelp/delpublichelp";
    }

    /**
     * One dictionary endpoint serves several lists; getInsuranceCompanyList selects one by forcing
     * the "code" field.
     */
    private String dictionaryDataUrl() {
        return APIConfig.BASE_URL + "/iface2/dict";
    }

    private String versionApiUrl() {
        return APIConfig.BASE_URL + "/iface2/getapkversion";
    }

    private String uploadLocationApiUrl() {
        return APIConfig.BASE_URL + "/iface2/mapinfo/upinsertmapinfo";
    }

    /**
     * The only absolute URL not built from BASE_URL; it points at a public geocoding REST service
     * that getGeoCodeFormAddress calls by GET.
     */
    private String geoCodeApiUrl() {
        return "https://restapi.amap.com/v3/geocode/geo";
    }

    /**
     * Builds the per-request authcode by encrypting "seconds#android#pushId#userName" with
     * AESCipher. userName falls back to the session's username and then to "999", and the push ID
     * falls back to "android999", so the plain text always has four non-empty parts. The result is
     * null when encryption throws.
     */
    private String getAuthCode(String userName) {
        // Callers pass the "phoneNum" value from their merged map, so a supplied phone number
        // takes precedence even when a user is logged in; only a null or empty value falls back to
        // the session.
        if (userName == null || userName.equalsIgnoreCase("")) {
            // A user whose token is null or blank after trimming counts as logged out here, the
            // same test the request methods use before adding token fields.
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {
                userName = "999";       //用户未登录，设为999
            } else {
                userName = userInfo.getUsername();
            }
        }

        // The push registration ID identifies the device in the authcode; until one has been
        // obtained, the fixed "android999" is used so the format keeps its four parts.
        String jPushId = SystemContext.getInstance().getkJPushRegistrationID();
        if (jPushId == null || jPushId.equalsIgnoreCase("")) {
            jPushId = "android999";
        }

        // Integer division truncates to whole seconds, for example 1234567 ms gives "1234", so two
        // requests in the same second produce the same plain text when the other parts match.
        String sec = String.valueOf(System.currentTimeMillis()/1000);
        // Example: 1234 seconds, no push ID and no login yield "1234#android#android999#999"
        // before encryption.
        String sourceStr = sec + "#android#" + jPushId + "#" + userName;
        String authCode = null;
        try {
            // Any exception from the cipher is printed and swallowed, leaving authCode null, which
            // callers then store under "authcode" without a check.
            authCode = AESCipher.aesEncryptString(sourceStr, "REPLACE_WITH_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authCode;

    }

    //获取验证码
    public CommonInfo getMobileVerifyCode(Map<String, String> headData) {
        // Requests an SMS verification code. Like every request method below, it returns null when
        // the device is offline, the request throws, the body is empty or unparseable, or isError
        // flags the reply; a non-null CommonInfo therefore means the server accepted the request.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            // The shared defaults are cloned so that the puts below change only this request's
            // map, not the map APIConfig returns to every other call.
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        // When no defaults are configured, an insertion-ordered map is used, so fields keep the
        // order in which they are added.
        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        // Caller fields are applied after the defaults, so a caller key with the same name
        // replaces a default; an empty or null map leaves only the defaults.
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // Both "token" and "usertoken" are set to the same session token and overwrite any caller
        // values under those keys; when logged out, neither key is added.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // The authcode is computed after the merge, so "phoneNum" may come from either the caller
        // or the defaults, and it is put last, which overwrites any "authcode" the caller
        // supplied.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        // A fresh map per call is passed to OKHttpUtil, so nothing in it carries over between
        // requests.
        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        // When no network is reported, no request is sent and useRet stays null, which leads
        // straight to a null return.
        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Exceptions from the POST are printed and turned into a null body, so callers see
                // the same null as for any other failure.
                useRet = OKHttpUtil.downWithPostMethod(verifyCodeApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        // Both a null body and an empty body skip parsing; a case-insensitive compare against ""
        // is just an emptiness test.
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                // Malformed JSON makes Gson throw; the catch turns that into null instead of
                // passing the exception to the caller.
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                // A parsed reply is still discarded when isError judges its ret and msg to be an
                // error, so callers cannot tell a server rejection from a network failure.
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //用户注册：统一提交
    public CommonInfo userRegister(Map<String, String> parData, Map<String, String> fileData) {
        // Registers in one multipart request. Here the caller's fields arrive as parData and the
        // merged map is named headData, the reverse of the naming used in most methods. No session
        // token is added, so the request carries only the defaults, the caller's fields and the
        // authcode.
        Map<String, String> headData = null;
        if (APIConfig.getHeaderPar() != null) {
            headData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (headData == null) {
            headData =  new LinkedHashMap<String, String>();
        }
        if (parData != null && parData.size() > 0) {
            headData.putAll(parData);
        }

        // The authcode uses the registering phone number when it is in parData; otherwise
        // getAuthCode falls back to any session user or "999".
        String authCode = getAuthCode(headData.get("phoneNum"));
        headData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // uploadFile receives fileData unchanged together with the merged fields, so every
                // file entry the caller supplies goes into the same request as the form fields.
                useRet = OKHttpUtil.uploadFile(userRegisterApiUrl(), fileData, headData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The reply is read as a plain CommonInfo; only its ret and msg are inspected here, and
        // any payload is left for the caller to read.
        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //用户注册第一步
    public CommonInfo userRegisterOne(Map<String, String> headData) {
        // First registration step, a plain form POST with no files and no session token; it shares
        // all other steps and its null-on-failure result with getMobileVerifyCode.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // For registration the phone number normally comes from the caller, so it is the user part
        // of the encrypted authcode.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Sent to the step-one path; the server reply decides whether userRegisterTwo can
                // follow, and nothing here links the two calls.
                useRet = OKHttpUtil.downWithPostMethod(userRegisterOneApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //用户注册第二步
    public CommonInfo userRegisterTwo(Map<String, String> parData, Map<String, String> fileData) {
        // Second registration step, sent as a multipart upload of the caller's fields plus
        // fileData, again without a session token.
        Map<String, String> headData = null;
        if (APIConfig.getHeaderPar() != null) {
            headData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (headData == null) {
            headData =  new LinkedHashMap<String, String>();
        }
        if (parData != null && parData.size() > 0) {
            headData.putAll(parData);
        }

        // Computed on the merged headData after the caller's fields are in, so a phoneNum given
        // here is used.
        String authCode = getAuthCode(headData.get("phoneNum"));
        headData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Any IOException or other exception from the upload becomes a null body and so a
                // null result.
                useRet = OKHttpUtil.uploadFile(userRegisterTwoApiUrl(), fileData, headData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //用户登录
    public UserInfo userLogin(Map<String, String> headData) {
        // Logs in with the caller's credentials; no token is added because none is expected before
        // login. Returns the UserInfo from the reply's data, or null. It does not store the result
        // in SystemContext, and later requests only carry a token once the session user has been
        // set with one.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // When the caller passes "phoneNum", the authcode encrypts that number, so the login
        // request is tied to the account being entered rather than the fallback "999".
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(userLoginApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The reply is wrapped: UserResultInfo carries ret and msg, and the user itself sits in
        // its data member.
        UserResultInfo userResultInfo = null;
        UserInfo userInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                userResultInfo = new Gson().fromJson(useRet, UserResultInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                userResultInfo = null;
            }

            // A reply with no data is treated as a failure even when ret reports success, so a
            // non-null return always has a UserInfo behind it.
            if (userResultInfo != null && userResultInfo.getData() != null) {
                // The test is inverted compared with the CommonInfo methods: data is taken only
                // when isError returns false, instead of the result being cleared when it returns
                // true.
                if (CommonErrorHandler.getInstance().isError(userResultInfo.getRet(), userResultInfo.getMsg()) == false) {
                    userInfo = userResultInfo.getData();
                }
            }
        }
        return userInfo;
    }

    //获得快递信息列表
    public DeliverListInfo getDeliverList(Map<String, String> headData) {
        // Fetches the delivery list with the session token when logged in; any paging or filter
        // fields must be in the caller's map, since none are added here.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // A logged-out user is sent without token fields instead of being rejected locally, so the
        // server decides how to answer.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(deliverListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        DeliverListInfo deliverListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                // DeliverListInfo is parsed whole, so the list and the ret and msg status travel
                // together and the caller receives the entire object.
                deliverListInfo = new Gson().fromJson(useRet, DeliverListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                deliverListInfo = null;
            }

            if (deliverListInfo != null) {
                // A reply judged as an error is dropped entirely, including any list content it
                // carried.
                if (CommonErrorHandler.getInstance().isError(deliverListInfo.getRet(), deliverListInfo.getMsg()) == true) {
                    deliverListInfo = null;
                }
            }
        }
        return deliverListInfo;
    }

    //获得快递信息详情
    public DeliverDetailInfo getDeliverDetail(Map<String, String> headData) {
        // Fetches one delivery record; the record's identifier must be among the caller's fields,
        // as nothing here adds it.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(deliverDetailApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The reply is parsed into a wrapper and only its inner data is returned, so callers never
        // see ret or msg for detail requests.
        DeliverDetailWrapInfo deliverDetailWrapInfo = null;
        DeliverDetailInfo deliverDetailInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                deliverDetailWrapInfo = new Gson().fromJson(useRet, DeliverDetailWrapInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                deliverDetailWrapInfo = null;
            }

            // Unlike login, data is not checked for null first, so a successful reply without data
            // still returns null, through getData.
            if (deliverDetailWrapInfo != null) {
                if (CommonErrorHandler.getInstance().isError(deliverDetailWrapInfo.getRet(), deliverDetailWrapInfo.getMsg()) == false) {
                    deliverDetailInfo = deliverDetailWrapInfo.getData();
                }
            }
        }
        return deliverDetailInfo;
    }

    //添加快递信息
    public CommonInfo addDeliverInfo(Map<String, String> headData) {
        // Creates a delivery record from the caller's fields, posted as a plain form; a non-null
        // CommonInfo means the server accepted it.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // The same authcode step as every other request; without phoneNum in the map the logged-in
        // username is encrypted instead.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Only the URL differs from deleteDeliverInfo; both send the same merged-map shape
                // and read a CommonInfo.
                useRet = OKHttpUtil.downWithPostMethod(deliverAddApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //删除快递信息
    public CommonInfo deleteDeliverInfo(Map<String, String> headData) {
        // Deletes a delivery record identified by the caller's fields, returning CommonInfo or
        // null under the same failure rules.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // The session is read again for each request rather than cached, so a logout between calls
        // takes effect at once.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        // Without a network nothing is sent, so a delete attempted offline returns null and is not
        // queued.
        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(deliverDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得预约信息列表
    public SubscribeListInfo getSubscribeList(Map<String, String> headData) {
        // Fetches the subscription list, parsed into SubscribeListInfo, which carries its own ret
        // and msg for the error check.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // getAuthCode's timestamp is taken at this moment, so a request built and then delayed
        // still carries the time it was built.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(subscribeListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The whole SubscribeListInfo is returned, not just its list, so callers read the entries
        // from it.
        SubscribeListInfo subscribeListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                subscribeListInfo = new Gson().fromJson(useRet, SubscribeListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                subscribeListInfo = null;
            }

            if (subscribeListInfo != null) {
                if (CommonErrorHandler.getInstance().isError(subscribeListInfo.getRet(), subscribeListInfo.getMsg()) == true) {
                    subscribeListInfo = null;
                }
            }
        }
        return subscribeListInfo;
    }

    //添加预约信息
    public CommonInfo addSubscribeInfo(Map<String, String> headData) {
        // Adds a subscription from the caller's fields; the reply is reduced to success or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            // Token fields are written after the caller's fields, so a stale token passed by a
            // caller is replaced with the current session's.
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(subscribeAddApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //删除预约信息
    public CommonInfo deleteSubscribeInfo(Map<String, String> headData) {
        // Removes a subscription; follows the same merge, token, authcode, POST and error-check
        // sequence as the add method.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Uses subscribeDeleteApiUrl; the request format is the same as for the add, so
                // only the server path separates the two operations.
                useRet = OKHttpUtil.downWithPostMethod(subscribeDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得物流信息列表
    public LogisticsListInfo getLogisticsList(Map<String, String> headData) {
        // Fetches the logistics list as a LogisticsListInfo, or null on any failure.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // "phoneNum" here is read from the merged map, so a phoneNum among the shared defaults
        // would also reach getAuthCode.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(logisticsListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // As with the other list calls, the whole parsed object is kept and returned unless the
        // error check clears it.
        LogisticsListInfo logisticsListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                logisticsListInfo = new Gson().fromJson(useRet, LogisticsListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                logisticsListInfo = null;
            }

            if (logisticsListInfo != null) {
                if (CommonErrorHandler.getInstance().isError(logisticsListInfo.getRet(), logisticsListInfo.getMsg()) == true) {
                    logisticsListInfo = null;
                }
            }
        }
        return logisticsListInfo;
    }

    //获得物流信息详情
    public LogisticsDetailInfo getLogisticsDetail(Map<String, String> headData) {
        // Fetches one logistics record and returns only the wrapper's inner data.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(logisticsDetailApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // Two variables are needed because the wrapper is parsed first and the record is pulled
        // out only after the error check passes.
        LogisticsDetailWrapInfo logisticsDetailWrapInfo = null;
        LogisticsDetailInfo logisticsDetailInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                logisticsDetailWrapInfo = new Gson().fromJson(useRet, LogisticsDetailWrapInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                logisticsDetailWrapInfo = null;
            }

            if (logisticsDetailWrapInfo != null) {
                // With no data in a successful reply, getData yields null, which is returned as
                // is.
                if (CommonErrorHandler.getInstance().isError(logisticsDetailWrapInfo.getRet(), logisticsDetailWrapInfo.getMsg()) == false) {
                    logisticsDetailInfo = logisticsDetailWrapInfo.getData();
                }
            }
        }
        return logisticsDetailInfo;
    }

    //添加物流信息
    public CommonInfo addLogisticsInfo(Map<String, String> headData, Map<String, String> fileData) {
        // Adds a logistics record as a multipart upload; unlike the other add methods here, files
        // in fileData travel with the form fields.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // The token and authcode are added to parData before upload, so they are sent as ordinary
        // multipart fields next to the files.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Argument order matters: uploadFile takes the file map before the field map.
                useRet = OKHttpUtil.uploadFile(logisticsAddApiUrl(), fileData, parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //删除物流信息
    public CommonInfo deleteLogisticsInfo(Map<String, String> headData) {
        // Deletes a logistics record as a plain form POST, with no files.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Recomputed per request, so each delete carries a fresh timestamp in its authcode.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(logisticsDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得承接信息列表
    public CarryListInfo getCarrayList(Map<String, String> headData) {
        // Fetches the carry list; the public name is spelled getCarrayList while its URL builder
        // is carryListApiUrl.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // The same authcode rule applies: caller phoneNum first, then the session username, then
        // "999".
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(carryListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // CarryListInfo is returned whole when valid, so paging data in it, if any, reaches the
        // caller.
        CarryListInfo carryListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                carryListInfo = new Gson().fromJson(useRet, CarryListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                carryListInfo = null;
            }

            if (carryListInfo != null) {
                if (CommonErrorHandler.getInstance().isError(carryListInfo.getRet(), carryListInfo.getMsg()) == true) {
                    carryListInfo = null;
                }
            }
        }
        return carryListInfo;
    }

    //获得承接信息详情
    public CarryDetailInfo getCarryDetail(Map<String, String> headData) {
        // Fetches one carry record and unwraps it from CarryDetailWrapInfo.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(carryDetailApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The wrapper is discarded after unwrapping, so the caller cannot read the server's msg on
        // success.
        CarryDetailWrapInfo carryDetailWrapInfo = null;
        CarryDetailInfo carryDetailInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                carryDetailWrapInfo = new Gson().fromJson(useRet, CarryDetailWrapInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                carryDetailWrapInfo = null;
            }

            if (carryDetailWrapInfo != null) {
                // Only a reply that isError does not flag gives a record; every other path leaves
                // the null set above.
                if (CommonErrorHandler.getInstance().isError(carryDetailWrapInfo.getRet(), carryDetailWrapInfo.getMsg()) == false) {
                    carryDetailInfo = carryDetailWrapInfo.getData();
                }
            }
        }
        return carryDetailInfo;
    }

    //添加承接信息
    public CommonInfo addCarryInfo(Map<String, String> headData) {
        // Adds a carry record with a plain form POST and reports success as a non-null CommonInfo.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // When no user is logged in, the post is still sent, carrying only defaults, caller fields
        // and authcode.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(carryAddApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //删除承接信息
    public CommonInfo deleteCarryInfo(Map<String, String> headData) {
        // Deletes a carry record; same sequence and null-on-failure result as the other deletes.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // The authcode goes in after the token fields, so it is the last field in the map's
        // insertion order.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(carryDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得保险信息字典
    public List<DictionaryInfo> getInsuranceCompanyList(Map<String, String> headData) {
        // Reads the insurance company dictionary from the shared dictionary endpoint and returns
        // its entry list, or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // Set after the caller's fields, so "code" is always "insurecompany" even if the caller
        // passes another code.
        parData.put("code", "insurecompany");

        // Token fields are added after "code" and do not affect which dictionary is selected.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(dictionaryDataUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // DictionaryWrapInfo holds the ret and msg pair around the list; only the list leaves this
        // method.
        DictionaryWrapInfo dictionaryWrapInfo = null;
        List<DictionaryInfo> dictionaryInfoList = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                dictionaryWrapInfo = new Gson().fromJson(useRet, DictionaryWrapInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                dictionaryWrapInfo = null;
            }

            if (dictionaryWrapInfo != null) {
                // A successful reply with no list returns null, the same value as a failure, so an
                // empty dictionary may be indistinguishable from an error for callers.
                if (CommonErrorHandler.getInstance().isError(dictionaryWrapInfo.getRet(), dictionaryWrapInfo.getMsg()) == false) {
                    dictionaryInfoList = dictionaryWrapInfo.getData();
                }
            }
        }
        return dictionaryInfoList;
    }

    //获得用户信息
    public UserInfo getUserInfo(Map<String, String> headData) {
        // Loads the member profile and merges its fields into the UserInfo found in the member's
        // createBy, returning that object or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // The session user is used only for the token here; it is not changed by this method, and
        // the returned object is a separate one parsed from the reply.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(userInfoApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // ExUserInfo wraps a MemberInfo, which in turn holds the basic UserInfo under createBy, so
        // two levels must be unwrapped.
        ExUserInfo exUserInfo = null;
        UserInfo retUserInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                exUserInfo = new Gson().fromJson(useRet, ExUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                exUserInfo = null;
            }

            // A reply without data is rejected before the error check, so a non-null return needs
            // both data and a non-error status.
            if (exUserInfo != null && exUserInfo.getData() != null) {
                if (CommonErrorHandler.getInstance().isError(exUserInfo.getRet(), exUserInfo.getMsg()) == false) {
                    MemberInfo memberInfo = null;
                    if (exUserInfo.getData() != null) {
                        memberInfo = exUserInfo.getData();
                    }

                    // Without a createBy user there is nothing to merge into, and the method
                    // returns null even for a successful reply.
                    if (memberInfo != null && memberInfo.getCreateBy() != null) {
                        retUserInfo = memberInfo.getCreateBy();
                    }

                    // Member-level fields overwrite the same fields in the nested user, so the
                    // returned object reflects the member record.
                    if (memberInfo != null && retUserInfo != null) {
                        retUserInfo.setAddress(memberInfo.getMemberaddr());
                        retUserInfo.setEmail(memberInfo.getMemberemail());
                        // Member type and member state map to the user's type and state fields.
                        retUserInfo.setUserType(memberInfo.getMembertype());
                        retUserInfo.setUserState(memberInfo.getState());
                        // The member score becomes the user's credits; getCreditListInfo reads the
                        // score history separately.
                        retUserInfo.setCredits(memberInfo.getScore());
                        // Both status and userState come from the same member state, so the two
                        // fields are always equal on a returned object.
                        retUserInfo.setStatus(memberInfo.getState());
                        // The portrait is replaced only when the member's value is non-blank, so a
                        // blank portrait keeps whatever the nested user already had.
                        if (memberInfo.getPortrait() != null && !memberInfo.getPortrait().trim().equalsIgnoreCase("")) {
                            retUserInfo.setPortrait(memberInfo.getPortrait());
                        }
                    }

                }
            }
        }
        return retUserInfo;
    }

    //修改用户信息
    public CommonInfo modifyUserInfo(Map<String, String> parData, Map<String, String> fileData) {
        // Updates the profile as a multipart upload so that an image in fileData can be sent along
        // with the changed fields.
        Map<String, String> headData = null;
        if (APIConfig.getHeaderPar() != null) {
            headData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (headData == null) {
            headData =  new LinkedHashMap<String, String>();
        }
        if (parData != null && parData.size() > 0) {
            headData.putAll(parData);
        }

        // Token fields go into headData, the merged field map, so they reach the server as form
        // fields alongside the files.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            headData.put("token", userInfo.getUsertoken());
            headData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(headData.get("phoneNum"));
        headData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Both the fields and the files travel in one request; a null fileData is passed
                // through to uploadFile unchanged.
                useRet = OKHttpUtil.uploadFile(modifyUserApiUrl(), fileData, headData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //投诉
    public CommonInfo complainAction(Map<String, String> parData, Map<String, String> fileData) {
        // Submits a complaint with optional attachments as a multipart upload, using the same
        // merge and token steps as modifyUserInfo.
        Map<String, String> headData = null;
        if (APIConfig.getHeaderPar() != null) {
            headData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (headData == null) {
            headData =  new LinkedHashMap<String, String>();
        }
        if (parData != null && parData.size() > 0) {
            headData.putAll(parData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            headData.put("token", userInfo.getUsertoken());
            headData.put("usertoken", userInfo.getUsertoken());
        }

        // The authcode is taken after the token step, so changing the step order would not change
        // its value, since getAuthCode reads the session itself.
        String authCode = getAuthCode(headData.get("phoneNum"));
        headData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // A failed upload is printed and becomes a null result, so the caller must check
                // for null before reporting success.
                useRet = OKHttpUtil.uploadFile(complainApiUrl(), fileData, headData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //点赞
    public CommonInfo favorAction(Map<String, String> headData) {
        // Sends a like through a plain form POST; the target's identifier must come in the
        // caller's fields.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Each like carries its own timestamped authcode, so two likes sent in the same second
        // with the same user and push ID carry the same plain text.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(favorApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得修改密码第一步验证码
    public CommonInfo getPasswordVerifyCode(Map<String, String> headData) {
        // Requests the verification code for the first password step; a non-null result means the
        // server accepted the request.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // The token is added when logged in, unlike the registration code request, which never
        // sends one.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // If the caller gives "phoneNum", that number is encrypted in the authcode even when it
        // differs from the session user.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(passwordVerifyCodeApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //修改密码
    public CommonInfo modifyPassword(Map<String, String> headData) {
        // Sends the second password step; the verification code from the first step must be among
        // the caller's fields, as nothing here adds it.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // Token fields override caller keys of the same name, so the change applies to the current
        // session's account.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Posts to modifyPasswordApiUrl; this method sends the request, and any local
                // session change after a new password is left to the caller.
                useRet = OKHttpUtil.downWithPostMethod(modifyPasswordApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得丢失信息列表
    public FindListInfo getFindList(Map<String, String> headData) {
        // Fetches the list of lost-item records as a FindListInfo, or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Same authcode rule as everywhere else; filter fields supplied by the caller do not
        // change it unless one is "phoneNum".
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(findListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The parsed object is kept whole so the caller gets the list together with any other
        // fields the reply defines.
        FindListInfo findListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                findListInfo = new Gson().fromJson(useRet, FindListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                findListInfo = null;
            }

            if (findListInfo != null) {
                if (CommonErrorHandler.getInstance().isError(findListInfo.getRet(), findListInfo.getMsg()) == true) {
                    findListInfo = null;
                }
            }
        }
        return findListInfo;
    }

    //获得丢失信息详情
    public FindDetailInfo getFindDetail(Map<String, String> headData) {
        // Fetches one lost-item record and returns only its inner data.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(findDetailApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The wrapper holds the status; the inner FindDetailInfo is the only thing returned.
        FindDetailWrapInfo findDetailWrapInfo = null;
        FindDetailInfo findDetailInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                findDetailWrapInfo = new Gson().fromJson(useRet, FindDetailWrapInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                findDetailWrapInfo = null;
            }

            if (findDetailWrapInfo != null) {
                // An error reply leaves the record null; otherwise getData is returned, which may
                // itself be null.
                if (CommonErrorHandler.getInstance().isError(findDetailWrapInfo.getRet(), findDetailWrapInfo.getMsg()) == false) {
                    findDetailInfo = findDetailWrapInfo.getData();
                }
            }
        }
        return findDetailInfo;
    }

    //添加丢失信息
    public CommonInfo addFindInfo(Map<String, String> headData) {
        // Adds a lost-item record from the caller's fields with a plain form POST, without files.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // A stored user whose token is blank after trimming counts as logged out, and no token
        // keys are sent.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(findAddApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //删除丢失信息
    public CommonInfo deleteFindInfo(Map<String, String> headData) {
        // Deletes a lost-item record; same sequence and return rules as the other delete methods.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // As elsewhere, the authcode overwrites any caller "authcode" because it is put last.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(findDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //添加求助信息
    public CommonInfo addRescureInfo(Map<String, String> parData, Map<String, String> fileData) {
        // Adds a help request as a multipart upload, so attached files in fileData go with the
        // fields.
        Map<String, String> headData = null;
        if (APIConfig.getHeaderPar() != null) {
            headData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (headData == null) {
            headData =  new LinkedHashMap<String, String>();
        }
        if (parData != null && parData.size() > 0) {
            headData.putAll(parData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            headData.put("token", userInfo.getUsertoken());
            headData.put("usertoken", userInfo.getUsertoken());
        }

        // The authcode is computed from the merged headData, so a "phoneNum" among the shared
        // defaults applies if the caller gives none.
        String authCode = getAuthCode(headData.get("phoneNum"));
        headData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // Uses rescureAddApiUrl; list, detail and delete for the same records are plain
                // form posts.
                useRet = OKHttpUtil.uploadFile(rescureAddApiUrl(), fileData, headData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得求助信息列表
    public RescureListInfo getRescureList(Map<String, String> headData) {
        // Fetches the help request list as a RescureListInfo, or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Same authcode step; without phoneNum the logged-in username, or "999" when logged out,
        // is encrypted.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(rescureListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The list object is returned whole when the error check passes.
        RescureListInfo rescureListInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                rescureListInfo = new Gson().fromJson(useRet, RescureListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                rescureListInfo = null;
            }

            if (rescureListInfo != null) {
                if (CommonErrorHandler.getInstance().isError(rescureListInfo.getRet(), rescureListInfo.getMsg()) == true) {
                    rescureListInfo = null;
                }
            }
        }
        return rescureListInfo;
    }

    //获得求助信息详情
    public RescureInfo getRescureDetail(Map<String, String> headData) {
        // Fetches one help request and unwraps it from RescureResultInfo.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(rescureDetailApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // The result type has its own wrapper naming, but the unwrapping follows the same pattern
        // as the other detail calls.
        RescureResultInfo rescureResultInfo = null;
        RescureInfo rescureInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                rescureResultInfo = new Gson().fromJson(useRet, RescureResultInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                rescureResultInfo = null;
            }

            if (rescureResultInfo != null) {
                if (CommonErrorHandler.getInstance().isError(rescureResultInfo.getRet(), rescureResultInfo.getMsg()) == false) {
                    // The inner RescureInfo is returned only when isError reports no error;
                    // failures and data-less replies both give null.
                    rescureInfo = rescureResultInfo.getData();
                }
            }
        }
        return rescureInfo;
    }

    //删除求助信息
    public CommonInfo deleteRescureInfo(Map<String, String> headData) {
        // Deletes a help request; a non-null CommonInfo means the server accepted the deletion.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // As in the other deletes, a fresh authcode is computed at send time.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(rescureDeleteApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //用户提交建议
    public CommonInfo userAdviseAction(Map<String, String> headData) {
        // Submits user feedback with a plain form POST; the text must be among the caller's
        // fields.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // Feedback is sent even when logged out, then without token fields, and the server decides
        // whether to accept it.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(adviseApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //获得积分列表
    public List<CreditInfo> getCreditListInfo(Map<String, String> headData) {
        // Fetches the credit history and returns only its list of CreditInfo entries, or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Credit history is per user, so the token fields added above, not the authcode, are what
        // identify the account when logged in.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(creditsListApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // CreditListInfo is parsed first and only its data list is kept.
        CreditListInfo creditListInfo = null;
        List<CreditInfo> creditInfoList = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                creditListInfo = new Gson().fromJson(useRet, CreditListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                creditListInfo = null;
            }

            // A reply with no list is rejected before the error check, so an empty list from the
            // server's data field still returns, but a missing one returns null.
            if (creditListInfo != null && creditListInfo.getData() != null) {
                if (CommonErrorHandler.getInstance().isError(creditListInfo.getRet(), creditListInfo.getMsg()) == false) {
                    creditInfoList = creditListInfo.getData();
                }
            }
        }
        return creditInfoList;
    }

    //获得最新app版本信息
    public VersionInfo getAppVersion(Map<String, String> headData) {
        // Fetches the latest app version record and returns its inner VersionInfo, or null.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // The token is sent when logged in, although version lookup itself needs no user-specific
        // fields here.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(versionApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        VersionResultInfo versionResultInfo = null;
        VersionInfo versionInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                versionResultInfo = new Gson().fromJson(useRet, VersionResultInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                versionResultInfo = null;
            }

            // As in login, missing data fails the call before isError is consulted.
            if (versionResultInfo != null && versionResultInfo.getData() != null) {
                if (CommonErrorHandler.getInstance().isError(versionResultInfo.getRet(), versionResultInfo.getMsg()) == false) {
                    versionInfo = versionResultInfo.getData();
                }
            }
        }
        return versionInfo;
    }

    //获得地址的经纬度
    public String getGeoCodeFormAddress(Map<String, String> headData) {
        // Looks up coordinates for an address through an external geocoding service and returns
        // the first match's "location" string, or null. No token or authcode is added, since the
        // request does not go to BASE_URL.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }

        // Put before the caller's fields, so a caller-supplied "key" replaces this literal one.
        parData.put("key", "YOUR_AMAP_KEY");
        if (headData != null && headData.size() > 0) {
            // The address itself must come from the caller's fields; nothing here adds it.
            parData.putAll(headData);
        }

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                // A GET request, unlike every other method here, so the merged fields travel as
                // query parameters.
                useRet = OKHttpUtil.downWithGetMethod(geoCodeApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        JSONArray geoCodeArray = null;
        String geoCode = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            // Parsed with fastjson instead of Gson because only one nested field is needed and no
            // model class is defined for it.
            JSONObject geoCodeJSON = JSONObject.parseObject(useRet);
            geoCodeArray = geoCodeJSON.getJSONArray("geocodes");
            // No "geocodes" array or an empty one means no match and returns null at once.
            if (geoCodeArray == null || geoCodeArray.size() == 0) {
                return geoCode;
            }

            // With one match or several, the first entry's "location" is returned.
            if (geoCodeArray.size() == 1) {
                geoCode = geoCodeArray.getJSONObject(0).getString("location");
            } else {
                geoCode = geoCodeArray.getJSONObject(0).getString("location");
            }
        }
        return geoCode;
    }

    //上传用户位置信息
    public CommonInfo uploadUserLocation(Map<String, String> headData) {
        // Uploads the device's current position; the coordinate fields must be in the caller's
        // map.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Each position upload carries a fresh authcode, so frequent uploads in the same second
        // share the same plain text.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(uploadLocationApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // Only success or failure is reported; the reply's payload is not read here.
        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

    //添加积分信息
    public CommonInfo addCreditInfo(Map<String, String> headData) {
        // Records a credit change through the add-score endpoint; the amount and reason must be in
        // the caller's fields.
        Map<String, String> parData = null;
        if (APIConfig.getHeaderPar() != null) {
            parData = (Map<String, String>) APIConfig.getHeaderPar().clone();
        }

        if (parData == null) {
            parData =  new LinkedHashMap<String, String>();
        }
        if (headData != null && headData.size() > 0) {
            parData.putAll(headData);
        }

        // The token ties the change to the current session user when logged in; when logged out,
        // the request is sent without it.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getUsertoken() == null || userInfo.getUsertoken().trim().equalsIgnoreCase("")) {

        } else {
            parData.put("token", userInfo.getUsertoken());
            parData.put("usertoken", userInfo.getUsertoken());
        }

        // Same authcode step as every other backend request, computed last before sending.
        String authCode = getAuthCode(parData.get("phoneNum"));
        parData.put("authcode", authCode);

        HashMap<String, String> extData = new HashMap<String, String>();
        String useRet = null;

        if (OKHttpUtil.isNetworkAvailable(SystemContext.getInstance().getContext()) == true) {
            try {
                useRet = OKHttpUtil.downWithPostMethod(creditsAddApiUrl(), parData, extData);
            } catch (Exception e) {
                e.printStackTrace();
                useRet = null;
            }
        }

        // Success is a non-null CommonInfo; any network, parse or server error gives null, so the
        // caller cannot tell which one happened.
        CommonInfo commonInfo = null;
        if (useRet != null && !useRet.equalsIgnoreCase("")) {
            try {
                commonInfo = new Gson().fromJson(useRet, CommonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonInfo = null;
            }

            if (commonInfo != null) {
                if (CommonErrorHandler.getInstance().isError(commonInfo.getRet(), commonInfo.getMsg()) == true) {
                    commonInfo = null;
                }
            }
        }
        return commonInfo;
    }

}
