/*
 * Lets the user pick a vehicle location for the driver application. The location SDK is asked for
 * a fix every 5 seconds until the first good one, which centers the map, drops a draggable marker,
 * fills the address text, stores lat, lng and name, and then stops updates. Dragging the marker
 * ends in a reverse geocode with nearby POIs, shown by address in a bottom sheet; picking one
 * overwrites the address text, name and coordinates. Submit copies these into
 * Constant.applyDriverEnerty and closes the screen, and each lifecycle call is passed on to the
 * map view.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.adapter.TieAdapter;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.example.a64306.callcardriver.JsonEnerty.LocationEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

public class MyMapView extends AppCompatActivity implements TencentMap.OnMarkerDraggedListener,TencentMap.OnMarkerClickListener,
        TencentLocationListener{
    MapView mapview = null;
    private TencentMap tencentMap;
    private Marker mMarker;
    private TencentLocationManager mLocationManager;
    TextView content;
    Button submit;
    LocationEnerty locationEnerty;
    TencentSearch tencentSearch;
    /**
     * Latitude and Longitude stay null until a fix arrives or a POI is picked, and submit checks
     * Latitude for that; name is the fix's address or the POI title.
     */
    String Latitude,Longitude,name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymapview);
        tencentSearch = new TencentSearch(this);
        mLocationManager = TencentLocationManager.getInstance(this);
        content=(TextView)findViewById(R.id.content);
        mapview = (MapView) findViewById(R.id.mapview);
        submit =(Button) findViewById(R.id.submit);
        // The MapView needs onCreate with the saved state before getMap is called; onPause,
        // onResume, onStop and onDestroy below are passed on to it in the same way.
        mapview.onCreate(savedInstanceState);
        tencentMap = mapview.getMap();
        tencentMap.setZoom(15);
        // The 5-second interval only matters until the first good fix, because onLocationChanged
        // removes the updates then.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(5*1000)
                .setAllowGPS(true)
                .setQQ("10001")
                .setRequestLevel(3);
        mLocationManager.requestLocationUpdates(request, this,getMainLooper());
        // Only the end of a drag does any work, by starting the reverse geocode; drag start and
        // drag are empty.
        tencentMap.setOnMarkerDraggedListener(this);//设置拖曳监听回调
        tencentMap.setOnMarkerClickListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first fix there is no place to store: the screen stays open.
                if (Latitude == null) {
                    Toast.makeText(MyMapView.this, "请选择车辆位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                locationEnerty=new LocationEnerty();
                locationEnerty.setAddress(content.getText().toString());
                locationEnerty.setName(name);
                // The point is "lat,lng", from the fix or from the chosen POI.
                locationEnerty.setPoint(Latitude+","+Longitude);
                // setCity receives the whole address text shown on screen, the same text that goes
                // into the LocationEnerty address.
                Constant.applyDriverEnerty.setCity(content.getText().toString());
                Constant.applyDriverEnerty.setLocation(JSON.toJSONString(locationEnerty));
                Constant.applyDriverEnerty.setLatitude(Latitude);
                Constant.applyDriverEnerty.setLongitude(Longitude);
                finish();
            }
        });
    }
    /**
     * lat is the latitude and lng the longitude. The float cast keeps about 7 significant digits, for
     * example 114.305393 becomes roughly 114.3054.
     */
    private void getLocation(double lat,double lng){
        Geo2AddressParam param = new Geo2AddressParam().location(new Location()
                .lat((float) lat).lng((float) lng));
        // Asking for POIs is what fills obj.result.pois, the list the bottom sheet is built from.
        param.get_poi(true);
        tencentSearch.geo2address(param, new HttpResponseListener() {

            @Override
            public void onSuccess(int arg0, BaseObject arg1) {
                Geo2AddressResultObject obj = (Geo2AddressResultObject)arg1;
                // A null result shows no sheet, and onFailure is empty, so after either one the
                // previous choice and text stay as they were.
                if(obj.result != null){
                    Log.v("demo", "address:" + obj.result.address);
                    final List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList = obj.result.pois;
                    final List<TieBean> mTieList = new ArrayList<>();
                    // One row per POI, labelled with its address and kept in the same order, so a
                    // sheet position also indexes poiList.
                    for (int i = 0; i < poiList.size(); i++) {
                        mTieList.add(new TieBean(poiList.get(i).address));
                    }

                    TieAdapter adapter=new TieAdapter(MyMapView.this,mTieList, true);
                    BuildBean buildBean=DialogUIUtils.showMdBottomSheet(MyMapView.this, true, "", mTieList, 0, new DialogUIItemListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            // Picking a row updates the text, name and coordinates but leaves the
                            // marker where it was dropped.
                            content.setText(poiList.get(position).address);
                            name=poiList.get(position).title;
                            Latitude=poiList.get(position).location.lat+"";
                            Longitude=poiList.get(position).location.lng+"";
                        }
                    });
                    // The TieAdapter built above replaces the builder's adapter before the sheet
                    // is shown.
                    buildBean.mAdapter=adapter;
                    buildBean.show();
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {

            }

        });

    }
    @Override
    protected void onDestroy() {
        mapview.onDestroy();
        // Removing updates here also covers the case where no good fix ever arrived.
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The marker's final position is reverse geocoded; getLocation casts both values to float.
        getLocation(marker.getPosition().getLatitude(),marker.getPosition().getLongitude());
        System.out.println("Position:" + marker.getPosition());
    }
    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    @Override
    public boolean onMarkerClick(Marker marker){
        System.out.println("Position:" + marker.getPosition());
        // Returning true marks the click as handled; the position is only printed.
        return true;
    }
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {

        if (error == TencentLocation.ERROR_OK) {
            // Stored as plain numbers, the same format used when a POI is chosen from the sheet.
            Latitude=location.getLatitude()+"";
            Longitude=location.getLongitude()+"";
            name=location.getAddress();
            LatLng lngs = new LatLng(location.getLatitude(), location.getLongitude());
            // The map animates to the fix and one draggable marker is added at it; updates stop
            // right after, so normally only one marker is placed.
            tencentMap.animateTo(lngs);
            mMarker= tencentMap.addMarker(new MarkerOptions()
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .position(lngs).title(location.getAddress())
                            .draggable(true));
           content.setText(location.getAddress());
            mLocationManager.removeUpdates(this);
        }
        else {
            // On failure the 5-second updates keep running, so this toast repeats until a fix
            // succeeds.
            Toast.makeText(this, "定位失败:" + reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
