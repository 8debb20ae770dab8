/*
 * Parses a two-level type list from an XML asset with a SAX handler and flattens it into an array
 * of first-level names and a map from each first-level name to its second-level names. The first
 * entry at each level is kept as the current selection. Results build up in instance fields, and
 * the map field itself is returned.
 */
package com.lorveto.util;

import android.app.Activity;
import android.content.res.AssetManager;

import com.lorveto.bean.Type1Model;
import com.lorveto.bean.Type2Model;
import com.bellara.cascade.service.XmlTypeParserHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AnalysisXMLUtil {
	/**
	 * key - 一级类型名称 value - 对应的二级类型名称数组
	 */
	protected Map<String, String[]> mType2DatasMap = new HashMap<String, String[]>();
	/**
	 * 所有一级类型名称
	 */
	protected String[] mType1Datas;
	/**
	 * 当前一级类型的名称
	 */
	protected String mCurrentType1Name;
	/**
	 * 当前二级类型的名称
	 */
	protected String mCurrentType2Name;

	/**
	 * 解析XML的方法
	 * 
	 * @param activity
	 * @param analysisXMLName
	 * @return 返回map集合类型
	 */
	public Map<String, String[]> initProvinceDatas(Activity activity,
			String analysisXMLName) {
		AssetManager asset = activity.getAssets();
		InputStream input = null;
		try {
			input = asset.open(analysisXMLName);
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			// The handler collects the first-level models during parse, so getDataList is read
			// only after parse returns.
			XmlTypeParserHandler handler = new XmlTypeParserHandler();
			parser.parse(input, handler);
			// The stream is closed here and again in finally, where the second close's IOException
			// is caught.
			input.close();

			// 获取解析出来的数据
			List<Type1Model> city1List = handler.getDataList();

			// Sets the current selection to the first first-level entry and its first child, when
			// they exist.
			if (city1List != null && !city1List.isEmpty()) {
				mCurrentType1Name = city1List.get(0).getName();
				List<Type2Model> type2List = city1List.get(0).getType2List();
				if (type2List != null && !type2List.isEmpty()) {
					mCurrentType2Name = type2List.get(0).getName();
				}
			}
			// A null list makes size() throw; the catch of Throwable absorbs it and the map is
			// returned unchanged.
			mType1Datas = new String[city1List.size()];
			for (int i = 0; i < city1List.size(); i++) {
				mType1Datas[i] = city1List.get(i).getName();
				List<Type2Model> type2List = city1List.get(i).getType2List();
				String[] type2Names = new String[type2List.size()];
				for (int j = 0; j < type2List.size(); j++) {
					type2Names[j] = type2List.get(j).getName();
				}
				// A repeated first-level name overwrites the earlier map entry, while mType1Datas
				// keeps both names; the map is never cleared, so later calls add to it.
				mType2DatasMap.put(city1List.get(i).getName(), type2Names);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		// After a failure partway through, the map holds only the entries added before the error.
		return mType2DatasMap;

	}
}
