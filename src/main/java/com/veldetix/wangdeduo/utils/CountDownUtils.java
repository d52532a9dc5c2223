/*
 * Builds Android CountDownTimer objects that write the remaining time into one or more TextViews
 * on each tick, and a final text when time runs out. Every factory only builds the timer, so the
 * caller must call start() on the returned timer. The general-purpose factories split the
 * remaining milliseconds into days, hours, minutes and seconds and format them with getTimeFormat.
 * After updating the views, they pass each tick and the finish to an optional CountDownCallBack.
 * The list and multi-view variants write tick text only while a view's String tag equals the given
 * key.
 */
package com.veldetix.wangdeduo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quavovel.baselibrary.utils.FormatUtils;

/**
 * 描述：倒计时工具类
 */
public final class CountDownUtils {
    /**
     * 获取短信验证码倒计时
     */
    public static CountDownTimer countDownSmsCode(final TextView tvGetSmsCode) {
        // The view is disabled before the timer exists. It stays disabled until onFinish
        // re-enables it, which only happens once the caller starts the returned timer and it runs
        // out.
        tvGetSmsCode.setEnabled(false);
        // Sixty seconds in total, in one-second steps.
        return new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows 59.
                tvGetSmsCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                // Re-enables the view so another code can be requested.
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setText("再次获取验证码");
            }
        };
    }


    /**
     * Same sixty-second flow as countDownSmsCode, but ticks show only the seconds with an (s)
     * suffix, and the finish restores the text the caller passed in.
     */
    public static CountDownTimer countDownForSmsCode(final TextView tvGetSmsCode, final String text) {
        tvGetSmsCode.setEnabled(false);
        return new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvGetSmsCode.setText(millisUntilFinished / 1000 + "(s)");
            }

            public void onFinish() {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setText(text);
            }
        };
    }


    /**
     * Single-TextView countdown: each tick writes aheadText, the time and followText, and the
     * finish writes finishText. callBack may be null; when present, its onStart runs right here,
     * synchronously, before the timer is returned or started.
     */
    public static CountDownTimer countDownForSingle(final TextView textView, long millisInFuture, long countDownInterval, final String aheadText, final String followText, final String finishText, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits whole seconds into parts. For example, 90,061,000 ms gives second 90061,
                // day 1, hour (90061-86400)/3600 = 1, min 61/60 = 1 and m 1, shown as 1天01:01:01.
                // Leftover milliseconds below a second are dropped.
                long second = millisUntilFinished / 1000;
                int day = (int) (second / 3600 / 24);
                int hour = (int) ((second - day * 24 * 3600) / 3600);
                int min = (int) ((second - day * 24 * 3600 - hour * 3600) / 60);
                // The % 60 leaves the value unchanged, because after subtracting whole minutes the
                // remainder is already below 60.
                int m = (int) (((second - day * 24 * 3600 - hour * 3600) - min * 60) % 60);
                // The day prefix is left out entirely when less than one day remains, so 3661 s
                // shows 01:01:01.
                if (day == 0) {
                    textView.setText(aheadText + getTimeFormat(hour, min, m) + followText);
                } else {
                    textView.setText(aheadText + day + "天" + getTimeFormat(hour, min, m) + followText);
                }
                // The callback runs once per tick, after the text is updated.
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The finish text replaces the time outright, without aheadText or followText.
                textView.setText(finishText);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
    }

    /**
     * Same as the plain countDownForSingle, except each tick's text is built by
     * FormatUtils.formatMiddleColor, with the time string as the middle piece and textColor passed
     * along. The finish still uses plain setText.
     */
    public static CountDownTimer countDownForSingle(final TextView textView, long millisInFuture, long countDownInterval, final String aheadText, final int textColor, final String followText, final String finishText, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                int day = (int) (second / 3600 / 24);
                int hour = (int) ((second - day * 24 * 3600) / 3600);
                int min = (int) ((second - day * 24 * 3600 - hour * 3600) / 60);
                int m = (int) (((second - day * 24 * 3600 - hour * 3600) - min * 60) % 60);
                if (day == 0) {
                    FormatUtils.formatMiddleColor(textView, aheadText, getTimeFormat(hour, min, m), followText, textColor);
                } else {
                    FormatUtils.formatMiddleColor(textView, aheadText, day + "天" + getTimeFormat(hour, min, m), followText, textColor);
                }
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                textView.setText(finishText);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
    }


    /**
     * List countdown: like countDownForSingle, but a tick writes only when the view's tag equals
     * key. If the view is later tagged with a different key, this timer stops changing its text
     * but still calls callBack on every tick.
     */
    public static CountDownTimer countDownForList(final TextView textView, long millisInFuture, long countDownInterval, final String key, final String aheadText, final String followText, final String finishText, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                int day = (int) (second / 3600 / 24);
                int hour = (int) ((second - day * 24 * 3600) / 3600);
                int min = (int) ((second - day * 24 * 3600 - hour * 3600) / 60);
                int m = (int) (((second - day * 24 * 3600 - hour * 3600) - min * 60) % 60);
                // The tag must be a String set before the first tick, because it is cast and
                // equals is called on it.
                String keyTag = (String) textView.getTag();
                if (keyTag.equals(key)) {
                    String content;
                    if (day == 0) {
                        content = aheadText + getTimeFormat(hour, min, m) + followText;
                    } else {
                        content = aheadText + day + "天" + getTimeFormat(hour, min, m) + followText;
                    }
                    textView.setText(content);
                }
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                // Unlike ticks, the finish text is written without checking the tag.
                textView.setText(finishText);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
    }


    /**
     * Colored variant of countDownForList. The tag check and the finish handling are the same, and
     * formatMiddleColor writes the tick text.
     */
    public static CountDownTimer countDownForList(final TextView textView, long millisInFuture, long countDownInterval, final String key, final String aheadText, final int textColor, final String followText, final String finishText, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                int day = (int) (second / 3600 / 24);
                int hour = (int) ((second - day * 24 * 3600) / 3600);
                int min = (int) ((second - day * 24 * 3600 - hour * 3600) / 60);
                int m = (int) (((second - day * 24 * 3600 - hour * 3600) - min * 60) % 60);
                String keyTag = (String) textView.getTag();
                if (keyTag.equals(key)) {
                    if (day == 0) {
                        FormatUtils.formatMiddleColor(textView, aheadText, getTimeFormat(hour, min, m), followText, textColor);
                    } else {
                        FormatUtils.formatMiddleColor(textView, aheadText, day + "天" + getTimeFormat(hour, min, m), followText, textColor);
                    }
                }
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                textView.setText(finishText);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

        };
    }


    /**
     * Fills three views with hours, minutes and seconds; whole days are folded into the hour
     * figure instead of getting a view of their own. The tag is read from tvHour only, and it must
     * equal key for any of the three views to be updated.
     */
    public static CountDownTimer countDownForThree(final TextView tvHour, final TextView tvMin, final TextView tvSecond, long millisInFuture, long countDownInterval, final String key, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                // Here day holds the day count times 24, i.e. the hours in whole days. For
                // example, 90061 s gives day 24, hour 1, min 1 and m 1, so tvHour shows 25.
                int day = (int) (second / 3600 / 24) * 24;
                int hour = (int) ((second - day * 3600) / 3600);
                int min = (int) ((second - day * 3600 - hour * 3600) / 60);
                int m = (int) (((second - day * 3600 - hour * 3600) - min * 60) % 60);
                String tag = (String) tvHour.getTag();
                if (tag.equals(key)) {
                    // Hour totals under 10 get a leading zero (7 becomes 07); larger totals print
                    // as they are, so 100 or more hours show three digits.
                    if (day + hour < 10) {
                        tvHour.setText("0" + (day + hour));
                    } else if (day + hour >= 10) {
                        tvHour.setText((day + hour) + "");
                    } else if (day + hour <= 0) {
                        tvHour.setText("00");
                    }
                    // Minutes and seconds use the same two-digit padding: 0 prints 00 and 5 prints
                    // 05.
                    if (min >= 10) {
                        tvMin.setText(min + "");
                    } else if (min <= 0) {
                        tvMin.setText("00");
                    } else {
                        tvMin.setText("0" + min);
                    }
                    if (m >= 10) {
                        tvSecond.setText(m + "");
                    } else if (m <= 0) {
                        tvSecond.setText("00");
                    } else {
                        tvSecond.setText("0" + m);
                    }
                }
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                // All three views are zeroed on finish, whatever the tag holds.
                tvHour.setText("00");
                tvMin.setText("00");
                tvSecond.setText("00");
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
    }


    /**
     * Four-view version that shows days separately: tvDay gets the unpadded day count, and the
     * other three views get a two-digit hour, minute and second. Only tvDay's tag is compared with
     * key.
     */
    public static CountDownTimer countDownForFour(final TextView tvDay, final TextView tvHour, final TextView tvMin, final TextView tvSecond, long millisInFuture, long countDownInterval, final String key, final CountDownCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                int day = (int) (second / 3600 / 24);
                int hour = (int) ((second - day * 24 * 3600) / 3600);
                int min = (int) ((second - day * 24 * 3600 - hour * 3600) / 60);
                int m = (int) (((second - day * 24 * 3600 - hour * 3600) - min * 60) % 60);
                String tag = (String) tvDay.getTag();
                if (tag.equals(key)) {
                    // Days are not padded, so 3 days shows 3.
                    tvDay.setText(day + "");
                    if (hour >= 10) {
                        tvHour.setText(hour + "");
                    } else if (hour <= 0) {
                        tvHour.setText("00");
                    } else {
                        tvHour.setText("0" + hour);
                    }
                    if (min >= 10) {
                        tvMin.setText(min + "");
                    } else if (min <= 0) {
                        tvMin.setText("00");
                    } else {
                        tvMin.setText("0" + min);
                    }
                    if (m >= 10) {
                        tvSecond.setText(m + "");
                    } else if (m <= 0) {
                        tvSecond.setText("00");
                    } else {
                        tvSecond.setText("0" + m);
                    }
                }
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                // Reset without a tag check, with the day view set to a single 0.
                tvDay.setText("0");
                tvHour.setText("00");
                tvMin.setText("00");
                tvSecond.setText("00");
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
    }

    /**
     * Joins the three parts as hours:minutes:seconds, prefixing any part below 10 with a zero. For
     * example, (5, 30, 7) gives 05:30:07 and (123, 4, 59) gives 123:04:59.
     */
    public static String getTimeFormat(int hour, int min, int second) {
        String h;
        String m;
        String s;
        if (hour < 10) {
            h = "0" + hour;
        } else {
            h = hour + "";
        }

        if (min < 10) {
            m = "0" + min;
        } else {
            m = min + "";
        }

        if (second < 10) {
            s = "0" + second;
        } else {
            s = second + "";
        }
        return h + ":" + m + ":" + s;
    }

    /**
     * Optional listener for the general-purpose factories: onStart fires when the timer is built,
     * onTick after each view update, and onFinish after the finish text is set.
     */
    public interface CountDownCallBack {
        void onStart();

        void onTick(long millisUntilFinished);

        void onFinish();
    }


}
