/*
 * Holds string resource ids used by the Instagram share code. The literal ids are compile-time
 * constants, so their values are fixed into any class that reads them when that class is compiled.
 * share_to is a blank final set in a static block from the app's R class. Because of that, it is
 * read at run time when InstagramStrings is first initialized, and it follows the app's current
 * resource table.
 */
package com.solvevio.auth.instagram;

public final class InstagramResources {
    /**
     * Only share_to is read in the shown share code, where it supplies the chooser title.
     */
    public final static class InstagramStrings {

        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_search_hint = 2131689492;
        public static final int abc_searchview_description_clear = 2131689493;
        public static final int abc_searchview_description_query = 2131689494;
        public static final int abc_searchview_description_search = 2131689495;
        public static final int abc_searchview_description_submit = 2131689496;
        public static final int abc_searchview_description_voice = 2131689497;
        public static final int abc_shareactionprovider_share_with = 2131689498;
        public static final int abc_shareactionprovider_share_with_application = 2131689499;
        public static final int abc_toolbar_collapse_description = 2131689500;
        public static final int search_menu_title = 2131690137;
        public static final int status_bar_notification_info_overflow = 2131690225;

        /**
         * A blank final with no initializer here, so Java requires it to be assigned exactly once,
         * in the static block below.
         */
        public final static int share_to;

        static {
            // Because this value is not a constant expression, callers get the app's id at run
            // time instead of a number fixed at compile time.
            share_to = cn.galbelor.zuiyouLite.R.string.share_to;
        }
    }
}
