/*
 * Shows a grid of ten query apps, each cell an icon with a label. Tapping a cell starts the
 * activity held at the same index of the static apps table. Cell data is built from that table in
 * order, so a grid position is also an index into it. The adapter and newMap must use the same two
 * map keys.
 */
package com.ep.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_GridActivity extends TabSubActivity {
	
	/**
	 * One grid entry: a string resource id for the label, a drawable id for the icon, and the
	 * activity class to start.
	 */
	static class App {
		int name;
		int icon;
		Class clazz;
		
		App(int name, int icon, Class clazz) {
			this.name = name;
			this.icon = icon;
			this.clazz = clazz;
		}
	}
	
	private GridView gv;
	private List<HashMap<String,Object>> items;
	
	/**
	 * Order matters, because a cell's position in the grid is its index in this array.
	 */
	private static App[] apps = {
			new App(R.string.app_letpas, R.drawable.ic_app_letpas, AppLetpasActivity.class),
			new App(R.string.app_premanifest, R.drawable.ic_app_premenifest, AppPremanifestActivity.class),			
			new App(R.string.app_cstvsl, R.drawable.ic_app_cstvsl, AppCstVslActivity.class),
			new App(R.string.app_codeco, R.drawable.ic_app_codeco, AppCodecoActivity.class),
			new App(R.string.app_import_ship, R.drawable.ic_app_import_ship, AppImportShipActivity.class),
			new App(R.string.app_export_ship, R.drawable.ic_app_export_ship, AppExportShipActivity.class),
			new App(R.string.app_domvsl, R.drawable.ic_app_domvsl, AppDomvslActivity.class),
			new App(R.string.app_bulk_cargo_dock_in, R.drawable.ic_app_bulk_dock_in, AppBulkCargoDockInActivity.class),
			new App(R.string.app_country_check_sea, R.drawable.ic_app_country_check_sea, AppCountryCheckSeaActivity.class),
			new App(R.string.app_country_check_air, R.drawable.ic_app_country_check_air, AppCountryCheckAirActivity.class),
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_grid);
        initGridView();
    }
	
	private void initGridView() {
		gv = (GridView) findViewById(R.id.mygridview);
		items = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < apps.length; i++) {
			// Turns the label's resource id into text; the icon stays a resource id.
			items.add(newMap(getString(apps[i].name), apps[i].icon));				
		}
		
		// Binds key "imageItem" to the cell's image view and "textItem" to its text view; the keys
		// must match those written by newMap.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.tab_grid_cell,
				new String[]{"imageItem", "textItem"}, new int[]{R.id.image_item, R.id.text_item});
		
		gv.setAdapter(adapter);
		
		// A transparent selector hides the highlight drawn on the pressed cell.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position indexes apps directly because items was filled in the same order.
				Intent intent = new Intent(Tab_GridActivity.this, apps[position].clazz);
				startActivity(intent);
			}
			
		});
		
	}
	
	/**
	 * Stores the icon as an Integer drawable id, which SimpleAdapter sets on the image view as a
	 * resource.
	 */
	private HashMap<String, Object> newMap(String text, int image) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("imageItem", image);
		map.put("textItem", text);
		return map;
	}
	
}
