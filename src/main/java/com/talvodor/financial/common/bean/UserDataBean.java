/*
 * Holds the current company's user data in one DataBean, split into nested beans per topic.
 * menu_info and card_menu_info reuse MenuInfo and CardMenuInfo, whose getters default to empty
 * strings, while MenuBean, nested directly in UserDataBean, has no defaults. Each topic bean only
 * holds values behind getters.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/** The user data of the current company: company, user, package, menus, guide and remind info. */
public class UserDataBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CompanyInfoBean company_info;
        /**
         * Each nested bean stays null if its key is missing from the answer.
         */
        private UserInfoBean user_info;
        private PackageInfoBean package_info;
        private MenuInfo menu_info;
        private CardMenuInfo card_menu_info;
        /**
         * A MenuBean field missing from the answer stays null, unlike MenuInfo's empty-string
         * defaults.
         */
        private List<MenuBean> menu;
        private List<GuideInfoBean> guide_info;
        private RemindInfoBean remind_info;

        public CompanyInfoBean getCompany_info() {
            return company_info;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public PackageInfoBean getPackage_info() {
            return package_info;
        }

        public MenuInfo getMenu_info() {
            return menu_info;
        }

        public CardMenuInfo getCard_menu_info() {
            return card_menu_info;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public List<GuideInfoBean> getGuide_info() {
            return guide_info;
        }

        public RemindInfoBean getRemind_info() {
            return remind_info;
        }

        public static class CompanyInfoBean {
            private String company_name;
            /**
             * estimate, have_tax_ukey and zero_tax_status are int flags as sent, not booleans.
             */
            private int estimate;
            private int have_tax_ukey;
            private int zero_tax_status;
            private String company_operators;

            public String getCompany_name() {
                return company_name;
            }

            public int getEstimate() {
                return estimate;
            }

            public int getHave_tax_ukey() {
                return have_tax_ukey;
            }

            public int getZero_tax_status() {
                return zero_tax_status;
            }

            public String getCompany_operators() {
                return company_operators;
            }
        }

        public static class UserInfoBean {
            /**
             * A string, unlike the int fen amounts elsewhere, so AmountFormatter.format cannot
             * take it directly.
             */
            private String money;
            private int status;
            /**
             * status, new_user and record_state are ints as sent; nothing here maps them to names.
             */
            private int new_user;
            private int record_state;
            private ServiceAgreementBean serviceAgreement;

            public String getMoney() {
                return money;
            }

            public int getStatus() {
                return status;
            }

            public int getNew_user() {
                return new_user;
            }

            public int getRecord_state() {
                return record_state;
            }

            public ServiceAgreementBean getServiceAgreement() {
                return serviceAgreement;
            }
        }

        public static class ServiceAgreementBean {
            private int status;
            /**
             * Passing it through UrlHelper.toFullUrl works for both relative paths and full
             * http(s) urls.
             */
            private String agreement_url;

            public int getStatus() {
                return status;
            }

            public String getAgreement_url() {
                return agreement_url;
            }
        }

        public static class PackageInfoBean {
            private String package_field;
            private int status;
            /**
             * Seconds since the epoch, the unit DateUtils.daysUntil expects: an end 36 hours away
             * gives 2 days, exactly 24 hours gives 1, and a past one gives 0.
             */
            private long end_time;

            public String getPackage_field() {
                return package_field;
            }

            public int getStatus() {
                return status;
            }

            public long getEnd_time() {
                return end_time;
            }
        }

        public static class GuideInfoBean {
            /**
             * state is an int; url and parameter are kept as separate strings, so joining them is
             * left to whoever reads them.
             */
            private int state;
            private String title;
            private String url;
            private String parameter;

            public int getState() {
                return state;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getParameter() {
                return parameter;
            }
        }

        public static class RemindInfoBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * Nested in UserDataBean, not in DataBean, so it is referenced as UserDataBean.MenuBean.
     */
    public static class MenuBean {
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
