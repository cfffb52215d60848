/*
 * Holds one row of run statistics, keyed by a start-of-day date. Every field is a boxed type, so a
 * NULL column maps to null. Both statistic DAOs build it through the eight-argument constructor
 * when reading rows and read it through the getters when binding values.
 */
package com.neusoft.run.db.statistic;

public class RunStatistic {
   
	/** 时间点：某天的0点所对应的时间戳，以秒为单位 */
    private Long date;
	/** 该周（月）跑步总里程 */
    private Double mileage;
	/** 该周（月）跑步天数 */
    private Integer dayCount;
	/** 该周（月）总时长 */
    private Long time;
	/** 该周（月）跑步城市数量 */
    private Integer cities;
	/** 该周（月）总爬升 */
    private Double climbout;
	/** 该周（月）平均配速 */
    private Double aveSpeed;
	/** 该周（月）平均步频 */
    private Double aveStepFre;

    /**
     * Leaves every field null.
     */
    public RunStatistic() {
    }

    /**
     * Sets only the key; the other statistics stay null.
     */
    public RunStatistic(Long date) {
        this.date = date;
    }

    /**
     * Parameter order matches column order, which the DAOs' readEntity relies on when passing
     * cursor values in position.
     */
    public RunStatistic(Long date, Double mileage, Integer dayCount, Long time, Integer cities, Double climbout, Double aveSpeed, Double aveStepFre) {
        this.date = date;
        this.mileage = mileage;
        this.dayCount = dayCount;
        this.time = time;
        this.cities = cities;
        this.climbout = climbout;
        this.aveSpeed = aveSpeed;
        this.aveStepFre = aveStepFre;
    }

	/** 时间点：某天的0点所对应的时间戳，以秒为单位 */
    public Long getDate() {
        return date;
    }

	/** 时间点：某天的0点所对应的时间戳，以秒为单位 */
    public void setDate(Long date) {
        this.date = date;
    }

	/** 该周（月）跑步总里程 */
    public Double getMileage() {
        return mileage;
    }

	/** 该周（月）跑步总里程 */
    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

	/** 该周（月）跑步天数 */
    public Integer getDayCount() {
        return dayCount;
    }

	/** 该周（月）跑步天数 */
    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }

	/** 该周（月）总时长 */
    public Long getTime() {
        return time;
    }

	/** 该周（月）总时长 */
    public void setTime(Long time) {
        this.time = time;
    }

	/** 该周（月）跑步城市数量 */
    public Integer getCities() {
        return cities;
    }

	/** 该周（月）跑步城市数量 */
    public void setCities(Integer cities) {
        this.cities = cities;
    }

	/** 该周（月）总爬升 */
    public Double getClimbout() {
        return climbout;
    }

	/** 该周（月）总爬升 */
    public void setClimbout(Double climbout) {
        this.climbout = climbout;
    }

	/** 该周（月）平均配速 */
    public Double getAveSpeed() {
        return aveSpeed;
    }

	/** 该周（月）平均配速 */
    public void setAveSpeed(Double aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

	/** 该周（月）平均步频 */
    public Double getAveStepFre() {
        return aveStepFre;
    }

	/** 该周（月）平均步频 */
    public void setAveStepFre(Double aveStepFre) {
        this.aveStepFre = aveStepFre;
    }

}
