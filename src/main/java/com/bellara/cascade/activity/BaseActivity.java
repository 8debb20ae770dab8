package com.bellara.cascade.activity;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the screens with a province/city/district picker. initProvinceDatas loads the asset
 * province_data.xml (province > city > district, each with a name attribute; districts also carry
 * a zipcode) into the fields below and points the current names at the first entries.
 */
public class BaseActivity extends Activity {

	private static final String PROVINCE_DATA_ASSET = "province_data.xml";

	private static String[] sProvinceDatas;
	private static Map<String, String[]> sCitisDatasMap;
	private static Map<String, String[]> sDistrictDatasMap;
	private static Map<String, String> sZipcodeDatasMap;

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 市名+区名 value - 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/**
	 * Fills the province data. With useCache the asset is parsed only once per process and later
	 * calls reuse that result; without it the asset is parsed again.
	 */
	protected void initProvinceDatas(boolean useCache) {
		synchronized (BaseActivity.class) {
			if (!useCache || sProvinceDatas == null) {
				parseProvinceDatas();
			}
			mProvinceDatas = sProvinceDatas;
			mCitisDatasMap = sCitisDatasMap;
			mDistrictDatasMap = sDistrictDatasMap;
			mZipcodeDatasMap = sZipcodeDatasMap;
		}
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			if (cities.length > 0) {
				mCurrentCityName = cities[0];
				String[] districts = mDistrictDatasMap.get(mCurrentCityName);
				if (districts.length > 0) {
					mCurrentDistrictName = districts[0];
					mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
				}
			}
		}
	}

	private void parseProvinceDatas() {
		final List<String> provinces = new ArrayList<String>();
		final Map<String, String[]> citiesMap = new HashMap<String, String[]>();
		final Map<String, String[]> districtsMap = new HashMap<String, String[]>();
		final Map<String, String> zipcodeMap = new HashMap<String, String>();
		try {
			InputStream input = getAssets().open(PROVINCE_DATA_ASSET);
			try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(input, new DefaultHandler() {
				private String province;
				private String city;
				private final List<String> cities = new ArrayList<String>();
				private final List<String> districts = new ArrayList<String>();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					String name = attributes.getValue("name");
					if (qName.equals("province")) {
						province = name;
						cities.clear();
					} else if (qName.equals("city")) {
						city = name;
						districts.clear();
					} else if (qName.equals("district")) {
						districts.add(name);
						zipcodeMap.put(city + name, attributes.getValue("zipcode"));
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if (qName.equals("city")) {
						cities.add(city);
						districtsMap.put(city, districts.toArray(new String[districts.size()]));
					} else if (qName.equals("province")) {
						provinces.add(province);
						citiesMap.put(province, cities.toArray(new String[cities.size()]));
					}
				}
			});
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sProvinceDatas = provinces.toArray(new String[provinces.size()]);
		sCitisDatasMap = citiesMap;
		sDistrictDatasMap = districtsMap;
		sZipcodeDatasMap = zipcodeMap;
	}
}
