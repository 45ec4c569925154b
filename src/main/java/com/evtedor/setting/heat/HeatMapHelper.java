/*
 * Turns a UserUseStatusResponse into the flat list of cells the heat map draws. buildCells
 * produces dayCount*7 consecutive local-midnight days ending on a Sunday, oldest first, and
 * records today's start in HeatMapCell.todayTimestamp. The two public builders look up each day's
 * MAUBean by its seconds timestamp and fill the cell through bindStatus. They also insert EMPTY or
 * month-label cells at month changes and then trim to the newest entries. Every method first calls
 * MossProxy.iS; when that returns true, it hands the call to MossProxy.aD and skips its own body.
 */
package com.evtedor.setting.heat;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.setting.R;
import com.evtedor.setting.account.model.UserUseStatusResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热力图帮助类
 */
public final class HeatMapHelper {
    public static IMoss mossHandle;

    /**
     * With dayCount 10, buildCells yields 70 days. A block of 7 EMPTY cells goes before the first
     * day of each new month, and the list is then cut to its last weekCount*7 = 84 entries.
     * Example: 70 days spanning three month changes give 91 entries, so the oldest 7 are dropped.
     * A null context or response gives an empty list.
     */
    public static List<HeatMapCell> buildHeatMapCells(Context context, UserUseStatusResponse statusResponse) {
        int dayCount = 10;
        int weekCount = 12;
        if (MossProxy.iS(new Object[]{context, statusResponse, dayCount, weekCount}, null, mossHandle, true, 8837, new Class[]{Context.class, UserUseStatusResponse.class, Integer.TYPE, Integer.TYPE}, List.class)) {
            return (List<HeatMapCell>) MossProxy.aD(new Object[]{context, statusResponse, dayCount, weekCount}, null, mossHandle, true, 8837, new Class[]{Context.class, UserUseStatusResponse.class, Integer.TYPE, Integer.TYPE}, List.class);
        }
        if(statusResponse == null || context == null) {
            return new ArrayList<>();
        }
        List<HeatMapCell> cells = buildCells(dayCount, statusResponse.createTime);
        Map<Long, UserUseStatusResponse.MAUBean> mäuMap = new HashMap<>();
        // A later bean with the same timeStamp overwrites an earlier one. Keys must equal a cell's
        // local-midnight seconds to match.
        for (UserUseStatusResponse.MAUBean mäuBean : statusResponse.heatMap) {
            mäuMap.put(mäuBean.timeStamp, mäuBean);
        }
        List<HeatMapCell> finalCells = new ArrayList<>();
        HeatMapCell preCell = null;
        for (HeatMapCell cell : cells) {
            // Cells are in ascending date order, so a drop in day-of-month means cell is the first
            // day of a new month.
            if (preCell != null && preCell.dayOfMonth > cell.dayOfMonth) {
                for (int w = 0; w < 7; w++) {
                    finalCells.add(HeatMapCell.EMPTY);
                }
            }
            bindStatus(cell, mäuMap.get(cell.timestamp), statusResponse.statusList, statusResponse.emojiList);
            finalCells.add(cell);
            preCell = cell;
        }
        int targetListSize = weekCount * 7;
        if (finalCells.size() > targetListSize) {
            // subList keeps only the newest entries, as a view backed by finalCells.
            finalCells = finalCells.subList(finalCells.size() - targetListSize, finalCells.size());
        }
        return finalCells;
    }

