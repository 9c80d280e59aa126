/*
 * Lets the user pick a service city from an alphabetically indexed grid with hot-city and
 * current-location headers. onCreate starts two independent requests. Agent/GetList fills the main
 * list, and its response is kept for matching taps. Agent/GetHotList adds the hot-city header and
 * only then starts Tencent location updates and the current-city header. A chosen city's IDs and
 * name are saved to preferences before the user moves on to the login or main screen, depending on
 * the stored login state. Location updates stop after the first successful fix or when the
 * activity is destroyed.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.CityAdapter;
import com.example.a64306.callcardriver.JsonEnerty.CityEntity;
import com.example.a64306.callcardriver.JsonEnerty.CityListEnerty;
import com.example.a64306.callcardriver.JsonEnerty.HotCityEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import okhttp3.Call;

public class CityListActivity extends AppCompatActivity implements TencentLocationListener {
    /**
     * Rows shown by the indexed adapter, built from Agent/GetList; only getCityList fills this
     * list.
     */
    private List<CityEntity> mDatas = new ArrayList<>();
    IndexableLayout indexableLayout;
    CityAdapter adapter;
    Toolbar mytollbar;
    TextView title;
    /**
     * Full Agent/GetList response, used by the click handler to look up the IDs for a tapped name;
     * it stays null until that request answers.
     */
    CityListEnerty cityListEnerty;
    HotCityEnerty hotCityEnerty;
    private SimpleHeaderAdapter mHotCityAdapter;
    /**
     * One-element list whose entry starts as a placeholder and is renamed to the located city.
     */
    List<CityEntity> gpsCity;
    SimpleHeaderAdapter gpsHeaderAdapter;
    private TencentLocationManager mLocationManager;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.citylist_layout );
        // Obtained before any request, so setLoaction and onDestroy can use it.
        mLocationManager = TencentLocationManager.getInstance(this);
        FindView ();
        getCityList ();
        getHotCityList();
    }

    private void FindView () {
        indexableLayout = findViewById ( R.id.indexableLayout );
        // Two cities per row.
        indexableLayout.setLayoutManager ( new GridLayoutManager (this, 2) );

        // The Pinyin helper is given a city-name dictionary before any data reaches the indexed
        // layout.
        Pinyin.init(Pinyin.newConfig()
                .with(CnCityDict.getInstance(this))
        );

        indexableLayout.setCompareMode ( 0 );
        adapter = new CityAdapter ( this );
        indexableLayout.setAdapter ( adapter );
        indexableLayout.setOverlayStyle_Center();
        mytollbar = findViewById ( R.id.mytollbar );
        title = findViewById ( R.id.title );
        // Unlike the other screens, this one sets no back icon, and the toolbar gets no navigation
        // listener.
        mytollbar.setNavigationIcon ( null );
        title.setText ( "城市选择" );
        setSupportActionBar ( mytollbar );
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                // Matches by name against the full Agent/GetList result and stops at the first
                // hit, so names there are treated as unique. A name with no match, such as the
                // "定位中..." placeholder, saves nothing and goes nowhere, and so does any tap
                // while that result is missing (its request failed or was refused).
                if (cityListEnerty == null || cityListEnerty.getList () == null) {
                    return;
                }
                for (int i = 0;i<cityListEnerty.getList ().size (); i++){
                    if (cityListEnerty.getList ().get ( i ).getCityName ().equals ( entity.getName() )){
                        PreferencesUtils.putInt ( CityListActivity.this,"CityID",cityListEnerty.getList ().get ( i ).getCityID () );
                        PreferencesUtils.putString ( CityListActivity.this,"CityName",cityListEnerty.getList ().get ( i ).getCityName () );
                        PreferencesUtils.putInt ( CityListActivity.this,"ParentID",cityListEnerty.getList ().get ( i ).getParentID () );
                        PreferencesUtils.putInt ( CityListActivity.this,"AgentID",cityListEnerty.getList ().get ( i ).getAgentID () );
                        // A login value of -1 or 0 sends the user to LoginActivity, and any other
                        // value goes to MainActivity; either way this screen finishes, so Back
                        // does not return to it.
                        int login = PreferencesUtils.getInt ( CityListActivity.this,"login" );
                        Intent intent = new Intent ();
                        if(login == -1 || login == 0){
                            intent.setClass ( CityListActivity.this,LoginActivity.class );
                            startActivity ( intent );
                            finish ();
                        }else {
                            intent.setClass ( CityListActivity.this,MainActivity.class );
                            startActivity ( intent );
                            finish ();
                        }
                        break;
                    }
                }
            }
        });
    }

    private void getCityList () {
        final String url = Constant.url+"Agent/GetList";
        OkHttpUtils.get().url(url).build ().execute ( new StringCallback (){
            @Override
            public void onError ( Call call , Exception e ) {
                Toast.makeText ( CityListActivity.this,R.string.intenterror,Toast.LENGTH_LONG ).show ();
            }

            @Override
            public void onResponse ( String response ) {
                // Stored before the status check, so a refused response is still the object that
                // the click handler searches.
                cityListEnerty = JSON.parseObject ( response,CityListEnerty.class );
                if (cityListEnerty.getStatus () == 1){
                    for (int i = 0;i<cityListEnerty.getList ().size () ;i++){
                        CityEntity cityEntity = new CityEntity ();
                        cityEntity.setName ( cityListEnerty.getList ().get ( i ).getCityName () );
                        cityEntity.setId ( cityListEnerty.getList ().get ( i ).getCityID () );
                        // The server's initial is used as the pinyin key for indexing.
                        cityEntity.setPinyin ( cityListEnerty.getList ().get ( i ).getInitial () );
                        mDatas.add ( cityEntity );
                        // Called after each addition with the same growing list, so the adapter
                        // ends up holding every city.
                        adapter.setDatas ( mDatas );
                    }
                }else {
                    Toast.makeText ( CityListActivity.this,cityListEnerty.getMsg (),Toast.LENGTH_LONG ).show ();
                }
            }
        } );
    }

    private void getHotCityList(){
        final String url = Constant.url+"Agent/GetHotList";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText ( CityListActivity.this,R.string.intenterror,Toast.LENGTH_LONG ).show ();
            }

            @Override
            public void onResponse(String response) {
                hotCityEnerty = JSON.parseObject ( response,HotCityEnerty.class);
                if (hotCityEnerty.getStatus () == 1){
                    List<CityEntity> hotCityes = new ArrayList<>();
                    for (int i = 0;i<hotCityEnerty.getList ().size () ;i++){
                        CityEntity cityEntity = new CityEntity ();
                        cityEntity.setName ( hotCityEnerty.getList ().get ( i ).getCityName () );
                        cityEntity.setId ( hotCityEnerty.getList ().get ( i ).getCityID () );
                        hotCityes.add ( cityEntity );
                    }
                    // The hot-city header gets its own side-index label and title; its entries
                    // carry only a name and an ID.
                    mHotCityAdapter = new SimpleHeaderAdapter<>(adapter, "热", "热门城市", hotCityes);
                    indexableLayout.addHeaderAdapter(mHotCityAdapter);
                    // Location starts only after the hot list succeeds, so the current-city header
                    // is added after the hot-city one; if this request fails, neither header
                    // appears and no location is requested.
                    setLoaction();
                }else {
                    Toast.makeText ( CityListActivity.this,hotCityEnerty.getMsg (),Toast.LENGTH_LONG ).show ();
                }
            }
        });
    }


    private void setLoaction() {
        // Asks for a fix every 5000 ms with GPS allowed; the other settings are passed to the
        // Tencent SDK as they stand.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(5000)
                .setAllowGPS(true)
                .setQQ("10001")
                .setRequestLevel(3);
        // Passing the main looper delivers onLocationChanged on the UI thread, where the header
        // adapter can be updated.
        mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        // The header is shown at once with the placeholder, before any fix arrives.
        gpsCity = iniyGPSCityDatas();
        gpsHeaderAdapter = new SimpleHeaderAdapter<>(adapter, "当", "当前城市", gpsCity);
        indexableLayout.addHeaderAdapter(gpsHeaderAdapter);
    }

    private List<CityEntity> iniyGPSCityDatas() {
        List<CityEntity> gpsCityes = new ArrayList<>();
        gpsCityes.add(new CityEntity("定位中..."));
        return gpsCityes;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errCode, String reason) {
        // The first successful fix renames the placeholder in place and stops updates; a failure
        // only shows a toast, so updates keep coming at each interval until one succeeds.
        if (errCode == TencentLocation.ERROR_OK){
            gpsCity.get(0).setName(tencentLocation.getCity());
            gpsHeaderAdapter.notifyDataSetChanged();
            mLocationManager.removeUpdates(this);
        }else {
            Toast.makeText(this,"定位失败:"+reason,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Required by TencentLocationListener; status changes are not acted on.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates that are still running if the screen closes before a successful fix.
        mLocationManager.removeUpdates(this);
    }
}
