/*
 * Real-name checks and play-time limits are worked out on the device in this stub: the ID number
 * is checked only for its pattern and birth date, the player id is a new random UUID on each
 * success, and a verified minor always gets a fixed 60 minutes, whereas the real centre checks the
 * identity with its service and reports the time actually left.
 */
package com.tgcenter.unified.antiaddiction.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tgcenter.unified.antiaddiction.api.agetip.AgeTipsCallback;
import com.tgcenter.unified.antiaddiction.api.realname.RealNameCallback;
import com.tgcenter.unified.antiaddiction.api.timelimit.TimeLimit;
import com.tgcenter.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.tgcenter.unified.antiaddiction.api.user.User;
import com.tgcenter.unified.sdk.api.TGCenter;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Stand-in for the anti-addiction centre (a sign-in service, not rebuilt). Its real-name page takes
 * a name and an 18-digit ID number and gives the age from the number's birth date against today;
 * adult from 18. A verified minor gets a daily play time, reported to the time-limit callback and,
 * when the automatic page is on, shown in a page of its own.
 */
public class AntiAddiction {
    public static final int ERROR_EMPTY_NAME = 1001;
    public static final int ERROR_BAD_ID_NUMBER = 1002;
    public static final long MINOR_DAILY_SECONDS = 60 * 60;

    public static AntiAddiction instance;
    public User user = new User();
    public boolean autoShowTimeLimitPage = true;
    public TimeLimitCallback timeLimitCallback;

    public static synchronized AntiAddiction getInstance() {
        if (instance == null) {
            instance = new AntiAddiction();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setAutoShowTimeLimitPage(boolean autoShow) {
        autoShowTimeLimitPage = autoShow;
    }

    public void registerTimeLimitCallback(TimeLimitCallback callback) {
        timeLimitCallback = callback;
    }

    public void realName(final RealNameCallback callback) {
        Activity activity = TGCenter.activity;
        final EditText nameView = new EditText(activity);
        nameView.setHint("姓名");
        final EditText idView = new EditText(activity);
        idView.setHint("身份证号");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameView);
        layout.addView(idView);
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        verify(nameView.getText().toString().trim(), idView.getText().toString().trim(), LocalDate.now());
                        callback.onFinish(user);
                        if (user.getRealNameResult().isSuccess() && user.isChild()) {
                            reportTimeLimit(new TimeLimit(MINOR_DAILY_SECONDS, TimeLimit.REASON_DAILY_TIME));
                        }
                    }
                })
                .show();
    }

    public void verify(String name, String idNumber, LocalDate today) {
        if (TextUtils.isEmpty(name)) {
            user.failed(ERROR_EMPTY_NAME, "姓名不能为空");
            return;
        }
        LocalDate birth = null;
        if (idNumber.matches("\\d{17}[\\dXx]")) {
            try {
                birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                // not a date
            }
        }
        if (birth == null || birth.isAfter(today)) {
            user.failed(ERROR_BAD_ID_NUMBER, "身份证号格式错误");
            return;
        }
        user.verified(Period.between(birth, today).getYears(), UUID.randomUUID().toString());
    }

    private void reportTimeLimit(TimeLimit timeLimit) {
        if (timeLimitCallback != null) {
            timeLimitCallback.onTimeLimit(timeLimit);
        }
        if (autoShowTimeLimitPage) {
            new AlertDialog.Builder(TGCenter.activity)
                    .setTitle("防沉迷提示")
                    .setMessage("未成年人今日剩余游戏时间 " + timeLimit.getTimeToLimit() / 60 + " 分钟")
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    public void showAgeTipsPage(final AgeTipsCallback callback) {
        Activity activity = TGCenter.activity;
        if (activity == null || activity.isFinishing()) {
            callback.onAgeTipsOpenFail("No activity to show the age tips on");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("适龄提示")
                .setMessage("本游戏适合16周岁以上的用户。")
                .setPositiveButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onAgeTipsClose();
                    }
                })
                .show();
        callback.onAgeTipsOpen();
    }
}