    /**
     * Lays the days out as week columns of 8 entries: a top slot (EMPTY or a month label) followed
     * by Monday to Sunday. This works because buildCells covers whole weeks ending on a Sunday, so
     * it starts on a Monday. After trimming to the newest weekCount columns, a column of weekday
     * labels is prepended, giving weekCount*8 + 8 entries whenever trimming occurred.
     */
    public static List<HeatMapCell> buildHeatMapCellsLimited(Context context, UserUseStatusResponse statusResponse, int dayCount, int weekCount) {
        if (MossProxy.iS(new Object[]{context, statusResponse, dayCount, weekCount}, null, mossHandle, true, 8838, new Class[]{Context.class, UserUseStatusResponse.class, Integer.TYPE, Integer.TYPE}, List.class)) {
            return (List<HeatMapCell>) MossProxy.aD(new Object[]{context, statusResponse, dayCount, weekCount}, null, mossHandle, true, 8838, new Class[]{Context.class, UserUseStatusResponse.class, Integer.TYPE, Integer.TYPE}, List.class);
        }
        if(statusResponse == null || context == null) {
            return new ArrayList<>();
        }
        List<HeatMapCell> cells = buildCells(dayCount, statusResponse.createTime);
        Map<Long, UserUseStatusResponse.MAUBean> mäuMap = new HashMap<>();
        for (UserUseStatusResponse.MAUBean mäuBean : statusResponse.heatMap) {
            mäuMap.put(mäuBean.timeStamp, mäuBean);
        }
        List<HeatMapCell> finalCells = new ArrayList<>();
        HeatMapCell preCell = null;
        for (int index = 0; index < cells.size(); index++) {
            // Indexes 0, 7, 14 and so on are Mondays, so this opens each week column with its top
            // slot.
            if (index % 7 == 0) {
                finalCells.add(HeatMapCell.EMPTY);
            }
            HeatMapCell cell = cells.get(index);
            if (preCell != null && preCell.dayOfMonth > cell.dayOfMonth) {
                // The previous day was a Sunday, so the new month starts on a Monday whose top
                // slot is already an EMPTY. Seven more EMPTYs turn that into a blank separator
                // column, and the month label then heads the Monday's column.
                if(preCell.weekday == 7) {
                    //如果是周天
                    for (int i = 1; i <= 7; i++) {
                        finalCells.add(HeatMapCell.EMPTY);
                    }
                    // Calendar months count from 0, hence cell.month + 1 for getMonthName's 1 to
                    // 12 range.
                    finalCells.add(new HeatMapCell(getMonthName(context, cell.month + 1), 2));
                } else {
                    //不是周天 需要插入对应空占位
                    for (int i = 1; i <= 7; i++) {
                        finalCells.add(HeatMapCell.EMPTY);
                        // After 7 - weekday EMPTYs the current column is full. The label then tops
                        // the next column, and the remaining weekday EMPTYs pad it so the cell
                        // lands on its own weekday row. Example: previous day Wednesday (3) gives
                        // 4 EMPTYs, the label, 3 EMPTYs, then Thursday the 1st in row 4.
                        if (i == 7 - preCell.weekday) { // 只有降序时才考虑添加文字
                            finalCells.add(new HeatMapCell(getMonthName(context, cell.month + 1), 2));
                        }
                    }
                }
            }
            bindStatus(cell, mäuMap.get(cell.timestamp), statusResponse.statusList, statusResponse.emojiList);
            finalCells.add(cell);
            preCell = cell;
        }
        // Each week and each month change adds exactly 8 entries, so cutting to weekCount*8
        // removes whole columns from the front.
        int targetListSize = weekCount * 8;
        if (finalCells.size() > targetListSize) {
            finalCells = finalCells.subList(finalCells.size() - targetListSize, finalCells.size());
        }
        List<HeatMapCell> dayOfWeekLabels;
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 8839, new Class[]{Context.class}, List.class)) {
            dayOfWeekLabels = (List<HeatMapCell>) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 8839, new Class[]{Context.class}, List.class);
        } else {
            dayOfWeekLabels = new ArrayList<>();
            Resources resources = context.getResources();
            // One label per slot of a column: the blank first entry lines up with the month-label
            // row, and after that alternate weekday rows are labelled.
            dayOfWeekLabels.add(new HeatMapCell("", 1));
            dayOfWeekLabels.add(new HeatMapCell(resources.getString(R.string.MubuNative_Setting_Monday), 1));//周一
            dayOfWeekLabels.add(new HeatMapCell("", 1));
            dayOfWeekLabels.add(new HeatMapCell(resources.getString(R.string.MubuNative_Setting_Wednesday), 1));//周三
            dayOfWeekLabels.add(new HeatMapCell("", 1));
            dayOfWeekLabels.add(new HeatMapCell(resources.getString(R.string.MubuNative_Setting_Friday), 1));//周五
            dayOfWeekLabels.add(new HeatMapCell("", 1));
            dayOfWeekLabels.add(new HeatMapCell(resources.getString(R.string.MubuNative_Setting_Sunday), 1));//周天
        }
        // Inserting at index 0 makes the weekday labels the first column.
        finalCells.addAll(0, dayOfWeekLabels);
        return finalCells;
    }

    /**
     * Maps 1 to 12 to the localized month string; any other value gives an empty string.
     */
    private static String getMonthName(Context context, int month) {
        if (MossProxy.iS(new Object[]{context, month}, null, mossHandle, true, 8840, new Class[]{Context.class, Integer.TYPE}, String.class)) {
            return (String) MossProxy.aD(new Object[]{context, month}, null, mossHandle, true, 8840, new Class[]{Context.class, Integer.TYPE}, String.class);
        }
        switch(month){
            case 1:
                return context.getResources().getString(R.string.MubuNative_Setting_January);
            case 2:
                return context.getResources().getString(R.string.MubuNative_Setting_February);
            case 3:
                return context.getResources().getString(R.string.MubuNative_Setting_March);
            case 4:
                return context.getResources().getString(R.string.MubuNative_Setting_April);
            case 5:
                return context.getResources().getString(R.string.MubuNative_Setting_May);
            case 6:
                return context.getResources().getString(R.string.MubuNative_Setting_June);
            case 7:
                return context.getResources().getString(R.string.MubuNative_Setting_July);
            case 8:
                return context.getResources().getString(R.string.MubuNative_Setting_August);
            case 9:
                return context.getResources().getString(R.string.MubuNative_Setting_September);
            case 10:
                return context.getResources().getString(R.string.MubuNative_Setting_October);
            case 11:
                return context.getResources().getString(R.string.MubuNative_Setting_November);
            case 12:
                return context.getResources().getString(R.string.MubuNative_Setting_December);
            default:
                return "";
        }
    }

    /**
     * Copies level and status from the day's MAUBean when there is one; without it the cell keeps
     * level 0, status 0 and its default texts. The status is clamped to at least 0 and then
     * indexes statusList and emojiList. Each text is replaced only when its list is non-null and
     * long enough. Example: status 3 with a three-entry statusList keeps the default statusText.
     */
    private static void bindStatus(HeatMapCell cell, UserUseStatusResponse.MAUBean mauBean, List<String> statusList, List<String> emojiList) {
        if (MossProxy.iS(new Object[]{cell, mauBean, statusList, emojiList}, null, mossHandle, true, 8841, new Class[]{HeatMapCell.class, UserUseStatusResponse.MAUBean.class, List.class, List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{cell, mauBean, statusList, emojiList}, null, mossHandle, true, 8841, new Class[]{HeatMapCell.class, UserUseStatusResponse.MAUBean.class, List.class, List.class}, Void.TYPE);
            return;
        }
        if(mauBean != null) {
            cell.level = mauBean.level;
            cell.status = mauBean.status;
            if(cell.status < 0) {
                cell.status = 0;
            }
            if(statusList != null && statusList.size() > cell.status) {
                cell.statusText = statusList.get(cell.status);
            }
            if(emojiList != null && emojiList.size() > cell.status) {
                cell.emojiText = emojiList.get(cell.status);
            }
        }
    }

    /**
     * Picks the last day of the range, walks backwards dayCount*7 days, then reverses the list so
     * the oldest day comes first. The end day is normally the Sunday of the week holding the later
     * of a fixed cut-off and createTime, plus dayCount weeks. Once today's midnight passes that
     * point, the end day becomes one week after the Sunday of today's calendar week, so the range
     * follows today.
     */
    private static List<HeatMapCell> buildCells(int dayCount, long createTime) {
        long toDayTimeStampMS;
        Calendar calendar;
        long anchorPointTimeStamp;
        long dividerTimeStamp;
        int dayOfMonth;
        int weekday;
        if (MossProxy.iS(new Object[]{dayCount, new Long(createTime)}, null, mossHandle, true, 8836, new Class[]{Integer.TYPE, Long.TYPE}, List.class)) {
            return (List<HeatMapCell>) MossProxy.aD(new Object[]{dayCount, new Long(createTime)}, null, mossHandle, true, 8836, new Class[]{Integer.TYPE, Long.TYPE}, List.class);
        }
        calendar = Calendar.getInstance();
        List<HeatMapCell> cells = new ArrayList<>();
        long toDayTimeStamp = getTodayStartSeconds();
        // Shared with HeatMapCell.isToday, in seconds to match the cell timestamps.
        HeatMapCell.todayTimestamp = toDayTimeStamp;
        long dividerTimeStampMS;
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 8845, new Class[0], Long.TYPE)) {
            dividerTimeStampMS = ((Long) MossProxy.aD(new Object[0], null, mossHandle, true, 8845, new Class[0], Long.TYPE)).longValue();
        } else {
            Calendar dividerTimeStampCalendar = Calendar.getInstance();
            // Calendar field indices 11, 12, 13 and 14 zero the time of day. Fields 1, 2 and 5 set
            // the year, the zero-based month and the day of month of the fixed cut-off.
            dividerTimeStampCalendar.set(11, 0);
            dividerTimeStampCalendar.set(12, 0);
            dividerTimeStampCalendar.set(13, 0);
            dividerTimeStampCalendar.set(14, 0);
            dividerTimeStampCalendar.set(1, 2021);
            dividerTimeStampCalendar.set(2, 6);
            dividerTimeStampCalendar.set(5, 1);
            dividerTimeStampMS = dividerTimeStampCalendar.getTimeInMillis();
        }
        // Both values are compared in milliseconds; the later one is the base for the anchor.
        dividerTimeStamp = Math.max(dividerTimeStampMS, createTime);
        // dayCount weeks in milliseconds: for dayCount 10 that is 10 × 86400000 × 7 = 6048000000
        // ms, or 70 days. The long literals keep the product from overflowing int.
        long anchorPointTimeStamp2 = dayCount * 86400000L * 7L;
        alignToWeekStart(calendar, dividerTimeStamp + anchorPointTimeStamp2, false);
        anchorPointTimeStamp = calendar.getTimeInMillis();
        toDayTimeStampMS = toDayTimeStamp * 1000;
        AppLogger.logDebug("HeatMapHelper", "dividerTimeStamp:" + dividerTimeStamp + " toDayTimeStampMS:" + toDayTimeStampMS + " anchorPointTimeStamp:" + anchorPointTimeStamp);
        if (toDayTimeStampMS > anchorPointTimeStamp) {
            alignToWeekStart(calendar, toDayTimeStampMS, true);
        }
        for (int i = 0; i < dayCount * 7; i++) {
            // Seconds of local midnight; this is the key looked up in the MAUBean map.
            long timestamp = calendar.getTimeInMillis() / 1000;
            dayOfMonth = calendar.get(5);
            if (MossProxy.iS(new Object[]{calendar}, null, mossHandle, true, 8843, new Class[]{Calendar.class}, Integer.TYPE)) {
                weekday = ((Integer) MossProxy.aD(new Object[]{calendar}, null, mossHandle, true, 8843, new Class[]{Calendar.class}, Integer.TYPE)).intValue();
            } else {
                weekday = calendar.get(7) - 1;  // Monday = 1 ... Sunday = 7
                if (weekday == 0) weekday = 7;
            }
            cells.add(new HeatMapCell(timestamp, dayOfMonth, weekday, calendar.get(2)));
            // Field 7 is DAY_OF_WEEK, so adding -1 steps back one calendar day and keeps the time
            // at 00:00.
            calendar.add(7, -1);
        }
        // Reversal gives ascending order, which the month-change checks in both builders rely on.
        Collections.reverse(cells);
        return cells;
    }

    /**
     * Moves calendar to 00:00 on the Sunday of timeStamp's calendar week, and one week later when
     * nextWeek is true. The result is left in calendar for the caller to read.
     */
    private static void alignToWeekStart(Calendar calendar, long timeStamp, boolean nextWeek) {
        if (MossProxy.iS(new Object[]{calendar, new Long(timeStamp), new Byte(nextWeek ? (byte) 1 : (byte) 0)}, null, mossHandle, true, 8842, new Class[]{Calendar.class, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{calendar, new Long(timeStamp), new Byte(nextWeek ? (byte) 1 : (byte) 0)}, null, mossHandle, true, 8842, new Class[]{Calendar.class, Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        calendar.setTimeInMillis(timeStamp);
        calendar.set(7, 1);  // 对齐星期天
        calendar.set(11, 0);  // 对齐 00:00
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        if (nextWeek) {
            calendar.add(3, 1);
        }
    }

    /**
     * Local midnight today in epoch seconds, the same unit as the cell timestamps.
     */
    public static long getTodayStartSeconds() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 8844, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], null, mossHandle, true, 8844, new Class[0], Long.TYPE)).longValue();
        }
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(11, 0);
        todayCalendar.set(12, 0);
        todayCalendar.set(13, 0);
        todayCalendar.set(14, 0);
        long toDayTimeStamp = todayCalendar.getTimeInMillis() / 1000;
        return toDayTimeStamp;
    }

    /**
     * Formats epoch seconds as yyyy/MM/dd in the device's default time zone.
     */
    public static String formatDate(long timestampSeconds) {
        if (MossProxy.iS(new Object[]{new Long(timestampSeconds)}, null, mossHandle, true, 8846, new Class[]{Long.TYPE}, String.class)) {
            return (String) MossProxy.aD(new Object[]{new Long(timestampSeconds)}, null, mossHandle, true, 8846, new Class[]{Long.TYPE}, String.class);
        }
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(timestampSeconds * 1000);
        return DateFormat.format("yyyy/MM/dd", todayCalendar.getTime()).toString();
    }
}
