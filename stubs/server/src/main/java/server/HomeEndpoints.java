// Server replacement (stands in for the app's own backend): the home tab's data and the user data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /home/page: the company's QR-code md5. /home/header: today's date, the days left to the 15th's tax
 * deadline, the company's contact and its unread notice count. /user/data: company, user, package
 * (end_time in seconds, 0: none), menus (seed section userMenus; "" when a guest or the package has
 * no consult entry), guides and a package reminder. /todo/list: the company's home to-dos;
 * /todo/tabEvent marks them read. /todo/notifyList (page): the company's notices, newest first,
 * NOTICE_PAGE_SIZE a page, read once served. /todo/guideList: the guide items.
 */
public class HomeEndpoints {
    static final int NOTICE_PAGE_SIZE = 10;
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static void register(Server s) {
        Set<String> readTodos = new HashSet<>();
        Set<String> readNotices = new HashSet<>();

        s.post("/home/page", r -> Server.map("qrcode_md5", Server.md5("qrcode:" + r.company.id)));

        s.post("/home/header", r -> {
            int unread = 0;
            for (Seed.Notice notice : notices(s.seed, r.company)) {
                unread += readNotices.contains(r.company.id + "/" + notice.id) ? 0 : 1;
            }
            LocalDate today = s.today();
            return Server.map("date", today.getMonthValue() + "月" + today.getDayOfMonth() + "日 "
                            + WEEKDAYS[today.getDayOfWeek().getValue() - 1],
                    "tip", deadlineTip(today), "contact", r.company.contact, "notice", unread);
        });

        s.post("/user/data", r -> userData(s.seed, r.company, r.user));

        s.post("/todo/list", r -> {
            List<Object> rows = new ArrayList<>();
            int unfinished = 0;
            for (Seed.Todo todo : homeTodos(s.seed, r.company)) {
                boolean read = todo.read || readTodos.contains(r.company.id + "/" + todo.id);
                rows.add(row(todo.title, todo.content, todo.href, todo.type, read));
                unfinished += todo.type == 2 || todo.type == 5 ? 0 : 1;
            }
            boolean newUser = r.user != null && r.user.newUser;
            return Server.map("list", rows, "step", 0,
                    "warning", unfinished > 0 ? "还有" + unfinished + "项待办未完成" : "",
                    "notice", newUser ? "新用户请先完成以下待办，即可开始记账" : "", "isEnd", 1);
        });

        s.post("/todo/tabEvent", r -> {
            for (Seed.Todo todo : homeTodos(s.seed, r.company)) {
                readTodos.add(r.company.id + "/" + todo.id);
            }
            return null;
        });

        s.post("/todo/notifyList", r -> {
            int page = Math.max(1, r.intParam("page", 1));
            List<Seed.Notice> notices = notices(s.seed, r.company);
            List<Object> rows = new ArrayList<>();
            int end = Math.min(notices.size(), page * NOTICE_PAGE_SIZE);
            for (int i = (page - 1) * NOTICE_PAGE_SIZE; i < end; i++) {
                Seed.Notice notice = notices.get(i);
                String key = r.company.id + "/" + notice.id;
                rows.add(row(notice.title, notice.content, notice.href, 4, readNotices.contains(key)));
                readNotices.add(key);
            }
            return Server.map("list", rows, "step", 0, "warning", "", "notice", "",
                    "isEnd", end >= notices.size() ? 1 : 0);
        });

        s.post("/todo/guideList", r -> {
            List<Object> rows = new ArrayList<>();
            int step = -1;
            for (Seed.Guide guide : s.seed.guides) {
                if (step < 0 && guide.state == 1) {
                    step = rows.size();
                }
                rows.add(row(guide.title, guide.content, guide.url, 1, true));
            }
            return Server.map("list", rows, "step", step < 0 ? rows.size() : step, "warning", "", "notice", "", "isEnd", 1);
        });
    }

