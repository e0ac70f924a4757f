/*
 * Part of the stand-in gateway server (stubs/server): the account services. SMS codes are made and
 * kept per (phone, type), not sent (GatewayServer.smsCode reads them); users register, log in by
 * password or SMS code, reset and change passwords, rebind phones, edit their profile and submit
 * their verify info; credit logs, deposit logs and messages are read from the store. Passwords stay
 * in the user rows and never go out in a reply.
 */
package com.velvalix.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AccountServices {

    /** How long an SMS code can be checked, and how long a checked code vouches for its phone. */
    private static final long CODE_MILLIS = 10 * 60 * 1000L;
    private static final long CHECKED_MILLIS = 30 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Map<String, Service> services) {
        services.put("web.sms.code", AccountServices::sendSmsCode);
        services.put("web.sms.check", AccountServices::checkSmsCode);
        services.put("web.register", AccountServices::registerUser);
        services.put("web.login", AccountServices::login);
        services.put("web.check.code.login", AccountServices::loginByCode);
        services.put("web.resetCredential.phone", AccountServices::resetPhoneCredential);
        services.put("web.resetCredential", AccountServices::resetCredential);
        services.put("web.modifyUserInfo", AccountServices::modifyUserInfo);
        services.put("web.user.rebind.phone", AccountServices::rebindPhone);
        services.put("web.user.detail", AccountServices::userDetail);
        services.put("web.user.submit.verify.info", AccountServices::submitVerifyInfo);
        services.put("web.user.verify.info", AccountServices::verifyInfo);
        services.put("web.user.credit.log", (content, store) -> userLog(content, store, "creditLogs"));
        services.put("web.user.deposit.log", (content, store) -> userLog(content, store, "depositLogs"));
        services.put("web.user.message.list", AccountServices::messageList);
        services.put("web.user.message.detail", AccountServices::messageDetail);
    }

    /** The SMS code row {phone, type, code, sentAt, checkedAt} of the phone and type, or null. */
    static JsonObject smsRow(Store store, String phone, int type) {
        for (JsonObject row : store.table("smsCodes")) {
            if (row.get("phone").getAsString().equals(phone) && row.get("type").getAsInt() == type) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject sendSmsCode(JsonObject content, Store store) throws ServiceError {
        String phone = Store.textOf(content, "phone");
        int type = Store.intOf(content, "type", 0);
        if (phone == null || phone.isEmpty()) {
            throw new ServiceError("请输入手机号");
        }
        if ((type == 2 || type == 3) && store.find("users", "phone", phone) == null) {
            throw new ServiceError("该手机号尚未注册");
        }
        JsonObject row = smsRow(store, phone, type);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("type", type);
            store.table("smsCodes").add(row);
        }
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        row.addProperty("sentAt", System.currentTimeMillis());
        row.remove("checkedAt");
        return new JsonObject();
    }

    /** The unexpired code row of the phone and type that the code matches. */
    private static JsonObject matchingCode(Store store, String phone, int type, String code) throws ServiceError {
        JsonObject row = smsRow(store, phone, type);
        if (row == null || !row.get("code").getAsString().equals(code)) {
            throw new ServiceError("验证码错误");
        }
        if (System.currentTimeMillis() - row.get("sentAt").getAsLong() > CODE_MILLIS) {
            throw new ServiceError("验证码已过期，请重新获取");
        }
        return row;
    }

    private static JsonObject checkSmsCode(JsonObject content, Store store) throws ServiceError {
        JsonObject row = matchingCode(store, Store.textOf(content, "phone"), Store.intOf(content, "type", 0),
                Store.textOf(content, "code"));
        row.addProperty("checkedAt", System.currentTimeMillis());
        return new JsonObject();
    }

    /** The code row of a phone whose code of that type was checked lately (web.sms.check). */
    private static JsonObject checkedCode(Store store, String phone, int type) throws ServiceError {
        JsonObject row = smsRow(store, phone, type);
        if (row == null || !row.has("checkedAt")
                || System.currentTimeMillis() - row.get("checkedAt").getAsLong() > CHECKED_MILLIS) {
            throw new ServiceError("请先验证手机号");
        }
        return row;
    }

    private static JsonObject registerUser(JsonObject content, Store store) throws ServiceError {
        String phone = Store.textOf(content, "identity");
        if (phone == null || store.find("users", "phone", phone) != null) {
            throw new ServiceError("该手机号已注册");
        }
        JsonObject code = checkedCode(store, phone, 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId("users"));
        user.addProperty("name", "");
        user.addProperty("nickName", "");
        user.addProperty("phone", phone);
        user.addProperty("tel", "");
        user.addProperty("address", "");
        user.addProperty("avatar", "");
        user.addProperty("verifyStatus", 1);
        user.addProperty("status", 1);
        user.addProperty("creditScore", 60);
        user.addProperty("deposit", 0);
        user.addProperty("contacts", "");
        user.addProperty("description", "");
        user.addProperty("password", Store.textOf(content, "credential"));
        store.table("users").add(user);
        store.table("smsCodes").remove(code);
        return loginInfo(user);
    }

    private static JsonObject login(JsonObject content, Store store) throws ServiceError {
        JsonObject user = store.find("users", "phone", Store.textOf(content, "id"));
        if (user == null || !user.get("password").getAsString().equals(Store.textOf(content, "credential"))) {
            throw new ServiceError("账号或密码错误");
        }
        return loginInfo(user);
    }

    private static JsonObject loginByCode(JsonObject content, Store store) throws ServiceError {
        String phone = Store.textOf(content, "phoneNo");
        JsonObject code = matchingCode(store, phone, 3, Store.textOf(content, "code"));
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            throw new ServiceError("该手机号尚未注册");
        }
        store.table("smsCodes").remove(code);
        return loginInfo(user);
    }

    private static JsonObject resetPhoneCredential(JsonObject content, Store store) throws ServiceError {
        String phone = Store.textOf(content, "phone");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            throw new ServiceError("该手机号尚未注册");
        }
        JsonObject code = checkedCode(store, phone, 2);
        user.addProperty("password", Store.textOf(content, "credential"));
        store.table("smsCodes").remove(code);
        return new JsonObject();
    }

    private static JsonObject resetCredential(JsonObject content, Store store) throws ServiceError {
        JsonObject user = userOf(content, store, "userId");
        if (!user.get("password").getAsString().equals(Store.textOf(content, "origCredential"))) {
            throw new ServiceError("原密码错误");
        }
        user.addProperty("password", Store.textOf(content, "credential"));
        return new JsonObject();
    }

    private static JsonObject modifyUserInfo(JsonObject content, Store store) throws ServiceError {
        JsonObject user = userOf(content, store, "userId");
        for (String key : new String[] {"name", "nickName", "address", "avatar"}) {
            if (Store.textOf(content, key) != null) {
                user.addProperty(key, Store.textOf(content, key));
            }
        }
        return loginInfo(user);
    }

    private static JsonObject rebindPhone(JsonObject content, Store store) throws ServiceError {
        JsonObject user = userOf(content, store, "userId");
        String oldPhone = Store.textOf(content, "oldPhone");
        String newPhone = Store.textOf(content, "newPhone");
        if (!user.get("phone").getAsString().equals(oldPhone)) {
            throw new ServiceError("原手机号不正确");
        }
        JsonObject other = store.find("users", "phone", newPhone);
        if (newPhone == null || other != null && other != user) {
            throw new ServiceError("该手机号已被其他账号使用");
        }
        JsonObject oldCode = checkedCode(store, oldPhone, 1);
        JsonObject newCode = checkedCode(store, newPhone, 1);
        user.addProperty("phone", newPhone);
        store.table("smsCodes").remove(oldCode);
        store.table("smsCodes").remove(newCode);
        return loginInfo(user);
    }

    private static JsonObject userDetail(JsonObject content, Store store) {
        JsonObject user = store.user(Store.intOf(content, "id", 0));
        List<JsonObject> rows = new ArrayList<>();
        if (user != null) {
            rows.add(userInfo(user));
        }
        return Store.page(rows, content);
    }

    private static JsonObject submitVerifyInfo(JsonObject content, Store store) throws ServiceError {
        JsonObject user = userOf(content, store, "userId");
        JsonObject info = content.deepCopy();
        info.remove("imgs");
        String imgs = Store.textOf(content, "imgs");
        int n = 0;
        for (String img : imgs == null ? new String[0] : imgs.split(",")) {
            if (!img.isEmpty() && n < 9) {
                info.addProperty("img" + ++n, img);
            }
        }
        store.table("verifyInfos").remove(store.find("verifyInfos", "userId", user.get("id").getAsLong()));
        store.table("verifyInfos").add(info);
        user.addProperty("verifyStatus", 2);
        return new JsonObject();
    }

    private static JsonObject verifyInfo(JsonObject content, Store store) {
        return Store.page(rowsOf(store, "verifyInfos", content, "userId"), content);
    }

    /** The user's credit or deposit log, newest first. */
    private static JsonObject userLog(JsonObject content, Store store, String table) {
        List<JsonObject> rows = rowsOf(store, table, content, "userId");
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString()).reversed());
        return Store.page(rows, content);
    }

    /** The user's messages of the asked type, level and read status, newest first. */
    private static JsonObject messageList(JsonObject content, Store store) {
        List<JsonObject> rows = rowsOf(store, "messages", content, "userId", "type", "level", "readStatus");
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("updateTime").getAsString()).reversed());
        return Store.page(rows, content);
    }

    private static JsonObject messageDetail(JsonObject content, Store store) {
        return Store.single(store.find("messages", "id", Store.textOf(content, "messageId")));
    }

    /** The rows of the table whose fields equal the content's value of each key the content has. */
    private static List<JsonObject> rowsOf(Store store, String table, JsonObject content, String... keys) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            boolean matches = true;
            for (String key : keys) {
                String wanted = Store.textOf(content, key);
                matches &= wanted == null || row.has(key) && row.get(key).getAsString().equals(wanted);
            }
            if (matches) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject userOf(JsonObject content, Store store, String key) throws ServiceError {
        JsonObject user = store.user(Store.intOf(content, key, 0));
        if (user == null) {
            throw new ServiceError("用户不存在");
        }
        return user;
    }

    /** The user row as the app's UserInfo, without the password. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        return info;
    }

    private static JsonObject loginInfo(JsonObject user) {
        JsonObject login = new JsonObject();
        login.addProperty("identityType", "phone");
        login.add("userInfo", userInfo(user));
        return login;
    }
}
