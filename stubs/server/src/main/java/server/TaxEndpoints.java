// Server replacement (stands in for the app's own backend): the tax tab's tags and to-dos, the discover tab's list.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /tax/top: the tax tags of the company's taxpayer kind. /tax/todoList (tag): that tag's to-dos, or
 * show_tag 2 with a message for a zero-declaration company or a tag the company does not have.
 * /discover/todoList: the company's discover to-dos.
 */
public class TaxEndpoints {

    static void register(Server s) {
        s.post("/tax/top", r -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (Seed.TaxTag tag : tags(s.seed, r.company)) {
                tags.add(Server.map("id", tag.id, "name", tag.name));
            }
            return Server.map("tag", tags);
        });
        s.post("/tax/todoList", r -> todoList(s.seed, r.company, r.param("tag", "")));
        s.post("/discover/todoList", r -> todos(s.seed, r.company, "discover", null));
    }

    static List<Seed.TaxTag> tags(Seed seed, Seed.Company company) {
        List<Seed.TaxTag> tags = new ArrayList<>();
        for (Seed.TaxTag tag : seed.taxTags) {
            if (tag.taxpayer == null || tag.taxpayer.equals(company.taxpayer)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    static Map<String, Object> todoList(Seed seed, Seed.Company company, String tag) {
        if (company.zeroTaxStatus == 1) {
            return Server.map("show_tag", 2, "not_tag_msg", "本公司为零申报企业，暂无报税待办", "tag_list", new ArrayList<>());
        }
        boolean known = false;
        for (Seed.TaxTag taxTag : tags(seed, company)) {
            known |= taxTag.id.equals(tag);
        }
        if (!known) {
            return Server.map("show_tag", 2, "not_tag_msg", "该税种不适用于本公司", "tag_list", new ArrayList<>());
        }
        return Server.map("show_tag", 1, "not_tag_msg", "当前税种暂无待办", "tag_list", todos(seed, company, "tax", tag));
    }

    /** The area's to-dos of the company (and of every company), of the tag when one is given, as list rows. */
    static List<Map<String, Object>> todos(Seed seed, Seed.Company company, String area, String tag) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Todo todo : seed.todos) {
            if (!area.equals(todo.area)
                    || (todo.company != null && !todo.company.equals(company.id))
                    || (tag != null && !tag.equals(todo.tag))) {
                continue;
            }
            rows.add(Server.map("title", Server.map("content", todo.title),
                    "href_content", Server.map("content", todo.content, "href", todo.href, "title", todo.title),
                    "type", todo.type, "red_dot", todo.read ? 0 : 1, "read", todo.read ? 1 : 0));
        }
        return rows;
    }
}
