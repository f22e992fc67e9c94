/*
 * Shows one outlet on a Tencent map. onCreate reads the CompanyNetworkDetailBean extra, parses its
 * latitude and longitude, shifts them with convertToLatLng, and places a fixed, non-draggable
 * marker with its info window open at the centre of a zoom-19 view. The MapView receives the
 * activity's pause, resume, stop and destroy callbacks, and any click handled here closes the
 * screen.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.CompanyNetworkDetailBean;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.MathUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class GasOutMapViewActivity extends BaseWhiteActivity implements View.OnClickListener{

	private MapView mapView;
	private TencentMap tencentMap;
	private TitleBarView titleBarView;
    private CompanyNetworkDetailBean companyDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_out_map);
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		tencentMap =mapView.getMap();
		  // 地图缩放级别
        tencentMap.setZoom(19);
        // The bean extra is required. The detail screen hides its map button when either
        // coordinate is empty, and Double.parseDouble throws NumberFormatException on a value that
        // is not numeric.
        companyDetail=(CompanyNetworkDetailBean)getIntent().getSerializableExtra("CompanyNetworkDetailBean");
        titleBarView.setTitle(companyDetail.getmTitle());
        titleBarView.setActivity(this);
        double latitude=Double.parseDouble(companyDetail.getLatitude());//赋值纬度
        double longitude = Double.parseDouble(companyDetail.getLongitude());//赋值经度
        LogUtils.i("latitude = "+latitude+"\tlongitude = "+longitude);
        // The parsed doubles are turned back into strings because convertToLatLng takes strings
        // and re-parses them as floats.
        LatLng latlng = convertToLatLng(String.valueOf(latitude),String.valueOf(longitude));
        tencentMap.addMarker(new MarkerOptions().position(latlng) // 设置Marker的位置
                .anchor(0.5f, 0.5f) // 设置Marker的锚点
                .icon(BitmapDescriptorFactory.defaultMarker()) // 设置Marker的图标
                .draggable(false)).showInfoWindow(); // 设置Marker不可拖动
        tencentMap.setCenter(latlng);
        LogUtils.i("kds",tencentMap.getMaxZoomLevel()+"");
	}
	
	
	@Override
	protected void onDestroy() {
		// Each lifecycle call goes to the MapView before super, so the map follows the activity's
		// state.
		mapView.onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onStop() {
		mapView.onStop();
		super.onStop();
	}




	// 将百度坐标转换为腾讯地图坐标
	private LatLng convertToLatLng(String lat,String lng){
		if(!StringUtils.isEmpty(lng)&&!StringUtils.isEmpty(lat)){
			// Shifts both axes by fixed offsets and takes the point to polar form (z, theta),
			// adding small sine and cosine corrections. It then converts back to longitude and
			// latitude, each rounded to 7 places by MathUtils.decimal. Returns null when
			// StringUtils reports either input empty.
			float x = Float.parseFloat(lng) - 0.0065f;
			float y = Float.parseFloat(lat) - 0.006f;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (float)Math.PI);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (float)Math.PI);
			double gg_lng = MathUtils.decimal(z * Math.cos(theta), 7);
			double gg_lat = MathUtils.decimal(z * Math.sin(theta), 7);
			return new LatLng(gg_lat, gg_lng);
		}
		return null;
	}


	@Override
	public void onClick(View v) {
		finish();

		}
   

}
