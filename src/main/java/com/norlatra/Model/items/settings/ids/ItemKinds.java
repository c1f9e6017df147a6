/*
 * Assigns int ids to settings and menu rows by drawing them from the single counter through
 * nextId. When the JVM initializes a holder class, it runs that class's field initializers and
 * static blocks in source order. Each class therefore takes one unbroken run of the counter,
 * except where a bare static block takes a value for no field and leaves a gap. Ordinal fields
 * such as firstId draw values, while the named fields only copy them and draw nothing. Source
 * order fixes the offsets within a run, but not where the run starts.
 */
package com.norlatra.Model.items.settings.ids;

/**
 * Every id below comes from one shared counter, so all ids are distinct within a process. No id is
 * a compile-time constant, so each nested class gets its numbers only when it is first used, and a
 * nested class is not set up along with its enclosing class. The actual values therefore depend on
 * which classes are touched first at run time, not on their order in this file.
 *
 * The settings screens name the ids: each class gives its positional ids the names its screen
 * uses, and classes such as AttachmentIds name the ids of a numbered group they extend, so both
 * names stand for the same value.
 */
public class ItemKinds {

    /**
     * Starts at -1 because nextId increments before it returns, so the first id in a process is 0.
     * Only nextId changes it, and only upward.
     */
    private static int counter = -1;

    /**
     * Pre-increment: each call, including the bare ones in static blocks, uses up one value, so
     * successive calls yield 0, 1, 2 and so on.
     */
    private static int nextId() {
        return ++counter;
    }

    /**
     * Draws exactly one id. Initializing this class does not draw AppLockItemKind's four ids,
     * which form a separate run.
     */
    public static class ViewIds {
        public static final int firstId = nextId();

        /**
         * Refers to ViewIds.firstId, because the nested class's firstId is in scope only inside
         * AppLockItemKind.
         */
        public static final int appLockItem = firstId;

        public static class AppLockItemKind {

            public static final int firstId = nextId();
            public static final int secondId = nextId();
            public static final int thirdId = nextId();
            public static final int fourthId = nextId();

            /**
             * If this class were the first one initialized, APP_LOCK would be 0 and FINGERPRINT 3.
             */
            public static final int APP_LOCK = firstId,
                    PIN = secondId,
                    PATTERN = thirdId,
                    FINGERPRINT = fourthId;
        }
    }

    /**
     * One initialization draws forty values: thirty-five ordinal ids plus one for each of the five
     * bare static blocks. The nested groups and item classes start their own runs only on first
     * use.
     */
    public static class MenuIds {

        /**
         * Worked run, assuming MenuIds is initialized first: firstId to ninthId become 0 to 8 and
         * the block takes 9. tenthId to fifteenthId are 10 to 15, then 16 is taken. sixteenthId to
         * twentyFirstId are 17 to 22, and 23 is taken. twentySecondId to twentyFourthId are 24 to
         * 26, and 27 is taken. twentyFifthId to thirtyFourthId are 28 to 37, 38 is taken, and
         * thirtyFifthId is 39.
         */
        public static final int firstId = nextId(),
                secondId = nextId(),
                thirdId = nextId(),
                fourthId = nextId(),
                fifthId = nextId(),
                sixthId = nextId(),
                seventhId = nextId(),
                eighthId = nextId(),
                ninthId = nextId();

        // consumes an id that has no constant
        static {
            // This block runs between ninthId and tenthId, so SYNC_FREQUENCY and BADGE_COUNTER
            // differ by two. Moving or deleting it shifts every later id in MenuIds by one.
            nextId();
        }

        public static final int tenthId = nextId(),
                eleventhId = nextId(),
                twelfthId = nextId(),
                thirteenthId = nextId(),
                fourteenthId = nextId(),
                fifteenthId = nextId();

        static {
            // Leaves a gap between SWIPES and SNIPPETS.
            nextId();
        }

