// Server replacement (stands in for the app's own backend): the report tab, its tax estimates, bill lists and debts.
package server;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Amounts go out in fen (seed amounts are whole yuan), dates in seconds. Only bills dated up to
 * today count. /report/month: month_balance sums the asked month (up to "day" when it is not 0);
 * cash_amount and owe_stock are as of today. /bill/list: type 1 cash bills; direction 0 all, 1 pay,
 * 2 income; date_type 0 all, 1 today, 2 yesterday, 3 last 7 days, 4 last 30 days; order_type "date"
 * newest first, else largest first; paged. /bill/debts: direction 3 unpaid, 4 not invoiced,
 * 5 not received, 6 invoices not received, summed by counterparty.
 */
public class ReportEndpoints {
    static final String[] QUARTERS = {"第一季度", "第二季度", "第三季度", "第四季度"};
    static final String[] DEBT_TITLES = {"未付款", "未开票", "未收款", "未收票"};
    static final String[] DATE_TITLES = {"", "今天", "昨天", "近7天", "近30天"};
    /** corporate income tax of a small low-profit enterprise: 25% of the profit taxed at 20% */
    static final double INCOME_TAX_RATE = 0.05;

    public static void register(Server s) {
        s.post("/report/month", r -> {
            LocalDate today = s.today();
            LocalDate from;
            LocalDate to;
            try {
                from = LocalDate.of(Integer.parseInt(r.require("year")), Integer.parseInt(r.require("month")), 1);
                int day = r.intParam("day", 0);
                to = day == 0 ? from.withDayOfMonth(from.lengthOfMonth()) : from.withDayOfMonth(day);
            } catch (DateTimeException | NumberFormatException e) {
                throw new ApiError(ApiError.MISSING_PARAM, "日期错误");
            }
            long[] month = new long[2];
            long[] cash = new long[2];
            long[] owe = new long[4];
            for (Seed.Bill bill : bills(s, r.company)) {
                LocalDate date = bill.date(today);
                int side = bill.isIncome() ? 0 : 1;
                if (!date.isBefore(from) && !date.isAfter(to)) month[side] += fen(bill);
                if (bill.cash) cash[side] += fen(bill);
                if (!bill.settled) owe[side] += fen(bill);
                if (!bill.invoiced) owe[2 + side] += fen(bill);
            }
            long now = seconds(today);
            return Server.map(
                    "qrcode_md5", Server.md5("qrcode:" + r.company.id),
                    "month_balance", Server.map("income", month[0], "pay", month[1]),
                    "cash_amount", Server.map("date", now, "income", cash[0], "pay", cash[1]),
                    "owe_stock", Server.map("date", now, "not_received_money", owe[0], "own_money", owe[1],
                            "not_received_invoice", owe[3], "own_invoice", owe[2]));
        });

        s.post("/report/taxInfo", r -> {
            LocalDate today = s.today();
            long[] income = new long[4];
            long[] pay = new long[4];
            boolean any = false;
            for (Seed.Bill bill : bills(s, r.company)) {
                LocalDate date = bill.date(today);
                if (date.getYear() != today.getYear()) continue;
                any = true;
                (bill.isIncome() ? income : pay)[(date.getMonthValue() - 1) / 3] += fen(bill);
            }
            int current = (today.getMonthValue() - 1) / 3;
            long[] incomeTax = new long[4];
            long[] vat = new long[4];
            double vatRate = "general".equals(r.company.taxpayer) ? 0.06 : 0.03;
            for (int q = 0; q < 4; q++) {
                incomeTax[q] = Math.round(Math.max(0, income[q] - pay[q]) * INCOME_TAX_RATE);
                vat[q] = Math.round(income[q] * vatRate);
            }
            int year = today.getYear();
            return Server.map(
                    "estimate", estimate(any, year + "年企业所得税", "h5/help/income_tax", "按季预缴", incomeTax, current,
                            "当前预估企业所得税的累计税额为#*#，请确认公司本年支出的所有单据都已录入", ""),
                    "zzsEstimate", estimate(any, year + "年增值税", "h5/help/vat", "", vat, current,
                            "当前预估增值税的累计税额为#*#，请确认本年的收入都已开票", "h5/help/vat"));
        });

        s.post("/bill/list", r -> {
            LocalDate today = s.today();
            boolean cashOnly = r.intParam("type", 0) == 1;
            int direction = r.intParam("direction", 0);
            int dateType = r.intParam("date_type", 0);
            int page = Math.max(1, r.intParam("page", 1));
            int pageSize = Math.max(1, r.intParam("page_size", 20));
            LocalDate from = dateType == 1 ? today : dateType == 2 ? today.minusDays(1)
                    : dateType == 3 ? today.minusDays(6) : dateType == 4 ? today.minusDays(29) : LocalDate.MIN;
            LocalDate to = dateType == 2 ? today.minusDays(1) : today;
            List<Seed.Bill> found = new ArrayList<>();
            long incomeSum = 0;
            long paySum = 0;
            for (Seed.Bill bill : bills(s, r.company)) {
                LocalDate date = bill.date(today);
                if (cashOnly && !bill.cash) continue;
                if (direction == 1 && bill.isIncome() || direction == 2 && !bill.isIncome()) continue;
                if (date.isBefore(from) || date.isAfter(to)) continue;
                found.add(bill);
                if (bill.isIncome()) incomeSum += fen(bill); else paySum += fen(bill);
            }
            found.sort("date".equals(r.param("order_type", "")) ? Comparator.comparing((Seed.Bill b) -> b.date(today)).reversed()
                    : Comparator.comparingLong(ReportEndpoints::fen).reversed());
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
                Seed.Bill bill = found.get(i);
                list.add(Server.map("name", bill.counterparty, "summary", bill.category, "date", seconds(bill.date(today)),
                        "amount", fen(bill), "direction", bill.isIncome() ? 2 : 1));
            }
            String title = (cashOnly ? "现金" : "") + (direction == 1 ? "支出" : direction == 2 ? "收入" : "收支");
            return Server.map(
                    "title", DATE_TITLES[Math.min(Math.max(dateType, 0), 4)] + title,
                    "description", "共" + found.size() + "笔，收入" + yuan(incomeSum) + "元，支出" + yuan(paySum) + "元",
                    "page", page,
                    "has_more", page * pageSize < found.size() ? 1 : 0,
                    "list", list);
        });

