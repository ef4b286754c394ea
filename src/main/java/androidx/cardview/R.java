package androidx.cardview;

public final class R {

    public static final class attr {
        public static final int cardBackgroundColor = 2130837587;
        public static final int cardCornerRadius = 2130837588;
        public static final int cardElevation = 2130837589;
        public static final int cardMaxElevation = 2130837590;
        public static final int cardPreventCornerOverlap = 2130837591;
        public static final int cardUseCompatPadding = 2130837592;
        public static final int cardViewStyle = 2130837593;
        public static final int contentPadding = 2130837643;
        public static final int contentPaddingBottom = 2130837644;
        public static final int contentPaddingLeft = 2130837645;
        public static final int contentPaddingRight = 2130837646;
        public static final int contentPaddingTop = 2130837647;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2130968621;
        public static final int cardview_light_background = 2130968622;
        public static final int cardview_shadow_end_color = 2130968623;
        public static final int cardview_shadow_start_color = 2130968624;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131034195;
        public static final int cardview_default_elevation = 2131034196;
        public static final int cardview_default_radius = 2131034197;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131623948;
        public static final int CardView = 2131624100;
        public static final int CardView_Dark = 2131624101;
        public static final int CardView_Light = 2131624102;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};

        private styleable() {
        }
    }

    private R() {
    }
}
