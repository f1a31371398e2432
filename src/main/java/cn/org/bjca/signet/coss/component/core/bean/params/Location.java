/*
 * Plain holder for a position fix with longitude, latitude, altitude and a time, all doubles that
 * default to 0.0.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

/**
 * 位置信息
 */
public class Location {

    private double longitude;
    private double latitude;
    private double altitude;
    /**
     * Unset fields read as 0.0, which cannot be told apart from a real zero value.
     */
    private double time;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }
}