        s.post("/bill/debts", r -> {
            int direction = r.intParam("direction", 0);
            if (direction < 3 || direction > 6) {
                throw new ApiError(ApiError.MISSING_PARAM, "参数格式错误: direction");
            }
            Map<String, long[]> byCounterparty = new LinkedHashMap<>();
            long total = 0;
            for (Seed.Bill bill : bills(s, r.company)) {
                boolean owed = direction == 3 ? !bill.isIncome() && !bill.settled
                        : direction == 4 ? bill.isIncome() && !bill.invoiced
                        : direction == 5 ? bill.isIncome() && !bill.settled
                        : !bill.isIncome() && !bill.invoiced;
                if (!owed) continue;
                long[] sum = byCounterparty.computeIfAbsent(bill.counterparty, k -> new long[2]);
                sum[0] += fen(bill);
                sum[1]++;
                total += fen(bill);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            byCounterparty.forEach((name, sum) -> list.add(Server.map("name", name, "amount", sum[0], "count", sum[1])));
            list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("amount")).reversed());
            return Server.map(
                    "title", DEBT_TITLES[direction - 3],
                    "description", "共" + list.size() + "家，合计" + yuan(total) + "元",
                    "list", list);
        });
    }

    /** The company's bills dated up to today. */
    static List<Seed.Bill> bills(Server s, Seed.Company company) {
        List<Seed.Bill> result = new ArrayList<>();
        for (Seed.Bill bill : s.seed.bills(company)) {
            if (!bill.date(s.today()).isAfter(s.today())) result.add(bill);
        }
        return result;
    }

    static long fen(Seed.Bill bill) {
        return bill.amount * 100L;
    }

    static long seconds(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String yuan(long fen) {
        return String.format("%,.2f", fen / 100.0);
    }

    /** Past quarters show their tax, the current one "预估" and its tax so far, later ones dashes. */
    static Map<String, Object> estimate(boolean show, String title, String iconHref, String rightContent, long[] tax,
                                        int current, String content, String href) {
        List<Object> rates = new ArrayList<>();
        long total = 0;
        for (int q = 0; q < 4; q++) {
            String rate = q < current ? yuan(tax[q]) : q == current ? "预估" + yuan(tax[q]) : "——.——";
            rates.add(Server.map("rate", rate, "quarter", QUARTERS[q]));
            if (q <= current) total += tax[q];
        }
        Map<String, Object> description = Server.map(
                "content", total > 100 ? content : "",
                "href_content", List.of(Server.map("content", yuan(total) + "元", "href", href, "color", "#FF5722",
                        "type", 1, "title", title)));
        return Server.map("show", show ? 1 : 0, "title", title, "icon_href", iconHref, "right_content", rightContent,
                "rate", rates, "description", description);
    }
}
