/*
 * Builds and sends each server request of the app as a form POST to one gateway, and maps each
 * reply onto a model class. Public methods put their request fields into a JSON content object and
 * pass it, with a service name, to callApi. callApiSigned adds a token, buildParams adds appId,
 * timestamp and an RSA signature over all form fields, HttpUtil posts the form, and parseResponse
 * checks the result code, verifies the reply signature and deserializes its data string. The token
 * lives in one static field shared by all calls; getToken fetches it lazily, and it is cleared
 * when the server answers with code 1. Signed calls read the app id, secret and private key from
 * App's AppKeyInfo, so that info must be set first, while initTerminal, decryptAppKeyInfo and
 * uploadImage run without it because callApiRaw and doUpload send neither token nor signature.
 */
package com.velvalix.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.velvalix.app.net.http.HttpUtil;
import com.velvalix.app.net.http.ParamSigner;
import com.velvalix.app.net.http.RsaUtil;
import com.velvalix.app.util.AesUtil;
import com.velvalix.app.util.DateUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AdList;
import com.velvalix.app.model.AppKeyInfo;
import com.velvalix.app.model.AreaList;
import com.velvalix.app.model.ConcealOrderList;
import com.velvalix.app.model.CreditLogList;
import com.velvalix.app.model.DepositLogList;
import com.velvalix.app.model.FormulaItem;
import com.velvalix.app.model.FormulaItemList;
import com.velvalix.app.model.FormulaReplyList;
import com.velvalix.app.model.HotKeyList;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.MaterialList;
import com.velvalix.app.model.MaterialProperty;
import com.velvalix.app.model.MessageItem;
import com.velvalix.app.model.MessageList;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderGroup;
import com.velvalix.app.model.OrderGroupList;
import com.velvalix.app.model.OrderHotProduct;
import com.velvalix.app.model.OrderList;
import com.velvalix.app.model.OrderTrackList;
import com.velvalix.app.model.PanoramaClassItemList;
import com.velvalix.app.model.PanoramaItemList;
import com.velvalix.app.model.PanoramaThreeItemList;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.PriceList;
import com.velvalix.app.model.ProductAndTypeList;
import com.velvalix.app.model.ProductPriceResult;
import com.velvalix.app.model.RankList;
import com.velvalix.app.model.RspBean;
import com.velvalix.app.model.SupplierDetail;
import com.velvalix.app.model.SupplierList;
import com.velvalix.app.model.TokenBean;
import com.velvalix.app.model.UpLoadFile;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.model.VerifyInfo;
import com.velvalix.app.model.VerifyList;
import com.velvalix.app.model.request.AddCurrPrice;
import com.velvalix.app.model.request.CreateOrder;
import com.velvalix.app.model.request.FormulaAdd;
import com.velvalix.app.model.request.FormulaListSearch;
import com.velvalix.app.model.request.ProductSearch;
import com.velvalix.app.model.request.SubmitVerifyInfo;
import com.velvalix.app.ui.App;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

/**
 * api请求的入口
 */
public class ApiService {

    /**
     * Last token from token.create, with its absolute expiry in epoch milliseconds. It is null
     * until the first signed call and is set back to null by parseResponse on code 1, so the next
     * getToken fetches a fresh one. It is only read and written while holding the ApiService class
     * lock.
     */
    private static TokenBean cachedToken;
    /**
     * One Gson with default settings, used for request trees, response parsing and signature maps;
     * a Gson instance can be shared across threads.
     */
    private static Gson gson = new Gson();

    /**
     * viewType is added only when non-null, so a null leaves the key out of the content rather
     * than sending it.
     */
    public static AreaList getAreaList(Integer viewType,int pageIndex,int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        if(viewType != null){
            params.addProperty("viewType",viewType);
        }
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.area.list",params,AreaList.class);
    }

    /**
     * Same paging pair as most list calls: pageIndex and pageSize go into the content unchanged,
     * with no range check here.
     */
    public static CreditLogList getCreditLog(long userId,int pageIndex,int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.user.credit.log", params, CreditLogList.class);
    }

