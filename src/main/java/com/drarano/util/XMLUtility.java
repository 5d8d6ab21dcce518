/*
 * Parses XML strings with dom4j, either to read the trimmed text of a direct child of the root or
 * to build bean objects by reflection. getXMLNodeValue parses through a SAXReader whose entity
 * resolver answers every external entity with empty input. getXML parses the text and hands the
 * root element to getElementList. getElementList recurses through the tree, creating an object of
 * the class in com.drarano.xml.bean named after each element that has children and filling it
 * through matching set/get methods. Parse failures are printed and turned into "" or null rather
 * than thrown.
 */
package com.drarano.util;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLUtility {

	/**
	 * Every external entity the parser asks for resolves to an empty reader, so external
	 * references add no content to the parsed document.
	 */
	private static Document parseWithoutExternalEntities(String xmlStr) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(xmlStr));
	}

	/**
	 * 根据节点名查找根节点下某个子节点的值（有多个时取最后一个）
	 * 
	 * @param xmlStr
	 * @param nodeName
	 * @return
	 */
	public static String getXMLNodeValue(String xmlStr, String nodeName) {
		// Stays "" when no child matches, and is reset to "" when parsing fails.
		String value = "";
		try {
			Document doc = parseWithoutExternalEntities(xmlStr);
			Element root = doc.getRootElement();
			// Only direct children of the root are searched, and each match overwrites value, so
			// <r><a>1</a><a> 2 </a></r> yields "2".
			Iterator cnxtIterator = root.elementIterator(nodeName);
			while (cnxtIterator.hasNext()) {

				Element element = (Element) cnxtIterator.next();

				value = element.getTextTrim();
			}
		} catch (Exception ex) {

			System.out.println("XML解析节点" + nodeName + "出错！" + ex.getMessage());
			System.out.println("XML：" + xmlStr);
			ex.printStackTrace();
			value = "";
		}
		return value;
	}

	/**
	 * 根据XML结构转换为相应的包中的实体类
	 * 
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static List getXML(String xml) throws Exception {
		// Null, empty or whitespace-only input returns null before any parsing.
		if (xml == null || "".equals(xml) || "".equals(xml.trim()))
			return null;

		String sx = xml.replace("&", "&amp;");
		String path = "com.drarano.xml.bean";
		try {
			Document document = DocumentHelper.parseText(sx);

			Element m = document.getRootElement();
			List lis = new ArrayList();
			// The root tag name doubles as the class name, so a root <Cnxt> instantiates
			// com.drarano.xml.bean.Cnxt.
			lis = getElementList(path, m, m.getName());
			return lis;
		} catch (DocumentException e) {
			System.out.println("发信息 XML加载出错" + e.toString());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 解析xml数据单元，动态调用XML单元中的子节点中的List标签属性
	 * 
	 * @param path
	 *            实体类包路径
	 * @param element
	 *            解析后的标签元素
	 * @param st
	 *            实例化的实体类名字
	 * @return 返回解析完成后的实体类List结合
	 * @throws Exception
	 */
	public static List getElementList(String path, Element element, String st)
			throws Exception {
		List lis = new ArrayList();// 创建一个集合用来保存当前数据实体类
		List<Element> els = element.elements();// 根据元素获取子节点标签集合
		Class c = null;
		Object ob = null;
		for (Iterator it = els.iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			// 若解析的标签元素存在子节点，则为父节点，创建实体类对象
			if (els.size() > 0 && c == null) {
				c = Class.forName(path + "." + st);
				ob = c.newInstance();
			}
			Method[] me = c.getDeclaredMethods();// 获取实体类里边的所有方法
			if (e.getText() == null)
				continue;
			for (Method md : me) {
				// Matching is by substring, so one child can match several setters, and the body
				// below then runs once for each matching method.
				if (md.getName().indexOf("set" + e.getName()) > -1) { // 查找实体类中标签元素对应的set方法
					// Recursing on the child gives an empty list when the child is a leaf, or a
					// one-element list holding the child's own object.
					List sts = getElementList(path, e, e.getName()); // 递归判断是否有子元素，有则返回对应类对象到list中
					if (sts == null || sts.size() == 0) {
						Method m = c.getDeclaredMethod("get" + e.getName());// 获取实体类中标签元素对应的get方法
						Type genericReturnType = m
								.getGenericReturnType();// 获取方法的返回值类型
						// For a leaf whose getter returns a List type, an empty list is stored;
						// otherwise the element text goes to the String setter.
						if (genericReturnType.toString()
								.indexOf("java.util.List") > -1) {
							m = c.getDeclaredMethod("set" + e.getName(),
									List.class);// 获取返回值为List的标签的set方法
							m.invoke(ob, new ArrayList());// 通过list 标签的set方法设为一个新的list
						} else {
							m = c.getDeclaredMethod("set" + e.getName(),
									String.class);
							m.invoke(ob, e.getText());// 给当前对象的set方法设值
						}

					} else {
						Method m = c.getDeclaredMethod("get" + e.getName());// 获取实体类中标签元素对应的get方法
						// The child's object is appended to whatever list the getter already
						// holds, so two sibling <LGResp> elements leave a list of size 2.
						Object ob1 = sts.get(0);// 从返回的集合中取出数据对象备用
						List l = (List) m.invoke(ob);// 获取是否有List
						if (l == null)
							l = new ArrayList();// 若没有创建一个新的list
						m = c.getDeclaredMethod("set" + e.getName(), List.class);// 找到对应的set方法
						l.add(ob1);
						m.invoke(ob, l);// 给当前对象的list对象新增 新的解析完成的变量
					}
				}
			}
		}
		// The result holds the one filled object, or is empty for a leaf element.
		if (els.size() > 0)// 有子节点，即为父节点，将创建的XML数据单元存入到lis中备用
			lis.add(ob);
		return lis;
	}
}
