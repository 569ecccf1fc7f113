/*
 * Holds fixed integer tables and id fields. Styleable groups ten int arrays of literal values,
 * PlaceholderIds declares no members, and CurrencyPlaceholderIds copies fourteen R.id values, a
 * base and a quote for each of rows 1 to 7. Nothing here computes anything; every value is set
 * when the class is initialized.
 */
package unnamed;

import electron.media.pro.allsmarttool.R;

public final class StyleableIds
{

    /**
     * Each array keeps the element order of its declaration. final fixes only the array reference,
     * so any caller can still assign individual elements.
     */
    public static final class Styleable
    {

        /**
         * Holds three values, in ascending order.
         */
        public static final int[] attrGroup0 = { 
                2130968610
                , 2130968611
                , 2130968612
                };
        /**
         * Holds 21 values that are not in numeric order, so any code that indexes into it depends
         * on this exact sequence.
         */
        public static final int[] attrGroup1 = { 
                2130968933
                , 2130968892
                , 2130968897
                , 2130968890
                , 2130969061
                , 2130968887
                , 2130968683
                , 2130968684
                , 2130968682
                , 2130968927
                , 2130968926
                , 2130968923
                , 2130968679
                , 2130968681
                , 2130968922
                , 2130968924
                , 2130968925
                , 2130968921
                , 2130968969
                , 2130968750
                , 2130968680
                };
        /**
         * Holds five values; as with the other groups, the position of each value is fixed by this
         * listing.
         */
        public static final int[] attrGroup2 = { 
                2130968743
                , 2130968744
                , 2130968745
                , 2130968741
                , 2130968742
                };
        /**
         * Holds four values.
         */
        public static final int[] attrGroup3 = { 
                2130968791
                , 2130969062
                , 2130968903
                , 2130968727
                };
        public static final int[] attrGroup4 = { 
                2130968870
                , 2130968867
                , 2130968874
                };
        public static final int[] attrGroup5 = { 
                2130968797
                , 2130968796
                , 2130968678
                };
        /**
         * Holds 15 values.
         */
        public static final int[] attrGroup6 = { 
                2130968801
                , 2130968804
                , 2130968802
                , 2130968803
                , 2130968904
                , 2130968907
                , 2130968905
                , 2130968906
                , 2130969051
                , 2130968779
                , 2130968630
                , 2130968978
                , 2130968977
                , 2130968975
                , 2130968976
                };
        /**
         * The largest group, with 23 values.
         */
        public static final int[] attrGroup7 = { 
                2130968891
                , 2130968661
                , 2130968664
                , 2130968665
                , 2130968666
                , 2130968667
                , 2130968886
                , 2130969052
                , 2130969054
                , 2130969055
                , 2130969056
                , 2130969057
                , 2130969058
                , 2130969060
                , 2130969076
                , 2130969053
                , 2130968620
                , 2130968663
                , 2130968662
                , 2130968815
                , 2130968816
                , 2130968813
                , 2130968814
                };
        /**
         * Holds 14 values.
         */
        public static final int[] attrGroup8 = { 
                2130969019
                , 2130969017
                , 2130969020
                , 2130968635
                , 2130968944
                , 2130968945
                , 2130968963
                , 2130968729
                , 2130968677
                , 2130968939
                , 2130968638
                , 2130968637
                , 2130968718
                , 2130968719
                };
        /**
         * Holds three values.
         */
        public static final int[] attrGroup9 = { 
                2130968656
                , 2130968701
                , 2130968947
                };
    }

    /**
     * Declares no members.
     */
    public static final class PlaceholderIds
    {
    }

    /**
     * The currency widget's row views, looked up by field name.
     */
    public static final class CurrencyPlaceholderIds
    {
        /**
         * Non-final, so these fields start as the R.id values but can be reassigned while the app
         * runs.
         */
        public static int row1_base = R.id.row1_base;
        public static int row2_base = R.id.row2_base;
        public static int row3_base = R.id.row3_base;
        public static int row4_base = R.id.row4_base;
        public static int row5_base = R.id.row5_base;
        public static int row6_base = R.id.row6_base;
        public static int row7_base = R.id.row7_base;
        public static int row1_quote = R.id.row1_quote;
        public static int row2_quote = R.id.row2_quote;
        public static int row3_quote = R.id.row3_quote;
        public static int row4_quote = R.id.row4_quote;
        public static int row5_quote = R.id.row5_quote;
        public static int row6_quote = R.id.row6_quote;
        public static int row7_quote = R.id.row7_quote;
    }
}
