/*
 * Holds the "pois" array from a place search and turns each item into a GeoLocation through
 * PoiItem.toPoiInfo, keeping their order.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * json example
 * {"pois":[
 * {"poiid":"B20778192606","title":"中国工商银行ATM(南站大厅)","address":null,
 * "lon":"113.269341","lat":"23.131224","boorder":0,"category":"17|19","pic_url":null,"pic_id":null,
 * "checkin_user_num":0,"checkin_num":0,"distance":3692.01708984375,
 * "district_info":{"city":"广州市","province":"广东","county":"荔湾区"},"city_code":"12ab73e11b78"
    }
 * ]}
 */
public class PoiSearchResult {
    @SerializedName(value = "pois")
    private List<PoiItem> pois;

    public ArrayList<GeoLocation> toPoiInfoList() {
        ArrayList<GeoLocation> list = new ArrayList<>();
        // A missing or empty "pois" array yields an empty list, never null, so callers can iterate
        // without a check.
        if (pois != null && !pois.isEmpty()) {
            for (PoiItem item : pois) {
                list.add(item.toPoiInfo());
            }
        }
        return list;
    }

}
