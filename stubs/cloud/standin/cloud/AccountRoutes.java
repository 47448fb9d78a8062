// Plain stand-in of the cloud, part one: app config, verification codes, accounts and sessions, kept in memory.
// A sent code is what a user would read from the SMS or e-mail: it is printed, and lastCode() gives it to a run.
package standin.cloud;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    public static class User {
        public final String userId;
        public String phone = "";
        public String email = "";
        public String password = "";
        public String openid = "";
        public String nickName = "";
        public String registrationId = "";

        User(String userId) {
            this.userId = userId;
        }

        JsonObject info() {
            JsonObject info = new JsonObject();
            info.addProperty("userId", userId);
            info.addProperty("userPhone", phone);
            info.addProperty("userEmail", email);
            info.addProperty("nickName", nickName);
            return info;
        }
    }

    /** userId -> user */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** account (phone or e-mail) -> last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final CloudServer cloud;

    public AccountRoutes(CloudServer cloud) {
        this.cloud = cloud;
        cloud.route("/sweeping-operation/app/appConfig/queryAppConfig", call -> config());
        cloud.route("/sweeping-operation/app/code/send", this::sendCode);
        cloud.route("/sweeping-operation/app/code/verify", call -> {
            checkCode(call.str("param"), call.str("code"));
            return null;
        });
        cloud.route("/sweeping-operation/app/gate/register", this::register);
        cloud.route("/sweeping-operation/app/gate/login", this::login);
        cloud.route("/sweeping-operation/app/gate/forgot", this::forgot);
        cloud.route("/sweeping-operation/app/gate/wxLogin", this::wxLogin);
        cloud.route("/sweeping-operation/app/userCenter/getCurrentUser", call -> user(call).info());
        cloud.route("/sweeping-operation/app/userCenter/setRegistrationId", call -> {
            user(call).registrationId = call.str("registrationId");
            return null;
        });
    }

    /** The web pages the config links to are served by the same stand-in. */
    private JsonObject config() {
        JsonObject config = new JsonObject();
        String pages = cloud.url() + "/views/";
        for (String page : new String[]{"privacy_policy", "user_agreement", "about_linkbey", "common_problem",
                "product_description", "routine_maintenance", "instructions_for_use", "product_installation",
                "other_information", "5G_moreHelp", "mailHelp", "netLinkFail"}) {
            config.addProperty(page, pages + page + ".html");
        }
        config.addProperty("customer_service_tel", "4008001234");
        config.addProperty("email", "service@robot-cloud.example");
        config.addProperty("work_time", "9:00-18:00");
        return config;
    }

    public User find(String account) {
        for (User user : users.values()) {
            if (account.equals(user.phone) || account.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    public String lastCode(String account) {
        return codes.get(account);
    }

    /** type 1 phone, 2 e-mail; action 1 register, 2 log in, 3 forgotten password. */
    private Object sendCode(CloudServer.Call call) {
        String account = call.str("param");
        String action = call.str("action");
        if (account.isEmpty()) {
            throw new CloudServer.Refusal("400", "account is empty");
        }
        if (action.equals("1") && find(account) != null) {
            throw new CloudServer.Refusal("400", "this account is already registered");
        }
        if (action.equals("3") && find(account) == null) {
            throw new CloudServer.Refusal("400", "this account is not registered");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(account, code);
        System.out.println("[cloud] verification code for " + account + ": " + code);
        return null;
    }

    private void checkCode(String account, String code) {
        if (code.isEmpty() || !code.equals(codes.get(account))) {
            throw new CloudServer.Refusal("400", "wrong verification code");
        }
    }

    private User create(String account, String type) {
        if (find(account) != null) {
            throw new CloudServer.Refusal("400", "this account is already registered");
        }
        User user = new User(String.valueOf(10000 + users.size()));
        if (type.equals("1")) {
            user.phone = account;
        } else {
            user.email = account;
        }
        user.nickName = account;
        users.put(user.userId, user);
        return user;
    }

    /** A new account (type 1 phone, 2 e-mail) with its password; runs also use it for accounts made earlier. */
    public User add(String account, String type, String password) {
        User user = create(account, type);
        user.password = password;
        return user;
    }

    private JsonObject session(CloudServer.Call call, User user) {
        call.extra.addProperty("token", cloud.openSession(user.userId));
        if (!call.str("registrationId").isEmpty()) {
            user.registrationId = call.str("registrationId");
        }
        return user.info();
    }

    private Object register(CloudServer.Call call) {
        if (call.str("password").isEmpty()) {
            throw new CloudServer.Refusal("400", "password is empty");
        }
        return session(call, add(call.str("param"), call.str("type"), call.str("password")));
    }

    /** type 1/2: phone/e-mail with password; 4/5: phone/e-mail with the last code sent. */
    private Object login(CloudServer.Call call) {
        String account = call.str("param");
        User user = find(account);
        if (user == null) {
            throw new CloudServer.Refusal("400", "this account is not registered");
        }
        String type = call.str("type");
        if (type.equals("4") || type.equals("5")) {
            checkCode(account, call.str("password"));
            codes.remove(account);
        } else if (!user.password.equals(call.str("password"))) {
            throw new CloudServer.Refusal("400", "wrong account or password");
        }
        return session(call, user);
    }

    private Object forgot(CloudServer.Call call) {
        User user = find(call.str("phone"));
        if (user == null) {
            throw new CloudServer.Refusal("400", "this account is not registered");
        }
        if (call.str("newPassword").isEmpty() || !call.str("newPassword").equals(call.str("confirmNewPassword"))) {
            throw new CloudServer.Refusal("400", "the passwords do not match");
        }
        user.password = call.str("newPassword");
        return null;
    }

    /** A WeChat account logs in once a phone is bound to it; without one the answer is 601. */
    private Object wxLogin(CloudServer.Call call) {
        String openid = call.str("openid");
        if (openid.isEmpty()) {
            throw new CloudServer.Refusal("400", "WeChat authorization failed");
        }
        for (User user : users.values()) {
            if (openid.equals(user.openid)) {
                return session(call, user);
            }
        }
        String phone = call.str("phone");
        if (phone.isEmpty()) {
            throw new CloudServer.Refusal("601", "please bind a phone number");
        }
        User user = find(phone) != null ? find(phone) : create(phone, "1");
        user.openid = openid;
        user.nickName = call.str("nickname");
        return session(call, user);
    }

    public User user(CloudServer.Call call) {
        return users.get(call.userId());
    }
}
