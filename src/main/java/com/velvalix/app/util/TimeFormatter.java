/*
 * Parses a timestamp string with DateUtil.parseDateTime and turns it into a coarse Chinese
 * relative label. When the string can't be parsed, it returns the input unchanged.
 */
package com.velvalix.app.util;

import java.text.ParseException;
import java.util.Date;

public class TimeFormatter {
    public static String toRelativeTime(String updateTime) {
        try {
            Date date = DateUtil.parseDateTime(updateTime);
            long currTime = System.currentTimeMillis();
            // Elapsed whole seconds. A time in the future gives a negative value and falls into
            // the first branch.
            long offset = (currTime - date.getTime()) / 1000;
            if(offset <= 60) {
                return "刚刚";
            } else if(offset <= 10 * 60) {
                // For example, 330 s gives "5分钟前". Exactly 600 s gives "10分钟前" here, and 601 to
                // 1199 s also show "10分钟前" in the next branch.
                return (int)(offset / 60) + "分钟前";
            } else if(offset < 20 * 60) {
                return "10分钟前";
            } else if(offset < 30 * 60) {
                return "20分钟前";
            } else if(offset < 60 * 60) {
                return "半小时前";
            } else if(offset < 2 * 60 * 60) {
                return "1小时前";
            } else if(offset <= 24 * 60 * 60) {
                // Reached from 2 hours up to exactly 24 hours, so 10800 s gives "3小时前" and 86400 s
                // gives "24小时前".
                return (int)(offset / 60 / 60) + "小时前";
            } else if(offset <= 30 * 24 * 60 * 60) {
                // Covers up to 30 days; for example, 86401 s gives "1天前".
                return (int)(offset / 24 / 60 / 60) + "天前";
            } else {
                return "很早";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return updateTime;
    }
}
