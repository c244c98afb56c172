// Server replacement (stands in for the app's own backend): the seed data (server/seed.json) and the state requests change.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Seed {
    public String demoCompany;
    public List<User> users = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Todo> todos = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Guide> guides = new ArrayList<>();
    public List<TaxTag> taxTags = new ArrayList<>();
    private transient JsonObject raw;

    public static class User {
        public String uid;
        public String phone;
        public String password;
        public String name;
        public boolean admin;
        /** user status as the app reads it (1 or 99: shows the record notice) */
        public int status;
        public boolean newUser;
        public String money;
        public List<String> companies = new ArrayList<>();
    }

    public static class Company {
        public String id;
        public String name;
        /** "small" or "general" taxpayer */
        public String taxpayer;
        public String operators;
        public int haveTaxUkey;
        public int zeroTaxStatus;
        public int recordState;
        public int agreementStatus;
        public String packageName;
        public int packageStatus;
        /** days from today to the package's end; 0: no end time (renew) */
        public int packageDaysLeft;
        public String contact;
    }

    public static class Bill {
        public String id;
        public String company;
        /** months before the current month (0 this month, 1 last month ...) and the day in that month */
        public int monthsAgo;
        public int day;
        /** whole yuan */
        public int amount;
        /** "income" or "pay" */
        public String direction;
        public String counterparty;
        public String category;
        public boolean cash;
        public boolean settled;
        public boolean invoiced;

        public LocalDate date(LocalDate today) {
            LocalDate month = today.withDayOfMonth(1).minusMonths(monthsAgo);
            return month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
        }

        public boolean isIncome() {
            return "income".equals(direction);
        }
    }

    public static class Todo {
        public String id;
        /** the company it belongs to; null: every company */
        public String company;
        /** "home", "tax" or "discover" */
        public String area;
        /** tax tag id (area "tax") */
        public String tag;
        public String title;
        public String content;
        public String href;
        public int type;
        public boolean read;
    }

    public static class Notice {
        public String id;
        public String company;
        public String title;
        public String content;
        public String href;
        public int daysAgo;
    }

    public static class Guide {
        public String id;
        public String title;
        public String content;
        public String url;
        public String parameter;
        public int state;
    }

    public static class TaxTag {
        public String id;
        public String name;
        /** "small", "general" or null for both */
        public String taxpayer;
    }

    public static Seed load() {
        try (Reader reader = new InputStreamReader(Seed.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject raw = JsonParser.parseReader(reader).getAsJsonObject();
            Seed seed = new Gson().fromJson(raw, Seed.class);
            seed.raw = raw;
            return seed;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read server/seed.json", e);
        }
    }

    /** Any other top-level section of seed.json, as JSON (null when absent). */
    public JsonElement section(String name) {
        return raw.get(name);
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) return user;
        }
        return null;
    }

    public User userByUid(String uid) {
        for (User user : users) {
            if (user.uid.equals(uid)) return user;
        }
        return null;
    }

    public Company company(String id) {
        for (Company company : companies) {
            if (company.id.equals(id)) return company;
        }
        return null;
    }

    public List<Bill> bills(Company company) {
        List<Bill> result = new ArrayList<>();
        for (Bill bill : bills) {
            if (bill.company.equals(company.id)) result.add(bill);
        }
        return result;
    }
}
