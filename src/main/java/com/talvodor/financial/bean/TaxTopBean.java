/*
 * Holds the tax tab's header answer: data wraps a list of TagDTO, each a tag id and a display
 * name, both kept as strings.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

import java.util.List;

/** The tax tab's header: the tax tags of the current company. */
public class TaxTopBean extends ResultBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Null when the answer has no tag array; ListUtils.isEmpty treats null and empty alike.
         */
        private List<TagDTO> tag;

        public List<TagDTO> getTag() {
            return tag;
        }
    }

    /** One tax tag: its id (sent to load its to-dos) and name. */
    public static class TagDTO {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
