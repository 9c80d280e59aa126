// Stand-in for the Tencent location search SDK's Geo2AddressResultObject: the address of a point
// and the places near it.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        /** Never null; empty when no places were asked for. */
        public List<Poi> pois = new ArrayList<>();

        public static class Poi {
            public String title;
            public String address;
            public Location location;
        }
    }
}
