/*
 * Entity for one city row: a key, a city name and its weather code, each nullable, with an empty
 * constructor, an all-fields constructor and a getter and setter for each field.
 */
package com.neusoft.core.db.city;

/** 
 * Entity mapped to table "CITY_CODE".
 */
public class CityCode {

    private Long id;
    private String cityName;
    private String weatherCode;

    public CityCode() {
    }

    public CityCode(Long id, String cityName, String weatherCode) {
        this.id = id;
        this.cityName = cityName;
        this.weatherCode = weatherCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

}
