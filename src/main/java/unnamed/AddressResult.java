/*
 * Reads a list of address items and gives back the address of the first one, or null when the list
 * is null or empty.
 */
package unnamed;

import java.util.List;

public class AddressResult {
    private List<AddressItem> items;

    public String getFirstAddress() {
        if (items!=null&&!items.isEmpty()){
            return items.get(0).getAddress();
        }
        return null;
    }

    static class AddressItem {
        private AddressItem() {
        }

        private String address;

        /** @return 地址 **/
        public String getAddress() {
            return address;
        }
    }
}