    /**
     * A null search sends an empty content object {} with no paging at all. Otherwise each filter
     * is added only when set. These keys are snake_case, unlike the camelCase keys of most other
     * services.
     */
    public static FormulaItemList getFormulaList(FormulaListSearch search) throws ApiException {
        JsonObject params = new JsonObject();
        if(search != null){
            if(search.getPlasticMaterialTypeId() != null){
                params.addProperty("plastic_material_type_id", search.getPlasticMaterialTypeId());
            }
            if(search.getPlasticMaterialProductId() != null){
                params.addProperty("plastic_material_product_id", search.getPlasticMaterialProductId());
            }
            if(search.getType() != null){
                params.addProperty("type", search.getType());
            }
            if(search.getPayType() != null){
                params.addProperty("pay_type", search.getPayType());
            }
            if(search.getMaxPrice() != null){
                params.addProperty("max_price", search.getMaxPrice());
            }
            if(search.getMinPrice() != null){
                params.addProperty("min_price", search.getMinPrice());
            }
            if(search.getAreaId() != null){
                params.addProperty("area_id", search.getAreaId());
            }
            // TextUtils.isEmpty skips both null and "" times, so an empty string never reaches the
            // content.
            if(!TextUtils.isEmpty(search.getMinCreateTime())){
                params.addProperty("min_create_time", search.getMinCreateTime());
            }
            if(!TextUtils.isEmpty(search.getMaxCreateTime())){
                params.addProperty("max_create_time", search.getMaxCreateTime());
            }
            // Paging is sent whenever search is non-null, even if both values are zero.
            params.addProperty("pageIndex", search.getPageIndex());
            params.addProperty("pageSize", search.getPageSize());
        }
        return callApi("web.formula.list", params,FormulaItemList.class);
    }

