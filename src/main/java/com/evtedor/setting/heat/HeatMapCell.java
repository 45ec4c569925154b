/*
 * Holds one slot of the heat-map grid. A slot is a day cell (type 0) with its local-midnight
 * timestamp in seconds and bound status, a label cell (type 1 or 2), or the shared EMPTY
 * placeholder (type -1). isToday reads todayTimestamp, which HeatMapHelper.buildCells sets, so it
 * is meaningful only after that runs.
 */
package com.evtedor.setting.heat;

/**
 * 热力图数据
 */
public class HeatMapCell {
    long timestamp;
    int dayOfMonth;
    int weekday;
    int month;
    int level = 0;
    int status  = 0;

    String statusText = "蓄势待发";
    String emojiText = "🏹";
    String label;
    //私有构造方法
    private HeatMapCell() {
        type = -1;
    }

    public HeatMapCell(long timestamp, int dayOfMonth, int weekday, int month) {
        this.timestamp = timestamp;
        this.dayOfMonth = dayOfMonth;
        this.weekday = weekday;
        this.month = month;
        this.type = 0;
    }
    public HeatMapCell(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public static final HeatMapCell EMPTY = new HeatMapCell();

    /**
     * 0 表示正常状态  1 周开头的文字 2月开头的文字
     */
    int type;

    static long todayTimestamp;

    /**
     * 是否是今天
     */
    public final boolean isToday() {
        return todayTimestamp == this.timestamp;
    }
}
