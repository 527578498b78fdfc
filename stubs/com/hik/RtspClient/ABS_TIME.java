package com.hik.RtspClient;

/** Stand-in for the Ezviz RTSP client's absolute time (month 1-12). */
public class ABS_TIME {
    private int year, month, day, hour, minute, second;

    public void setYear(int year) { this.year = year; }
    public void setMonth(int month) { this.month = month; }
    public void setDay(int day) { this.day = day; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }
    public void setSecond(int second) { this.second = second; }
}
