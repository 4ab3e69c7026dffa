/*
 * Shows a time-separator row in the chat list. bind converts the message time from seconds to
 * milliseconds. formatTime, which is static so it needs no holder, picks one of three shared
 * formatters. It chooses by comparing the message's calendar year and day of year with the current
 * ones.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHolder extends ChatHolder {

    @SuppressLint("SimpleDateFormat") private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @SuppressLint("SimpleDateFormat") private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    @SuppressLint("SimpleDateFormat") private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @BindView(R.id.content)
    TextView content;

    public TimeHolder(ViewGroup parent, int layoutRid) {
        super(parent, layoutRid);
    }

    @Override
    public void bind(ChatMessage chatMessage, int position) {
        // The long literal 1000L makes the product a long rather than an int; for example, 90
        // seconds becomes 90000 milliseconds.
        content.setText(formatTime(chatMessage.time * 1000L));
    }

    /**
     * 根据规则，格式化出一个字符串类型的时间
     * 如果不是今年，显示完整的年月日时分
     * 如果不是昨天今天，显示月日时分
     * 如果是今天显示时分
     * 如果是昨天显示昨天，时分
     */
    public static String formatTime(long timestamp) {
        long currentTime = System.currentTimeMillis();

        Calendar currentTimeCalendar = Calendar.getInstance();
        currentTimeCalendar.setTimeInMillis(currentTime);

        int currentYear = currentTimeCalendar.get(Calendar.YEAR);
        int currentDayOfYear = currentTimeCalendar.get(Calendar.DAY_OF_YEAR);

        Date messageTime = new Date();
        messageTime.setTime(timestamp);

        // The same Calendar is reused: after today's year and day are read, it is reset to the
        // message time.
        currentTimeCalendar.setTimeInMillis(timestamp);
        int messageYear = currentTimeCalendar.get(Calendar.YEAR);
        int messageDayOfYear = currentTimeCalendar.get(Calendar.DAY_OF_YEAR);
        if (messageYear < currentYear) {
            return fullDateFormat.format(messageTime);
        }

        if (messageDayOfYear == currentDayOfYear) {
            return timeFormat.format(messageTime);
        }

        // This only works within one year. A message from the last day of the previous year,
        // viewed on the first day of a year, has a smaller year and has already returned the full
        // date above.
        if (messageDayOfYear == currentDayOfYear - 1) {
            return "yesterday " + timeFormat.format(messageTime);
        }

        return dateFormat.format(messageTime);
    }
}
