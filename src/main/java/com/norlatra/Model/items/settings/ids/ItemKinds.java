package com.norlatra.Model.items.settings.ids;

/**
 * Every id below comes from one shared counter, so all ids are distinct within a process. No id is
 * a compile-time constant, so each nested class gets its numbers only when it is first used, and a
 * nested class is not set up along with its enclosing class. The actual values therefore depend on
 * which classes are touched first at run time, not on their order in this file.
 */
public class ItemKinds {

    /**
     * Starts at -1 so that the first id handed out is 0.
     */
    private static int counter = -1;

    /**
     * Pre-increments, so it returns 0, 1, 2 and so on. Adding or removing a call inside a class
     * shifts every later id in that class.
     */
    private static int nextId() {
        return ++counter;
    }

    /**
     * ViewIds.firstId and the AppLockItemKind ids come from separate class set-ups, so
     * AppLockItemKind need not start right after ViewIds.firstId.
     */
    public static class ViewIds {
        public static final int firstId = nextId();

        public static class AppLockItemKind {

            public static final int firstId = nextId();
            public static final int secondId = nextId();
            public static final int thirdId = nextId();
            public static final int fourthId = nextId();
        }
    }

    public static class MenuIds {

        /**
         * Field initialisers and static blocks run top to bottom within a class. If MenuIds starts
         * at n, firstId..ninthId get n..n+8, the block below takes n+9, and tenthId gets n+10.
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
            nextId();
        }

        public static final int tenthId = nextId(),
                eleventhId = nextId(),
                twelfthId = nextId(),
                thirteenthId = nextId(),
                fourteenthId = nextId(),
                fifteenthId = nextId();

        static {
            // This leaves a one-id gap, so sixteenthId is fifteenthId + 2.
            nextId();
        }

        public static final int sixteenthId = nextId(),
                seventeenthId = nextId(),
                eighteenthId = nextId(),
                nineteenthId = nextId(),
                twentiethId = nextId(),
                twentyFirstId = nextId();

        static {
            // This leaves a one-id gap, so twentySecondId is twentyFirstId + 2.
            nextId();
        }

        public static final int twentySecondId = nextId(),
                twentyThirdId = nextId(),
                twentyFourthId = nextId();

        static {
            // This leaves a one-id gap, so twentyFifthId is twentyFourthId + 2.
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
            // This leaves a one-id gap, so thirtyFifthId is thirtyFourthId + 2.
            nextId();
        }

        public static final int thirtyFifthId = nextId();

        /**
         * The menu groups below number independently of MenuIds and of each other. Each group's
         * ids are consecutive among themselves only.
         */
        public static class MenuGroupOne {
            public static final int firstId = nextId(),
                    secondId = nextId(),
                    thirdId = nextId();
        }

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

        public static class ConfirmationItemId {
            public static final int firstId = nextId(),
                    secondId = nextId(),
                    thirdId = nextId(),
                    fourthId = nextId();
        }

        /**
         * The sub-kinds nested here are numbered only when first used, so their ids do not follow
         * seventhId.
         */
        public static class NotificationItemKind {

            public static final int firstId = nextId();
            public static final int secondId = nextId();
            public static final int thirdId = nextId();
            public static final int fourthId = nextId();
            public static final int fifthId = nextId();
            public static final int sixthId = nextId();
            public static final int seventhId = nextId();

            public static class NotificationSubKindOne {

                public static final int firstId = nextId();
                public static final int secondId = nextId();
                public static final int thirdId = nextId();
                public static final int fourthId = nextId();
                public static final int fifthId = nextId();

                /**
                 * The ids in OneA and OneB are consecutive within each class, but neither is tied
                 * to NotificationSubKindOne's range.
                 */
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
        }
    }

    public static class StateIds {
        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId(),
                                    fourthId = nextId(),
                                    fifthId = nextId();
    }
    public static class FlagIds {
        public static final int firstId = nextId();
    }
    public static class ColorIds {
        /**
         * firstId..thirdId are consecutive. The block below leaves a gap after thirdId.
         */
        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId();

        // consumes an id that has no constant
        static {
            nextId();
        }

        /**
         * This class and its nested item classes each take a fresh consecutive run when first
         * used, independent of ColorIds.
         */
        public static class SettingsItemType {

            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId();

            public static class AvatarItemId {
                public static final int firstId = nextId(),
                                            secondId = nextId();
            }

            public static class AutoSyncItems {
                public static final int firstId = nextId(),
                                            secondId = nextId(),
                                            thirdId = nextId(),
                                            fourthId = nextId(),
                                            fifthId = nextId(),
                                            sixthId = nextId();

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
                    }
                }
            }
        }

        public static class SettingsItemType2 {

            public static final int firstId = nextId(),
                                        secondId = nextId(),
                                        thirdId = nextId(),
                                        fourthId = nextId(),
                                        fifthId = nextId(),
                    sixthId = nextId(),
                    seventhId = nextId();
        }
    }

    public static class ModeIds {

        /**
         * firstId..fifthId are consecutive. The block below then takes two more ids.
         */
        public static final int firstId = nextId(),
                                    secondId = nextId(),
                                    thirdId = nextId(),
                fourthId = nextId(),
                fifthId = nextId();

        // consumes two ids that have no constants
        static {
            nextId();
            nextId();
        }
    }
}