        public static final int sixteenthId = nextId(),
                seventeenthId = nextId(),
                eighteenthId = nextId(),
                nineteenthId = nextId(),
                twentiethId = nextId(),
                twentyFirstId = nextId();

        static {
            // Leaves a gap between UNDO_TIMER and AUTO_ADVANCE.
            nextId();
        }

        public static final int twentySecondId = nextId(),
                twentyThirdId = nextId(),
                twentyFourthId = nextId();

        static {
            // Leaves a gap between HIDE_TOP_HEADER and HIDE_QUOTED_TEXT.
            nextId();
        }

        public static final int twentyFifthId = nextId(),
                twentySixthId = nextId(),
                twentySeventhId = nextId(),
                twentyEighthId = nextId(),
                twentyNinthId = nextId(),
                thirtiethId = nextId(),
                thirtyFirstId = nextId(),
                thirtySecondId = nextId(),
                thirtyThirdId = nextId(),
                thirtyFourthId = nextId();

        static {
            // Leaves a gap between PREFETCH_EMAILS and CLEAR_HISTORY_DIALOG.
            nextId();
        }

        /**
         * Last value of this run; with no block after it, the next class initialized starts right
         * after it.
         */
        public static final int thirtyFifthId = nextId();

        /**
         * The mail settings rows, one id each.
         */
        public static final int SECTION_A = firstId,
                SECTION_B = secondId,
                MORE = thirdId,
                HEADER_1 = fourthId,
                HEADER_2 = fifthId,
                NOTIFICATIONS = sixthId,
                SIGNATURES = seventhId,
                VACATION_RESPONDER = eighthId,
                SYNC_FREQUENCY = ninthId,
                BADGE_COUNTER = tenthId,
                WIDGET = eleventhId,
                CLEAR_SEARCH_HISTORY = twelfthId,
                CONFIRMATION = thirteenthId,
                LANGUAGE = fourteenthId,
                SWIPES = fifteenthId,
                SNIPPETS = sixteenthId,
                SENDER_AVATAR = seventeenthId,
                HIDE_TOP_HEADER_AND_COMPOSE = eighteenthId,
                AUTOFIT_MESSAGES = nineteenthId,
                ALLOW_UNDO = twentiethId,
                UNDO_TIMER = twentyFirstId,
                AUTO_ADVANCE = twentySecondId,
                QUICK_REPLY = twentyThirdId,
                HIDE_TOP_HEADER = twentyFourthId,
                HIDE_QUOTED_TEXT = twentyFifthId,
                OPEN_LINKS_IN_BROWSER = twentySixthId,
                SHOW_CC_BCC = twentySeventhId,
                BCC_MYSELF = twentyEighthId,
                READ_RECEIPT = twentyNinthId,
                DELIVERY_RECEIPT = thirtiethId,
                AUTO_DETECT_MISSING_ATTACHMENTS = thirtyFirstId,
                AUTO_DETECT_HIGH_URGENCY = thirtySecondId,
                AUTO_DOWNLOAD_ATTACHMENTS = thirtyThirdId,
                PREFETCH_EMAILS = thirtyFourthId,
                CLEAR_HISTORY_DIALOG = thirtyFifthId;

        /**
         * Holds the three raw ids that AttachmentIds names. Reading AttachmentIds.firstId
         * initializes only this declaring class. Reading AttachmentIds.WHEN_USING_WIFI initializes
         * AttachmentIds, and this superclass is initialized before it, so this group draws its ids
         * first either way.
         */
        public static class MenuGroupOne {
            public static final int firstId = nextId(),
                    secondId = nextId(),
                    thirdId = nextId();
        }

        /**
         * Its secondId backs SyncFrequencyIds.CUSTOMIZE_PER_ACCOUNT. That value differs from the
         * CUSTOMIZE_PER_ACCOUNT of VacationIds and NotificationItemKind, because each comes from
         * its own run.
         */
        public static class MenuGroupTwo {
            public static final int firstId = nextId(),
                    secondId = nextId();
        }

