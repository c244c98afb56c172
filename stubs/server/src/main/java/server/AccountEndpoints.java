// Server replacement (stands in for the app's own backend): accounts, codes, logins and company switching.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountEndpoints {

    public static void register(Server s) {
        Map<String, String> verifyKeys = new HashMap<>();

        s.post("/user/isRegister", r -> {
            String phone = r.require("phone");
            if (r.param("key") != null) {
                checkKey(r, phone + r.param("r", ""));
            }
            return Server.map("is_register", s.seed.userByPhone(phone) != null ? 1 : 0);
        });

        s.post("/user/sendCaptcha", r -> {
            String phone = r.require("phone");
            boolean registered = s.seed.userByPhone(phone) != null;
            if (r.intParam("type", 0) == 1 && registered) {
                throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
            }
            if (r.intParam("type", 0) == 0 && !registered) {
                throw new ApiError(ApiError.UNKNOWN_PHONE, "该手机号未注册");
            }
            s.sendCode(phone);
            return null;
        });

        s.post("/user/checkCaptcha", r -> {
            String phone = r.require("phone");
            String captcha = r.require("captcha");
            checkKey(r, captcha + phone + r.param("r", ""));
            if (!s.checkCode(phone, captcha, false)) {
                throw new ApiError(ApiError.WRONG_CODE, "验证码错误");
            }
            String verifyKey = Server.md5(phone + captcha + System.nanoTime());
            verifyKeys.put(phone, verifyKey);
            return Server.map("key", verifyKey);
        });

        s.post("/user/register", r -> {
            String phone = r.require("phone");
            String password = r.require("password");
            String captcha = r.require("captcha");
            String verifyCode = r.param("verify_code", "");
            if (r.param("key") != null) {
                checkKey(r, captcha + password + phone + r.param("r", "") + verifyCode);
            }
            if (s.seed.userByPhone(phone) != null) {
                throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
            }
            if (!verifyCode.equals(verifyKeys.get(phone))) {
                throw new ApiError(ApiError.BAD_VERIFY_KEY, "验证已过期，请重新获取验证码");
            }
            if (!s.checkCode(phone, captcha, true)) {
                throw new ApiError(ApiError.WRONG_CODE, "验证码错误");
            }
            verifyKeys.remove(phone);
            Seed.Company company = new Seed.Company();
            company.id = "c" + (100 + s.seed.companies.size());
            company.name = "";
            company.taxpayer = "small";
            company.operators = "";
            company.packageName = "体验版";
            company.packageStatus = 1;
            company.agreementStatus = 1;
            company.contact = s.seed.company(s.seed.demoCompany).contact;
            s.seed.companies.add(company);
            Seed.User user = new Seed.User();
            user.uid = "u" + (2000 + s.seed.users.size());
            user.phone = phone;
            user.password = password;
            user.name = "";
            user.newUser = true;
            user.money = "0.00";
            user.companies.add(company.id);
            s.seed.users.add(user);
            return Server.map("token", s.newToken(user, company), "uid", user.uid);
        });

        s.post("/user/login", r -> {
            String phone = r.require("phone");
            Seed.User user = s.seed.userByPhone(phone);
            if (user == null) {
                throw new ApiError(ApiError.UNKNOWN_PHONE, "该手机号未注册");
            }
            if (r.intParam("type", 0) == 0) {
                if (!user.password.equals(r.param("password"))) {
                    throw new ApiError(ApiError.WRONG_PASSWORD, "手机号或密码错误");
                }
            } else if (!s.checkCode(phone, r.param("captcha"), true)) {
                throw new ApiError(ApiError.WRONG_CODE, "验证码错误");
            }
            return signIn(s, user);
        });

        s.post("/user/superLogin", r -> {
            Seed.User admin = s.seed.userByUid(r.param("admin_uid", ""));
            if (admin == null || !admin.admin || r.user != admin) {
                throw new ApiError(ApiError.NOT_ADMIN, "没有权限");
            }
            Seed.User user = s.seed.userByPhone(r.require("user_phone"));
            if (user == null) {
                throw new ApiError(ApiError.UNKNOWN_PHONE, "该手机号未注册");
            }
            return signIn(s, user);
        });

        s.post("/user/logout", r -> {
            if (r.token != null) {
                s.dropToken(r.token);
            }
            return null;
        });

        s.post("/company/list", r -> {
            Seed.User user = r.requireUser();
            List<Object> list = new ArrayList<>();
            for (String id : user.companies) {
                Seed.Company company = s.seed.company(id);
                list.add(Server.map("uid", company.id, "company_name", company.name,
                        "current", company == r.company ? 1 : 0));
            }
            return Server.map("list", list);
        });

        s.post("/company/switch", r -> {
            Seed.User user = r.requireUser();
            String id = r.require("uid");
            if (!user.companies.contains(id)) {
                throw new ApiError(ApiError.UNKNOWN_COMPANY, "公司不存在");
            }
            Seed.Company company = s.seed.company(id);
            s.dropToken(r.token);
            return Server.map("token", s.newToken(user, company), "uid", user.uid, "company_name", company.name);
        });
    }

    private static Object signIn(Server s, Seed.User user) {
        Seed.Company company = s.companyOf(user);
        return Server.map("token", s.newToken(user, company), "uid", user.uid, "company_name", company.name);
    }

    private static void checkKey(Request r, String text) {
        if (!Server.md5(text).equals(r.require("key"))) {
            throw new ApiError(ApiError.BAD_SIGN, "校验失败");
        }
    }
}
