// Stand-in for CountdownView (cn.iwgang.countdownview, not served): the colours set after inflation.
package cn.iwgang.countdownview;

public final class DynamicConfig {
    Integer timeTextColor, suffixTextColor;

    public static final class Builder {
        private final DynamicConfig config = new DynamicConfig();

        public Builder setTimeTextColor(int color) {
            config.timeTextColor = color;
            return this;
        }

        /**
         * This stub's CountdownView never reads the suffix colour, while the library applies it to
         * the suffix text.
         */
        public Builder setSuffixTextColor(int color) {
            config.suffixTextColor = color;
            return this;
        }

        public DynamicConfig build() {
            return config;
        }
    }
}