        public static class MenuGroupThree {
            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId(),
                                        fifthId = nextId(),
                                        sixthId = nextId();
        }

        public static class MenuGroupFour {
            public static final int firstId = nextId(),
                                        secondId = nextId();
        }

        public static class MenuGroupFive {
            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId();
        }

        public static class MenuGroupSix {
            public static final int firstId = nextId(),
                                        secondId = nextId();
        }

        public static class MenuGroupSeven {
            public static final int firstId = nextId(),
                                        secondId = nextId();
        }

        /** Auto-download of attachments: one row per network kind. */
        public static class AttachmentIds extends MenuGroupOne {
            /**
             * With MenuGroupOne drawing 0 to 2 in a fresh process, WHEN_USING_WIFI, MOBILE_DATA
             * and ROAMING would be 0, 1 and 2.
             */
            public static final int WHEN_USING_WIFI = firstId,
                    MOBILE_DATA = secondId,
                    ROAMING = thirdId;
        }

        public static class SyncFrequencyIds extends MenuGroupTwo {
            public static final int SYNC_FREQUENCY = firstId,
                    CUSTOMIZE_PER_ACCOUNT = secondId;
        }

        /**
         * A new swipe row needs a new field in MenuGroupThree, since reusing one of these six
         * would give two rows the same id.
         */
        public static class SwipeIds extends MenuGroupThree {
            public static final int SWIPE_ENABLED = firstId,
                    LEFT_SHORT = secondId,
                    LEFT_LONG = thirdId,
                    RIGHT_SHORT = fourthId,
                    RIGHT_LONG = fifthId,
                    RESTORE_DEFAULTS = sixthId;
        }

        public static class VacationIds extends MenuGroupFour {
            public static final int ENTER = firstId,
                    CUSTOMIZE_PER_ACCOUNT = secondId;
        }

        public static class BadgeCounterItemId extends MenuGroupFive {
            public static final int SHOW_BADGE_COUNTER = firstId,
                    ALL_ACCOUNTS = secondId,
                    NEW_EMAILS_ONLY = thirdId,
                    ACCOUNT = fourthId;
        }

        public static class WidgetIds extends MenuGroupSix {
            public static final int WIDGET_COLOR = firstId,
                    WIDGET_SYNC = secondId;
        }

        public static class SnippetItems extends MenuGroupSeven {
            public static final int toggle = firstId,
                    size = secondId;
        }

        /**
         * Draws and names its four ids in the same class, so reading BEFORE_SENDING initializes
         * just this class.
         */
        public static class ConfirmationItemId {
            public static final int firstId = nextId(),
                    secondId = nextId(),
                    thirdId = nextId(),
                    fourthId = nextId();

            public static final int BEFORE_SENDING = firstId,
                    BEFORE_MOVING = secondId,
                    BEFORE_DELETION = thirdId,
                    SPAM_MARK = fourthId;
        }

        /**
         * Draws seven ids. Its nested kinds, and the classes nested in them, each draw separately
         * on first use.
         */
        public static class NotificationItemKind {

            public static final int firstId = nextId();
            public static final int secondId = nextId();
            public static final int thirdId = nextId();
            public static final int fourthId = nextId();
            public static final int fifthId = nextId();
            public static final int sixthId = nextId();
            public static final int seventhId = nextId();

            /**
             * If counter stands at 49 when this class is initialized, ALLOW_NOTIFICATION becomes
             * 50 and CUSTOMIZE_PER_ACCOUNT 56.
             */
            public static final int ALLOW_NOTIFICATION = firstId,
                    SOUND = secondId,
                    VIBRATE = thirdId,
                    LIGHT = fourthId,
                    NOTIFICATION_ACTIONS = fifthId,
                    SMART_NOTIFICATION = sixthId,
                    CUSTOMIZE_PER_ACCOUNT = seventhId;

            /**
             * Draws five named ids. NotificationSubKindOneA supplies the four ids
             * DoNotDisturbItems names, and NotificationSubKindOneB the three that
             * ImportantEmailsItems names.
             */
            public static class NotificationSubKindOne {