    static Map<String, Object> userData(Seed seed, Seed.Company company, Seed.User user) {
        JsonObject menus = seed.section("userMenus").getAsJsonObject();
        JsonObject consult = menus.getAsJsonObject("consult");
        boolean hasConsult = false;
        for (JsonElement name : consult.getAsJsonArray("packages")) {
            hasConsult |= name.getAsString().equals(company.packageName);
        }
        Object menuInfo = user != null && hasConsult && company.packageStatus == 1
                ? Server.map("name", consult.get("name"), "icon", consult.get("icon"), "url", consult.get("url")) : "";
        JsonObject card = menus.getAsJsonObject("card").deepCopy();
        card.addProperty("url", card.get("url").getAsString() + "?uid=" + (user == null ? "" : user.uid));
        long endTime = company.packageDaysLeft == 0 ? 0
                : System.currentTimeMillis() / 1000 + company.packageDaysLeft * 86400L;
        return Server.map(
                "company_info", Server.map("company_name", company.name,
                        "estimate", company.zeroTaxStatus == 1 ? 0 : 1, "have_tax_ukey", company.haveTaxUkey,
                        "zero_tax_status", company.zeroTaxStatus, "company_operators", company.operators),
                "user_info", Server.map("money", user == null ? "0.00" : user.money,
                        "status", user == null ? 0 : user.status, "new_user", user != null && user.newUser ? 1 : 0,
                        "record_state", company.recordState,
                        "serviceAgreement", Server.map("status", company.agreementStatus,
                                "agreement_url", "h5/agreement/service?company=" + company.id)),
                "package_info", Server.map("package_field", company.packageName, "status", company.packageStatus,
                        "end_time", endTime),
                "menu_info", menuInfo,
                "card_menu_info", user == null ? "" : card,
                "menu", menus.get("menu"),
                "guide_info", seed.guides,
                "remind_info", remind(company));
    }

    /** An expired package or one ending within 30 days gets a reminder; otherwise none. */
    static Map<String, Object> remind(Seed.Company company) {
        if (company.packageStatus == 0) {
            return Server.map("title", "服务已到期", "content", "您的" + company.packageName + "已到期，续费后可继续使用记账报税服务");
        }
        if (company.packageDaysLeft > 0 && company.packageDaysLeft <= 30) {
            return Server.map("title", "服务即将到期",
                    "content", "您的" + company.packageName + "将在" + company.packageDaysLeft + "天后到期，请及时续费");
        }
        return null;
    }

    static String deadlineTip(LocalDate today) {
        int left = 15 - today.getDayOfMonth();
        if (left > 0) {
            return "距本月纳税申报截止还有" + left + "天";
        }
        return left == 0 ? "今天是本月纳税申报截止日" : "本月申报期已过，下月15日前完成申报";
    }

    static List<Seed.Todo> homeTodos(Seed seed, Seed.Company company) {
        List<Seed.Todo> todos = new ArrayList<>();
        for (Seed.Todo todo : seed.todos) {
            if ("home".equals(todo.area) && (todo.company == null || todo.company.equals(company.id))) {
                todos.add(todo);
            }
        }
        return todos;
    }

    /** The company's notices and those for every company, newest first. */
    static List<Seed.Notice> notices(Seed seed, Seed.Company company) {
        List<Seed.Notice> notices = new ArrayList<>();
        for (Seed.Notice notice : seed.notices) {
            if (notice.company == null || notice.company.equals(company.id)) {
                notices.add(notice);
            }
        }
        notices.sort(Comparator.comparingInt(notice -> notice.daysAgo));
        return notices;
    }

    static Map<String, Object> row(String title, String content, String href, int type, boolean read) {
        return Server.map("title", Server.map("content", title),
                "href_content", Server.map("content", content, "href", href, "title", title),
                "type", type, "red_dot", read ? 0 : 1, "read", read ? 1 : 0);
    }
}