    /**
     * Four methods share the web.modifyUserInfo service (name, nickName, address, avatar). Each
     * sends userId plus exactly one field and maps the reply to LoginInfo.
     */
    public static LoginInfo modifyName(long userId,String name) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("name", name);
        return callApi("web.modifyUserInfo", params,LoginInfo.class);
    }

    public static LoginInfo rebindPhone(long userId,String oldPhoneNo, String newPhoneNo) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("oldPhone", oldPhoneNo);
        params.addProperty("newPhone", newPhoneNo);
        return callApi("web.user.rebind.phone", params,LoginInfo.class);
    }

    /**
     * The credential is placed in the content as passed, with no hashing here; the whole content
     * string is then covered by the request signature.
     */
    public static LoginInfo login(String identifier, String credential)
            throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("id", identifier);
        params.addProperty("credential", credential);

        return callApi("web.login", params, LoginInfo.class);
    }

    public static MaterialList getMaterialList(int productId,int pageSize,int pageIndex) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("productId",productId);
        params.addProperty("pageSize",pageSize);
        params.addProperty("pageIndex",pageIndex);
        return callApi("web.plastic.material.list",params,MaterialList.class);
    }

    /**
     * type is fixed at 2 for every call; level and readStatus are optional and are left out when
     * null.
     */
    public static MessageList getMessageList(long userId,Integer level, Integer readStatus,int pageIndex,int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("type",2);
        if(level != null)
            params.addProperty("level",level);
        if(readStatus != null)
            params.addProperty("readStatus",readStatus);
        params.addProperty("pageIndex",pageIndex);
        params.addProperty("pageSize",pageSize);
        return callApi("web.user.message.list",params,MessageList.class);
    }

    /**
     * type and isRecommend are optional and omitted when null.
     */
    public static NewsList getNewsList(Integer type, Integer isRecommend,int pageSize,int pageIndex) throws ApiException {
        JsonObject params = new JsonObject();
        if(type != null){
            params.addProperty("type",type);
        }
        if(isRecommend != null){
            params.addProperty("isRecommend",isRecommend);
        }
        params.addProperty("pageSize",pageSize);
        params.addProperty("pageIndex",pageIndex);
        return callApi("web.news.list",params,NewsList.class);
    }

    /**
     * The detail service answers with a list envelope, so the reply is kept as a raw JsonObject
     * and parseSingleResult requires exactly one entry before mapping it to OrderDetail.
     */
    public static OrderDetail getOrderDetail(String orderNo) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("orderNo", orderNo);
        JsonObject jsonObject = callApi("web.order.detail", params, JsonObject.class);
        return parseSingleResult(jsonObject, OrderDetail.class);
    }

    /**
     * Only pageSize 1 is sent, with no pageIndex.
     */
    public static OrderHotProduct getHotOrderProduct() throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("pageSize", 1);
        return callApi("web.order.hot.product", params, OrderHotProduct.class);
    }

    public static OrderList getOrderList(long userId,String statuses,
                                         int pageIndex, int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        // statuses is one pre-joined string passed through untouched; null or empty means no
        // statuses key is sent.
        if (!TextUtils.isEmpty(statuses)) {
            params.addProperty("statuses", statuses);
        }
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.order.list", params, OrderList.class);
    }

    public static OrderTrackList getOrderTrackList(String orderNo,int pageIndex,int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("orderNo",orderNo);
        params.addProperty("pageIndex",pageIndex);
        params.addProperty("pageSize",pageSize);
        return callApi("web.order.track.list",params,OrderTrackList.class);
    }

    /**
     * Shared by getProductItems (type 1, no pid) and getProductItemsByPid (type 2 with pid); pid
     * is added only when non-null.
     */
    public static PanoramaItemList getProductItemList(int type,Long pid,int pageIndex) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("type",type);
        if(pid != null){
            params.addProperty("pid",pid);
        }
        params.addProperty("pageIndex",pageIndex);
        // pageSize is sent as the JSON string "0", not a number, while getProductItemClassify
        // sends the number 0.
        params.addProperty("pageSize","0");
        return callApi("web.product.item.list",params,PanoramaItemList.class);
    }

    /**
     * Always requests the first page; only its size varies.
     */
    public static ProductPriceResult getHotProductPrice(int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("pageIndex",1);
        params.addProperty("pageSize",pageSize);
        return callApi("web.hot.product.price",params,ProductPriceResult.class);
    }

    public static ProductPriceResult searchPrice(ProductSearch productSearch) throws ApiException {
        // Gson serializes the whole ProductSearch, and with default settings null fields are left
        // out, so only the criteria that are set are sent. This fresh Gson has the same default
        // settings as the shared one.
        JsonElement json = new Gson().toJsonTree(productSearch);
        return callApi("web.search.price",json,ProductPriceResult.class);
    }

    public static RankList getRankList(int type, int rankType) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("rankType",rankType);
        return callApi("web.ranking.list",params,RankList.class);
    }

    public static SupplierDetail getSupplierDetail(long id) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("id", id);

        return callApi("web.user.detail", params, SupplierDetail.class);
    }

    /**
     * Fetches all matches in one request, page 1 with size 1000, and exposes no paging to callers.
     */
    public static SupplierList getSupplierList(boolean currentDay, String productName,
                                        long plasticMaterialId,
                                        long areaId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("productName", productName);
        // -1 marks "no material filter"; any other value, including 0, is sent.
        if(plasticMaterialId != -1){
            params.addProperty("plasticMaterialId", plasticMaterialId);
        }
        params.addProperty("areaId", areaId);
        params.addProperty("pageIndex", 1);
        params.addProperty("pageSize", 1000);
        // DateUtil supplies today's date in compact form. Exactly one of day or excludeDay is sent
        // with that date, chosen by currentDay.
        String today = DateUtil.getCompactToday();
        if(currentDay){
            params.addProperty("day", today);
        }else{
            params.addProperty("excludeDay", today);
        }
        return callApi("web.pm.supplier.list",params,SupplierList.class);
    }

    /**
     * The old credential goes in as origCredential and the new one as credential; the reply is
     * returned as a raw JsonObject.
     */
    public static JsonObject resetCredential(int userId, String credentialOld, String credentialNew) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId", userId);
        params.addProperty("origCredential", credentialOld);
        params.addProperty("credential", credentialNew);
        return callApi("web.resetCredential", params, JsonObject.class);
    }

    /**
     * type is optional and omitted when null; the reply is returned unparsed.
     */
    public static JsonObject addFormulaReply(long formulaId,long userId,String content,Integer type) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("formula_id", formulaId);
        params.addProperty("user_id", userId);
        params.addProperty("content", content);
        if(type != null)
            params.addProperty("type",type);
        return callApi("web.formula.reply.add", params, JsonObject.class);
    }

    public static JsonObject addCurrPrice(AddCurrPrice addCurrPrice) throws ApiException {
        // The request object becomes a JSON tree through the shared Gson, so its field names
        // become the content keys.
        JsonElement jsonElement = gson.toJsonTree(addCurrPrice);
        return callApi("web.curr.price.add", jsonElement, JsonObject.class);
    }

    public static JsonObject createOrder(CreateOrder createOrder) throws ApiException {
        // A local Gson shadows the shared field; both use default settings, so the serialized
        // content is the same either way.
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(createOrder);
        return callApi("web.order.onclick", jsonElement, JsonObject.class);
    }

    public static JsonObject addFormula(FormulaAdd formulaAdd,String imgs) throws ApiException {
        // Serializing to a string and parsing back gives a JsonObject that can take the extra imgs
        // key next to FormulaAdd's own fields; imgs is one string passed as given.
        String json = gson.toJson(formulaAdd);
        JsonObject params = gson.fromJson(json,JsonObject.class);
        params.addProperty("imgs",imgs);
        return callApi("web.formula.add",params,JsonObject.class);
    }

    public static JsonObject submitVerifyInfo(SubmitVerifyInfo submit) throws ApiException {
        JsonElement jsonElement = gson.toJsonTree(submit);
        return callApi("web.user.submit.verify.info",jsonElement,JsonObject.class);
    }

    /**
     * smsType is forwarded under the key type; checkSmsCode sends the same two keys plus the code.
     */
    public static JsonObject sendSmsCode(String phone,int smsType) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("phone", phone);
        params.addProperty("type", smsType);
        return callApi("web.sms.code", params, JsonObject.class);
    }

    public static JsonObject checkSmsCode(String phone,String code,int smsType) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("phone", phone);
        params.addProperty("type", smsType);
        params.addProperty("code",code);
        return callApi("web.sms.check", params, JsonObject.class);
    }

    /**
     * 从列表结果中取出唯一的一条数据
     * @param data
     * @param <Item>
     * @throws ApiException 数量不为1时
     */
    private static <Item> Item parseSingleResult(JsonObject data, Class<Item> itemClass)
            throws ApiException {
        // The reply must hold a datas array and a count. The count, not the array length, decides
        // the outcome: for count 0 or 2 an ApiException(-1) is thrown, and for count 1 the first
        // array element is mapped to itemClass with the shared Gson.
        JsonArray datas = data.getAsJsonArray("datas");
        int count = data.get("count").getAsInt();
        if (count != 1) {
            throw new ApiException(-1, "返回数据有误");
        }

        return gson.fromJson(datas.get(0), itemClass);
    }

    /**
     * Path used by nearly every public method. The call carries a token, so the first call may
     * itself trigger a token.create request through getToken.
     */
    private static <T> T callApi(String service, JsonElement content, Class<T> type) throws ApiException {
        return callApiSigned(service, content, type, true);
    }

    private static <T> T callApiSigned(String service, JsonElement content, Class<T> type, boolean needToken) throws ApiException {
        // The token is resolved before the form is built because it is one of the signed fields.
        String token = needToken? getToken() : null;
        Map<String, String> params = buildParams(service, token, content);

        // Only the form keys are logged here, not their values.
        Log.i("HttpAction", "Http 请求参数 : " + params.keySet());
        try {
            // The gateway base comes from the server.url system property, falling back to the
            // built-in default; the form is posted with UTF-8 encoding.
            String serverResult = HttpUtil.postForm(System.getProperty("server.url", "https://www.server.example") + "/gateway", params, "UTF-8");
            Log.i("HttpAction", "Http 请求结果 : " + serverResult);

            return parseResponse(serverResult, type);
        } catch (Exception e) {
            throw new ApiException(7004, e.getLocalizedMessage());
        }
    }

    /**
     * buildParams still signs this request; only the token is left out. It serves token.create,
     * where no token exists yet, and keeps getToken from calling back into itself through callApi.
     */
    private static <T> T callApiUnsigned(String service, JsonObject content, Class<T> type) throws ApiException {
        return callApiSigned(service, content, type, false);
    }

    /**
     * The body is an envelope with code, msg and data, where data is itself a JSON string that is
     * parsed a second time into type. A missing code gives ApiException 7000 with the server
     * message.
     */
    private static <T> T parseResponse(String serverResult, Class<T> type) throws ApiException {
        RspBean rspBean = gson.fromJson(serverResult, RspBean.class);
        if (rspBean.getCode() == null) {
            Log.e("HttpAction", "错误:" + rspBean.getMsg());
            throw new ApiException(7000, rspBean.getMsg());
        }
        switch (rspBean.getCode()) {
            case 0:
                //校验结果签名
                checkResultSign(serverResult);

                // Reached only after the signature check has passed, so data is never deserialized
                // for a caller without verification.
                String data = rspBean.getData();
                Log.i("HttpAction", "具体业务数据:" + data);
                return gson.fromJson(data, type);
            case 1: // 清除缓存的 token
                // Taking the class lock, the same one getToken holds, keeps this reset from
                // interleaving with a refresh in progress.
                synchronized (ApiService.class) {
                    cachedToken = null;
                }
                throw new ApiException(rspBean.getCode(), rspBean.getMsg());

            default:
                // Any other code is passed on unchanged, together with the server message.
                throw new ApiException(rspBean.getCode(), rspBean.getMsg());
        }
    }

    /**
     * 上传照片
     * @param filePath 照片路径
     */
    public static String uploadImage(File filePath) throws ApiException {
        // Returns the server's data string for the stored image when the upload status is 1; no
        // gateway token or signature is involved.
        return doUpload(filePath);
    }

    /**
     * 响应签名校验
     * @throws ApiException 验签失败时
     */
    private static void checkResultSign(String result) throws ApiException {
        // Verifies the reply as a whole. The body is parsed into a map, sign is taken out, the
        // remaining top-level fields are turned into a canonical string by ParamSigner (the same
        // helper used for request signing), and RSA verifies that string. Any failure, including a
        // missing sign field or a false result, ends as ApiException 7000, and the cause is only
        // logged.
        Map params = null;
        try {
            // new HashMap(0).getClass() just supplies HashMap.class, so Gson builds a plain map of
            // the top-level fields. The check then depends on ParamSigner producing, from these
            // parsed values, the same string the server signed.
            params = gson.fromJson(result, new HashMap(0).getClass());
            String sign = (String) params.remove("sign");

            String signData = ParamSigner.getSignContent(params);
            // The key comes from the server.public.key system property, with the embedded base64
            // key as fallback; UTF-8 is passed as the charset, matching the request side.
            boolean checkResult = RsaUtil.verify(signData, sign, System.getProperty("server.public.key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo+8feUmoEI/UQAt5g6c7g1m+CnfPdhw3qc08lOJsBkoHNOMwFgnm9sRa8yBbU2M+oqryFQ//qelL5JPGPivQabw/XiZQf5wU1c4chyImCbqp8RZAs7kJ+WZoMmQXsvak94Hl8kBXW+2FJa2ve1MBfCnOXD2j8I8CHFOoRSkobzt49VzTvoV0Crw3MCrCdU0pxjPpSfgVeHI1mft4bJ83qKnoVxBBulggQ9efAd48XWAi5ORaUJotFsObbbvx/bKtW8gdSetPayBWQmn0HeXp939c055pH7lOG/sRdm0cWHAZlcQT/h5Bxh4KRSrQ6EfKfIEkqXXMf354AK3kSVFhwQIDAQAB"), "UTF-8");
            Log.d("HttpAction", "checkResult : " + checkResult);

            if (!checkResult) {
                // Thrown only to reach the shared catch below, which turns every failure into the
                // same ApiException.
                throw new Exception("返回数据签名校验失败!");
            }
        } catch (Exception e) {
            Log.e("HttpAction", "checkResultSign", e);
            throw new ApiException(7000, "验签失败");
        }
    }

    /**
     * Signs whatever is in the map at call time, so it must run before sign is added. ParamSigner
     * builds the content string, and RsaUtil signs it with the private key from AppKeyInfo using
     * UTF-8; buildParams folds all the checked exceptions into one ApiException.
     */
    private static String signParams(Map<String, String> params) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        Log.d("HttpAction", "准备签名参数:" + params.keySet());
        String data = ParamSigner.getSignContent(params);

        String privateKey = getPrivateKey();
        String charset = "UTF-8";
        String sign = RsaUtil.sign(data,privateKey,charset);
        Log.d("HttpAction", "签名结果:" + sign);

        return sign;
    }

    /**
     * Form fields are appId, service, timestamp in epoch milliseconds, token when non-empty, and
     * the content JSON text. sign is put last, so it is not part of its own input. Example: a
     * token-carrying call signs five fields and posts six.
     */
    private static Map<String, String> buildParams(String service, String token, JsonElement content) throws ApiException {
        Map<String, String> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("service", service);
        // A fresh timestamp per call makes the signed content differ even for two identical
        // requests.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if(!TextUtils.isEmpty(token))
            params.put("token", token);
        // content.toString() gives the compact JSON text that is both signed and posted.
        params.put("content", content.toString());

        try {
            String sign = signParams(params);

            params.put("sign", sign);
            return params;
        } catch (Exception e) {
            // Any signing failure, such as a missing or malformed private key, surfaces as code
            // 7000 with the message prefixed by 签名错误.
            throw new ApiException(7000, "签名错误:" + e.getLocalizedMessage());
        }
    }

    public static ConcealOrderList getConcealOrderList(int type, int pageIndex, int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.order.conceal.list", params, ConcealOrderList.class);
    }

    public static DepositLogList getDepositLog(long userId,int pageIndex,int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.user.deposit.log", params, DepositLogList.class);
    }

    public static LoginInfo modifyNickName(long userId,String nickName) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("nickName", nickName);
        return callApi("web.modifyUserInfo", params,LoginInfo.class);
    }

    public static LoginInfo register(String identifier, String credential) throws ApiException {
        JsonObject params = new JsonObject();
        // identityType is fixed to phone, so identifier is sent as a phone identity.
        params.addProperty("identityType", "phone");
        params.addProperty("identity", identifier);
        params.addProperty("credential", credential);
        return callApi("web.register", params, LoginInfo.class);
    }

    public static ProductAndTypeList getProductAndTypes() throws ApiException {
        // Sends an empty content object {}; only the service name and the signed fields go with
        // it.
        JsonObject params = new JsonObject();
        return callApi("web.productAndTypes", params,ProductAndTypeList.class);
    }

    public static UserInfo getUserInfo(long user_id) throws ApiException {
        // Reuses web.user.detail and expects exactly one entry. Any other count raises an
        // unchecked RuntimeException rather than ApiException, so catch blocks for ApiException
        // alone will not see it; getOrderGroup and getPriceInfo behave the same way.
        SupplierDetail supplierDetail = getSupplierDetail(user_id);
        if (supplierDetail.getCount() == 1) {
            return supplierDetail.getDatas().get(0);
        } else {
            throw new RuntimeException("获取供应商信息失败");
        }
    }

    /**
     * Used only by initTerminal. The form has no appId, no token and no sign field, so it needs no
     * app key info. The reply still goes through parseResponse, so on code 0 the server's
     * signature must verify against the public key.
     */
    private static <T> T callApiRaw(String service, JsonElement content, Class<T> type) throws ApiException {
        Map<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("content", content.toString());

        // Unlike callApiSigned, this logs the full map including values.
        Log.d("HttpAction", "Http 请求参数 : " + params);
        try {
            String serverResult = HttpUtil.postForm(System.getProperty("server.url", "https://www.server.example") + "/gateway", params, "UTF-8");
            Log.d("HttpAction", "Http 请求结果 : " + serverResult);

            return parseResponse(serverResult, type);
        } catch (Exception e) {
            throw new ApiException(7004, e.getLocalizedMessage());
        }
    }

    private static String doUpload(File filePath) throws ApiException {
        // No extra form fields are sent; the file goes under the field name myFile to
        // /web/file/uploadImgs on the same base URL.
        HashMap<String, String> params = new HashMap<>();
        try {
            String result = HttpUtil.postFile(System.getProperty("server.url", "https://www.server.example") + "/web/file/uploadImgs", params, "myFile", filePath);
            Log.i("HttpAction", "postFile 请求结果 : " + result);

            // The upload reply has its own shape (status, info, data), not the gateway envelope,
            // so neither parseResponse nor the signature check applies. Status 1 means success;
            // any other status is raised with the server's info text, and failures inside the try
            // end as code 7004.
            UpLoadFile upLoadFile = gson.fromJson(result, UpLoadFile.class);
            if (upLoadFile.getStatus() == 1) {
                return upLoadFile.getData();
            } else {
                throw new ApiException(upLoadFile.getStatus(), upLoadFile.getInfo());
            }
        } catch (Exception e) {
            throw new ApiException(7004, e.getLocalizedMessage());
        }
    }


    public static String initTerminal(String terminalId) {
        // Registers this terminal and returns the server's answer still encrypted, for the caller
        // to pass to decryptAppKeyInfo. No checked exception is declared: ApiException is passed
        // on, other failures become code 7000, and the outer catch rethrows any Throwable
        // unchanged through sneakyThrow.
        try {
            JsonObject params = new JsonObject();
            params.addProperty("terminalId", terminalId);
            params.addProperty("terminalType", 1);

            try {
                // decryptAppKeyInfo holds the same key literal.
                String aesKey = "YOUR_AES_KEY_016";
                // The JSON text with terminalId and terminalType 1 is encrypted, so it travels
                // only inside encryptedInfo.
                String encryptedInfo = AesUtil.encrypt(params.toString(), aesKey);

                JsonObject content = new JsonObject();
                content.addProperty("encryptedInfo", encryptedInfo);

                // callApiRaw needs no app id, secret or private key, so this call works before
                // AppKeyInfo is set.
                JsonObject result = callApiRaw("app.init", content, JsonObject.class);
                // The reply object must carry an encryptedInfo string, which is returned as is.
                return result.get("encryptedInfo").getAsString();
            } catch (ApiException e) {
                throw e;
            } catch (Exception e) {
                throw new ApiException(7000, "加解密失败:" + e.getLocalizedMessage());
            }
        } catch (Throwable t) {
            // Rethrows without wrapping, so callers can still catch ApiException even though this
            // method declares none.
            throw sneakyThrow(t);
        }
    }

    public static AppKeyInfo decryptAppKeyInfo(String encryptedInfo) throws ApiException {
        String aesKey = "YOUR_AES_KEY_016";
        try {
            // Any decryption or parse failure is reported as ApiException(-1, "解析失败"), and the
            // original cause is not kept.
            String jsonString = AesUtil.decrypt(encryptedInfo, aesKey);
            // The decrypted JSON fills AppKeyInfo, whose app id, secret and private key are the
            // values getAppId, getSecret and getPrivateKey read through App.
            return gson.fromJson(jsonString, AppKeyInfo.class);
        } catch (Exception e) {
            throw new ApiException(-1, "解析失败");
        }
    }

    public static HotKeyList getHotKeys() throws ApiException {
        JsonObject params = new JsonObject();
        // pageIndex is sent as the string "1", not a number.
        params.addProperty("pageIndex", "1");
        return callApi("web.search.hotkey", params, HotKeyList.class);
    }

    public static LoginInfo modifyAddress(long userId, String address) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("address", address);
        return callApi("web.modifyUserInfo", params, LoginInfo.class);
    }

    public static LoginInfo loginByCode(String phone, String code) throws ApiException {
        JsonObject params = new JsonObject();
        // Uses the key phoneNo, while the SMS calls use phone.
        params.addProperty("phoneNo", phone);
        params.addProperty("code", code);
        return callApi("web.check.code.login", params, LoginInfo.class);
    }

    public static PriceList getPriceList(long userId, int pageIndex, int pageSize) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("pageIndex",pageIndex);
        params.addProperty("pageSize",pageSize);
        return callApi("web.pm.current.price",params,PriceList.class);
    }

    public static VerifyInfo getVerifyInfo(long user_id) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId", user_id);
        // Exactly one verification record is expected; any other count throws ApiException 7006,
        // unlike getUserInfo, which throws an unchecked exception.
        VerifyList verifyList = callApi("web.user.verify.info", params, VerifyList.class);
        if (verifyList.getCount() == 1) {
            return verifyList.getDatas().get(0);
        } else {
            throw new ApiException(7006, "获取验厂信息失败");
        }
    }

    public static AdList getAdList() throws ApiException {
        JsonObject params = new JsonObject();
        // Only pageSize 3 is sent, with no pageIndex.
        params.addProperty("pageSize", 3);
        return callApi("web.ad.list", params, AdList.class);
    }

    public static FormulaReplyList getFormulaReplies(long formula_id, int pageIndex, int pageSize) throws ApiException  {
        JsonObject params = new JsonObject();
        params.addProperty("formula_id", formula_id);
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", pageSize);
        return callApi("web.formula.reply.list", params, FormulaReplyList.class);
    }

    public static LoginInfo modifyAvatar(long userId, String avatarPath) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        params.addProperty("avatar", avatarPath);
        return callApi("web.modifyUserInfo", params, LoginInfo.class);
    }

    public static OrderGroup getOrderGroup(long userId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("userId",userId);
        OrderGroupList orderGroupList = callApi("web.order.user.group", params, OrderGroupList.class);
        // The count must be exactly 1; otherwise an unchecked RuntimeException is thrown.
        if (orderGroupList.getCount() == 1) {
            return orderGroupList.getDatas().get(0);
        } else {
            throw new RuntimeException("获取订单汇总信息失败");
        }
    }

    public static JsonObject resetPhoneCredential(String phone, String credential) throws ApiException {
        // Keyed by phone rather than userId, and no old credential is sent.
        JsonObject params = new JsonObject();
        params.addProperty("phone", phone);
        params.addProperty("credential", credential);
        return callApi("web.resetCredential.phone", params, JsonObject.class);
    }

    public static PanoramaItemList getProductItems() throws ApiException {
        // Type 1, no pid, first page.
        return getProductItemList(1,null,1);
    }

    public static PriceInfo getPriceInfo(long currPriceId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("currPriceId", currPriceId);
        PriceList priceList = callApi("web.curr.price.detail", params, PriceList.class);
        if (priceList.getCount() == 1) {
            return priceList.getDatas().get(0);
        } else {
            throw new RuntimeException("获取报价信息失败");
        }
    }

    private static TokenBean fetchToken(String appId, String secret) throws ApiException {
        // Exchanges the app id and secret for a token through callApiUnsigned, so this request
        // carries no token but is still signed.
        JsonObject params = new JsonObject();
        params.addProperty("appId", appId);
        params.addProperty("secret", secret);
        JsonObject tokenObj = callApiUnsigned("token.create", params, JsonObject.class);

        String token = tokenObj.get("token").getAsString();
        // expire is treated as seconds: it is scaled by 1000 to milliseconds, then by 0.8, so the
        // token is replaced before its full lifetime runs out. Example: expire 7200 gives 7200 ×
        // 1000 × 0.8 = 5,760,000 ms, so the token counts as stale after 96 minutes.
        long expire = tokenObj.get("expire").getAsLong();
        TokenBean bean = new TokenBean();
        bean.setToken(token);
        // The product is a double, and the cast to long drops any fraction.
        bean.setTimeout((long) (System.currentTimeMillis() + expire * 1000 * 0.8));
        return bean;
    }

    public static PanoramaClassItemList getAllProductItems() throws ApiException {
        JsonObject params = new JsonObject();
        // Empty content; only the service name is sent with the signed fields.
        return callApi("web.product.item.all", params, PanoramaClassItemList.class);
    }

    public static JsonObject deleteCurrPrice(long currPriceId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("currPriceId",currPriceId);
        return callApi("web.curr.price.del", params, JsonObject.class);
    }

    public static FormulaItem getFormulaDetail(long formulaId) throws ApiException  {
        JsonObject params = new JsonObject();
        params.addProperty("formula_id",formulaId);
        JsonObject jsonObject = callApi("web.formula.detail", params, JsonObject.class);
        // parseSingleResult requires exactly one formula in the reply.
        return parseSingleResult(jsonObject,FormulaItem.class);
    }

    public synchronized static String getToken() throws ApiException {
        // Refreshes when there is no token yet or its timeout is at or before now. The method is
        // synchronized on the ApiService class and the inner block takes the same reentrant lock,
        // so concurrent callers wait for one fetch and then reuse its result; parseResponse clears
        // the token under this lock too.
        if (cachedToken == null || cachedToken.getTimeout() <= System.currentTimeMillis()) {
            synchronized (ApiService.class) {
                if (cachedToken == null || cachedToken.getTimeout() <= System.currentTimeMillis()) {
                    // If fetchToken throws, cachedToken keeps its previous value and the exception
                    // goes to the caller, so the next call tries again.
                    cachedToken = fetchToken(getAppId(), getSecret());
                }
            }
        }

        return cachedToken.getToken();
    }

    public static MessageItem getMessageDetail(long messageId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("messageId",messageId);
        JsonObject jsonObject = callApi("web.user.message.detail", params, JsonObject.class);
        return parseSingleResult(jsonObject,MessageItem.class);
    }

    private static String getAppId() {
        // All three key getters read the AppKeyInfo held by App, which must be set before any
        // signed request.
        return App.getInstance().getAppKeyInfo().getAppid();
    }

    public static PanoramaItemList getProductItemsByPid(long pid) throws ApiException {
        // Type 2 with the given pid, first page.
        return getProductItemList(2, pid, 1);
    }

    private static String getSecret() {
        return App.getInstance().getAppKeyInfo().getSecret();
    }

    public static PanoramaThreeItemList getProductItemClassify(long productItemId) throws ApiException {
        // pageSize is the number 0 here, and isReturnDetails is 1.
        JsonObject params = new JsonObject();
        params.addProperty("productItemId",productItemId);
        params.addProperty("pageSize",0);
        params.addProperty("isReturnDetails",1);
        return callApi("web.product.item.classify.list", params, PanoramaThreeItemList.class);
    }

    private static String getPrivateKey() {
        return App.getInstance().getAppKeyInfo().getPrivateKey();
    }

    public static MaterialProperty getMaterialProperty(long plasticMaterialId) throws ApiException {
        JsonObject params = new JsonObject();
        params.addProperty("plasticMaterialId",plasticMaterialId);
        JsonObject jsonObject = callApi("web.plastic.material.property", params, JsonObject.class);
        // parseSingleResult requires exactly one property record.
        return parseSingleResult(jsonObject,MaterialProperty.class);
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t); no value
        // is ever returned.
        throw (T) thrown;
    }
}
