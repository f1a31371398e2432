/*
 * Holds a position with altitude, latitude and longitude as doubles and a long time. Every field
 * is zero until it is set.
 */
package cn.org.bjca.signet.helper.bean;

public class LocationInfo {

	private double altitude;
	private double latitude;
	private double longitude;
	private long time;

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
