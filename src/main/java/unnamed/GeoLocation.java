/*
 * Serializable value holder for a place, so it can go as a whole into a Bundle or Intent extra.
 */
package unnamed;

import java.io.Serializable;

/**
 * A place: coordinates, address and, for a POI, its id, title, region and distance.
 */
public class GeoLocation implements Serializable {
    /**
     * Float coordinates keep about seven significant digits, roughly one to two metres near 180
     * degrees.
     */
    private float latitude;
    private float longitude;
    private String address;
    private String poiId;
    private String title;
    private String province;
    private String city;
    private String county;
    /**
     * Unset fields keep Java defaults, 0 for numbers and null for strings, so coordinates of 0,0
     * can't be told apart from unset ones.
     */
    private long distance;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
