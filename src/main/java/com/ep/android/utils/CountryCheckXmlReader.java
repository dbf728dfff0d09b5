/*
 * Parses an XML result whose root holds Set elements, each with Field children carrying a name and
 * a value, into one string map per Set. readXML builds the list with getChildNodes and
 * getFirstChild, then filter replaces known STATUS codes with display labels and trims
 * CREATE_TIME.
 */
package com.ep.android.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CountryCheckXmlReader {
	/**
	 * Maps each status code to its display label; codes not listed stay as received.
	 */
	static final Map<String, String> mapping = new HashMap<String, String>();

	static {
		mapping.put("01", "放行");
		mapping.put("02", "法检确认");
		mapping.put("03", "交单");
		mapping.put("05", "查验B");
		mapping.put("06", "退货");
		mapping.put("07", "销毁");
		mapping.put("08", "查验C");
		mapping.put("09", "待缴费");
		mapping.put("10", "查验A");
		mapping.put("11", "重新申报");
		mapping.put("13", "缴费核销");

		mapping.put("#12", "信息中");
		
		mapping.put("99", "箱放行");
		mapping.put("100", "保存未发送");
		mapping.put("101", "已发送");
		mapping.put("102", "待申报");
	}

	/**
	 * Returns null rather than an empty list when no direct child matches, so callers test for
	 * null.
	 */
	static List<Element> getChildNodes(Element el, String nodeName) {
		NodeList nl = el.getChildNodes();
		List<Element> list = new ArrayList<Element>();

		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			// skip whitespace text and other non-element children
			if (!(node instanceof Element)) {
				continue;
			}
			Element e = (Element) node;
			if (nodeName.equals(e.getNodeName())) {
				list.add(e);
			}
		}
		
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}

	static Element getFirstChild(Element el, String nodeName) {
		NodeList nl = el.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element e = (Element) node;
			if (nodeName.equals(e.getNodeName())) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Every map ends up with STATUS and CREATE_TIME keys. A missing STATUS stays null because no
	 * label is found for it, and a CREATE_TIME longer than 19 characters keeps only its first 19,
	 * which is the length of a yyyy-MM-dd HH:mm:ss timestamp.
	 */
	static void filter(List<Map<String, String>> volist) {
		if (volist != null) {
			for (Map<String, String> map : volist) {
				String statusFilted = map.get("STATUS");
				if (mapping.get(statusFilted) != null) {
					statusFilted = mapping.get(statusFilted);
				};
				map.put("STATUS", statusFilted);
				
				String timeFilted= map.get("CREATE_TIME");
				if(timeFilted!=null && timeFilted.length()>19){
					timeFilted=timeFilted.substring(0, 19);
				}
				map.put("CREATE_TIME", timeFilted);
			}
		}
	}

	public static List<Map<String, String>> readXML(String xmlString) {
		List<Map<String, String>> volist = null;

		// Null or blank text gives null; any other input gives a list, which is empty when parsing
		// fails at once.
		if (xmlString != null && !xmlString.trim().equals("")) {
			volist = new ArrayList<Map<String, String>>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(new ByteArrayInputStream(xmlString.getBytes("GBK")));
				Element root = dom.getDocumentElement();

				List<Element> setElements = getChildNodes(root, "Set");
				if (setElements != null) {
					for (Element setElement : setElements) {
						Map<String, String> map = new HashMap<String, String>();
						// The map is added before its fields are read, so a Set without Field
						// children still yields an empty map.
						volist.add(map);

						List<Element> fieldElements = getChildNodes(setElement, "Field");
						if (fieldElements == null) {
							continue;
						}
						for (Element fieldElement : fieldElements) {
							Element n = getFirstChild(fieldElement, "name");
							Element v = getFirstChild(fieldElement, "value");
							// A Field lacking a name or a value throws here; the catch keeps the
							// maps already built, so the result may be partial.
							map.put(n.getTextContent(), v.getTextContent());
						}
					}
				}
			} catch (Exception e) {
				Log.e("EP_APP", " readXML error:" + xmlString, e);
			}

			filter(volist);
		}

		return volist;
	}

}