                public static final int firstId = nextId();
                public static final int secondId = nextId();
                public static final int thirdId = nextId();
                public static final int fourthId = nextId();
                public static final int fifthId = nextId();

                public static final int specificSendersItem = firstId,
                        specificFolderItem = secondId,
                        importantEmailsItem = thirdId,
                        smartNotificationItem = fourthId,
                        doNotDisturbItem = fifthId;

                public static class NotificationSubKindOneA {

                    public static final int firstId = nextId();
                    public static final int secondId = nextId();
                    public static final int thirdId = nextId();
                    public static final int fourthId = nextId();
                }

                public static class NotificationSubKindOneB {

                    public static final int firstId = nextId();
                    public static final int secondId = nextId();
                    public static final int thirdId = nextId();
                }
            }

            /**
             * Supplies the four ids ActionItems names; NotificationSubKindThree does the same for
             * SoundItems.
             */
            public static class NotificationSubKindTwo {

                public static final int firstId = nextId();
                public static final int secondId = nextId();
                public static final int thirdId = nextId();
                public static final int fourthId = nextId();
            }

            public static class NotificationSubKindThree {

                public static final int firstId = nextId();
                public static final int secondId = nextId();
                public static final int thirdId = nextId();
                public static final int fourthId = nextId();
            }

            /**
             * Reading ENABLED initializes NotificationSubKindOneA and then this class, with no
             * effect on NotificationSubKindOne.
             */
            public static class DoNotDisturbItems extends NotificationSubKindOne.NotificationSubKindOneA {
                public static final int ENABLED = firstId,
                        FROM = secondId,
                        TO = thirdId,
                        MODE = fourthId;
            }

            public static class ImportantEmailsItems extends NotificationSubKindOne.NotificationSubKindOneB {
                public static final int HIGH_PRIORITY = firstId,
                        HIGH_URGENCY = secondId,
                        SENT_TO_ME_ONLY = thirdId;
            }

            /**
             * restoreDefaults comes from NotificationSubKindTwo, so it differs from
             * SwipeIds.RESTORE_DEFAULTS, which comes from MenuGroupThree.
             */
            public static class ActionItems extends NotificationSubKindTwo {
                public static final int firstAction = firstId,
                        secondAction = secondId,
                        thirdAction = thirdId,
                        restoreDefaults = fourthId;
            }

            public static class SoundItems extends NotificationSubKindThree {
                public static final int soundSwitch = firstId,
                        receivedEmails = secondId,
                        sentEmails = thirdId,
                        specificSounds = fourthId;
            }
        }

        /** The rows of the notifications menu that open a screen of their own. */
        public static class NotificationMenu {
            /**
             * Shares its simple name with MenuIds.NotificationItemKind but extends
             * NotificationSubKindOne. Through this name doNotDisturbItem exists but
             * ALLOW_NOTIFICATION does not, and reading a field here initializes only the class
             * that declares it.
             */
            public static class NotificationItemKind extends ItemKinds.MenuIds.NotificationItemKind.NotificationSubKindOne {
            }
        }

        /** The notification kinds as the sound and action screens reach them. */
        public static class SettingsMenu {
            /**
             * Adds no fields, so ALLOW_NOTIFICATION and the rest are the same ints as in
             * MenuIds.NotificationItemKind. Member classes are inherited too, so the SubKind
             * classes can also be reached through this name.
             */
            public static class NotificationItemKind extends ItemKinds.MenuIds.NotificationItemKind {
            }
        }
    }

    /**
     * Reading any one of these names initializes the class and draws all five ids.
     */
    public static class StateIds {
        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId(),
                                    fourthId = nextId(),
                                    fifthId = nextId();

        public static final int featuredArticles = firstId,
                faqs = secondId,
                howTo = thirdId,
                troubleshooting = fourthId,
                contactSupport = fifthId;
    }
    public static class FlagIds {
        public static final int firstId = nextId();

