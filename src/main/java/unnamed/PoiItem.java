package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * json example
 * {
 * "poiid" : "B00158R12N",
 * "title" : "广州塔",
 * "address" : null,
 * "lon" : "113.324528",
 * "lat" : "23.106414",
 * "boorder" : 0,
 * "category" : "132|137|15523",
 * "pic_url" : "http:\/\/ww",
 * "pic_id" : "529b918a730ac38c",
 * "checkin_user_num" : 270670,
 * "checkin_num" : 144383,
 * "distance" : 8602.490234375,
 * "district_info" : {
 * "city" : "广州市",
 * "province" : "广东",
 * "county" : "海珠区"
 * },
 * "city_code" : "adhcascuhe"
 * }
 */

public class PoiItem {
    /**
     * Field names can change freely, but the SerializedName values must match the JSON keys.
     */
    @SerializedName(value = "poiid")
    private String poiId;

    @SerializedName(value = "title")
    private String title;//地点名称,如"广州塔"

    @SerializedName(value = "address")
    private String address;//地址

    @SerializedName(value = "lon")
    private String lon;//经度

    @SerializedName(value = "lat")
    private String lat;//纬度

    @SerializedName(value = "district_info")
    private DistrictInfo districtInfo;//省市信息

    @SerializedName(value = "distance")
    private double distance;

    /**
     * Copies the item into a GeoLocation; values absent from the JSON stay unset.
     */
    public GeoLocation toPoiInfo() {
        GeoLocation poiInfo = new GeoLocation();
        poiInfo.setPoiId(getPoiId());
        poiInfo.setTitle(getTitle());
        poiInfo.setAddress(getAddress());
        try {
            // Coordinates arrive as strings. If lon is missing or fails to parse, lat is skipped
            // too, since both share one try. A float keeps about seven significant digits, so
            // "113.324528" is stored as roughly 113.32453.
            poiInfo.setLongitude(Float.valueOf(getLon()));
            poiInfo.setLatitude(Float.valueOf(getLat()));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        // Province, city and county are copied only when district_info is present.
        if (getDistrictInfo() != null) {
            poiInfo.setProvince(getDistrictInfo().getProvince());
            poiInfo.setCity(getDistrictInfo().getCity());
            poiInfo.setCounty(getDistrictInfo().getCounty());
        }
        poiInfo.setDistance(getDistance());
        return poiInfo;
    }

    /** @return 地点id **/
    public String getPoiId() {
        return poiId;
    }

    /** @return 标题 **/
    public String getTitle() {
        return title;
    }

    /** @return 地址 **/
    public String getAddress() {
        return address;
    }

    /** @return 经度 **/
    public String getLon() {
        return lon;
    }

    /** @return 纬度 **/
    public String getLat() {
        return lat;
    }

    /** @return 省市信息 **/
    public DistrictInfo getDistrictInfo() {
        return districtInfo;
    }

    public long getDistance() {
        return (long) distance;
    }

    public static class DistrictInfo {
        @SerializedName(value = "province")
        private String province;//省

        @SerializedName(value = "city")
        private String city;//市

        @SerializedName(value = "county")
        private String county;//县

        /** @return 省 **/
        public String getProvince() {
            return province;
        }

        /** @return 市 **/
        public String getCity() {
            return city;
        }

        /** @return 县 **/
        public String getCounty() {
            return county;
        }

    }

}
