/*
 * Formats money and styled text for TextViews. Amounts are first fixed to two decimals by
 * formatDecimal, then split or decorated. Price styling goes through RichTextUtils, while colored
 * and underlined text is built directly with spans.
 */
package com.quavovel.baselibrary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额与文字的显示格式
 */
public final class FormatUtils {
    /**
     * 价格中 "¥" 与小数部分相对整数部分的字号比例
     */
    private static final float SYMBOL_PROPORTION = 0.67f;
    /**
     * Size ratio for the digits after the decimal point in formatPrice.
     */
    private static final float DECIMAL_PROPORTION = 0.89f;

    private FormatUtils() {
    }

    /**
     * 保留两位小数（四舍五入），如 12.5 为 "12.50"，-3 为 "-3.00"
     */
    public static String formatDecimal(double value) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds to
        // "2.68"; toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 去掉小数末尾的 0，如 "5.0" 为 "5"，"12.50" 为 "12.5"；不是数字时原样返回
     */
    public static String formatDecimalsWithoutZero(String number) {
        try {
            // stripTrailingZeros can turn 100 into 1E+2, so toPlainString brings back "100"; a
            // zero value is returned as "0" directly.
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 拆成整数和小数两部分，如 "12.50" 为 {"12", "50"}；没有小数点时小数部分为 "00"
     */
    public static String[] getIntegerAndDecimal(String number) {
        int dot = number.indexOf('.');
        if (dot < 0) {
            return new String[]{number, "00"};
        }
        // Splits at the first dot; for example, "-3.00" gives {"-3", "00"}.
        return new String[]{number.substring(0, dot), number.substring(dot + 1)};
    }

    /**
     * 显示价格，如 "¥12.50"，"¥" 和小数部分字号较小
     */
    public static void formatPrice(TextView view, double price) {
        // 12.5 becomes "12.50" and splits into "12" and "50"; the integer part carries the dot and
        // keeps full size.
        String[] split = getIntegerAndDecimal(formatDecimal(price));
        RichTextUtils.getBuilder("¥")
                .setProportion(SYMBOL_PROPORTION)
                .append(split[0] + ".")
                .append(split[1])
                .setProportion(DECIMAL_PROPORTION)
                .into(view);
    }

    /**
     * 显示价格，如 "¥12.50"，只有 "¥" 字号较小
     */
    public static void formatPriceFront(TextView view, double price) {
        RichTextUtils.getBuilder("¥")
                .setProportion(SYMBOL_PROPORTION)
                .append(formatDecimal(price))
                .into(view);
    }

    /**
     * 显示带删除线的原价，如 "¥99.00"
     */
    public static void formatOriginalPrice(TextView view, double price) {
        RichTextUtils.getBuilder("¥" + formatDecimal(price))
                .setStrikethrough()
                .into(view);
    }

    /**
     * 隐藏金额：每个字符都换成 "*"
     */
    public static String formatStrToStar(double value) {
        // replaceAll takes a regex, and "." matches any character, so 12.5 gives "12.50" and then
        // "*****".
        return formatDecimal(value).replaceAll(".", "*");
    }

    /**
     * front + middle + back，只有 middle 为 color 色
     */
    public static void formatMiddleColor(TextView view, String front, String middle, String back, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(front);
        appendColored(builder, middle, color);
        builder.append(back);
        view.setText(builder);
    }

    /**
     * front 为 color 色，其后接 rest
     */
    public static void formatFrontColor(TextView view, String front, String rest, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, front, color);
        builder.append(rest);
        view.setText(builder);
    }

    /**
     * front 后接 color 色的 colored
     */
    public static void formatSplitColor(TextView view, String front, String colored, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(front);
        appendColored(builder, colored, color);
        view.setText(builder);
    }

    /**
     * 给整段文字加下划线
     */
    public static void addUnderline(TextView view, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        // start is read before appending, so the span covers only the new text.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as back, uncolored.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