        public static final int THEME = firstId;
    }
    /**
     * Draws three named ids and then, in the static block, one more. If counter stood at c,
     * ACCOUNT to ADD_ACCOUNT are c+1 to c+3, c+4 is taken, and the next class initialized starts
     * at c+5.
     */
    public static class ColorIds {
        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId();

        public static final int ACCOUNT = firstId,
                DEFAULT_ACCOUNT = secondId,
                ADD_ACCOUNT = thirdId;

        // consumes an id that has no constant
        static {
            nextId();
        }

        /**
         * Its own run of four ids; AvatarItemId and AutoSyncItems draw only on their own first
         * use.
         */
        public static class SettingsItemType {

            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId();

            public static final int NAME = firstId,
                    ALIAS = secondId,
                    AVATAR = thirdId,
                    SYNC = fourthId;

            public static class AvatarItemId {
                public static final int firstId = nextId(),
                                            secondId = nextId();

                public static final int PHOTO = firstId,
                        COLOR = secondId;
            }

            /**
             * These six ids have no names here. They are drawn only when AutoSyncItems itself is
             * initialized, which reading AutoSyncItemGroup's fields does not cause.
             */
            public static class AutoSyncItems {
                public static final int firstId = nextId(),
                                            secondId = nextId(),
                                            thirdId = nextId(),
                                            fourthId = nextId(),
                                            fifthId = nextId(),
                                            sixthId = nextId();

                /**
                 * Supplies the four ids SyncSettings.AutoSync names. Reading AutoSync.ENABLE
                 * initializes this group and then AutoSync.
                 */
                public static class AutoSyncItemGroup {
                    public static final int firstId = nextId(),
                                                secondId = nextId(),
                                                thirdId = nextId(),
                                                fourthId = nextId();

                    public static class AutoSyncItemId {
                        public static final int firstId = nextId(),
                                                    secondId = nextId(),
                                                    thirdId = nextId(),
                                                    fourthId = nextId(),
                                                fifthId = nextId(),
                                                sixthId = nextId();

                        /**
                         * Named in place and consecutive, so ALL to DOCUMENTS would be 60 to 65 if
                         * counter stood at 59.
                         */
                        public static final int ALL = firstId,
                                CONTACTS = secondId,
                                CALENDARS = thirdId,
                                PHOTOS = fourthId,
                                VIDEOS = fifthId,
                                DOCUMENTS = sixthId;
                    }
                }
            }

            /** The auto sync rows of an account's sync settings. */
            public static class SyncSettings {
                public static class AutoSync extends AutoSyncItems.AutoSyncItemGroup {
                    public static final int ENABLE = firstId,
                            FREQUENCY = secondId,
                            WIFI = thirdId,
                            MOBILE = fourthId;
                }
            }
        }

        public static class SettingsItemType2 {

            /**
             * Seven ids for the account kinds below; OTHER copies seventhId, the last one drawn
             * here.
             */
            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId(),
                                        fifthId = nextId(),
                    sixthId = nextId(),
                    seventhId = nextId();

            /** The account kinds offered when adding an account. */
            public static final int M2W = firstId,
                    GOOGLE = secondId,
                    OUTLOOK = thirdId,
                    YAHOO = fourthId,
                    AOL = fifthId,
                    ICLOUD = sixthId,
                    OTHER = seventhId;
        }
    }

    public static class ModeIds {

        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId(),
                fourthId = nextId(),
                fifthId = nextId();

        /**
         * If ModeIds were initialized first, FAQ would be 0 and PRIVACY_POLICY 4, and the block
         * below would take 5 and 6.
         */
        public static final int FAQ = firstId,
                USER_GUIDE = secondId,
                ZENDESK = thirdId,
                RATE_APP = fourthId,
                PRIVACY_POLICY = fifthId;

        // consumes two ids that have no constants
        static {
            // Both calls run after the five named ids, so they only move the start of the next
            // class initialized up by two.
            nextId();
            nextId();
        }
    }
}
