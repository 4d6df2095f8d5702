/*
 * Loads an XML configuration from the app's assets into the shared AppConfig instance. loadConfig
 * picks the asset name and readAssetFile returns the file text, or "" on failure. parseXml then
 * either parses that text directly or decrypts it first, keeps the plain XML in loadedXml, and
 * walks it, putting string and string-array entries into AppConfig. A parse error is logged and
 * ends the walk, and entries added before the error stay in AppConfig.
 */
package com.zenlenix.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取xml 配置文件并解析
 */
public class ConfigLoader {
	/**
	 * Set to the plain XML text as soon as the input is chosen, before parsing starts, so it is
	 * filled even if parsing later fails.
	 */
	public static String loadedXml = "";
	private static final String logTag = "AppConfig";

	// 配置文件名称
	private static String getConfigFileName() {
		Log.d("newbase", "");
		// With this class's own package name the check finds no "baselib", so "channelcfg.xml" is
		// returned; the lower-cased built name is used only when the class name contains that
		// word.
		if (!ConfigLoader.class.getName().contains("baselib")) {
			return "channelcfg.xml";
		}
		String basesdkName = ("BA" + "SE").toLowerCase(Locale.getDefault()).toLowerCase(Locale.getDefault());
		String sdkname = "SDK".toLowerCase(Locale.getDefault());
		String fileName = basesdkName + sdkname + ".xml";
		return fileName;
	}

	public static void loadConfig(Context ctx) {
		// 调用方法读取assets目录下的文件
		parseXml(ctx, getConfigFileName());
	}


	private static void parseXml(Context ctx, String filename) {
		String allfile = readAssetFile(ctx, filename);
		// An empty or unreadable asset gives "", so nothing is parsed and AppConfig keeps whatever
		// it already had.
		if (allfile.equals("")) {
			return;
		}

		InputStream is = null;
		StringReader stringReader = null;
		try {
			//初始化xml解析器
			XmlPullParser parser = Xml.newPullParser();

			//设置输入流 并指明编码方式
			if (allfile.contains("resources")) {
				// Text that contains "resources" anywhere is parsed as plain XML; any other text
				// is treated as encrypted.
				stringReader = new StringReader(allfile);
				parser.setInput(stringReader);
				loadedXml = allfile;
			} else {
				// The text is decrypted with KeyProvider's key, and the result is parsed from its
				// bytes as UTF-8.
				String key = KeyProvider.getKey();
				loadedXml = PreferenceHelper.decrypt(allfile, key);
				is = new ByteArrayInputStream(loadedXml.getBytes());
				parser.setInput(is, "UTF-8");
			}

			//读取当前解析事件 start document ,start tag ,end tag ,end document
			//判断当前事件是否为文档结束
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						//获取解析的标签名称
						if ("string".equalsIgnoreCase(parser.getName()) && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
							// Only tags whose first attribute is "name" count, e.g. <string
							// name="a">x</string> adds a → x; nextText leaves the parser on the
							// end tag, so the outer next() carries on after it.
							AppConfig.getInstance().addConfigValue(parser.getAttributeValue(0), parser.nextText());
						}
						//解析 string-array
						if ("string-array".equalsIgnoreCase(parser.getName()) && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
							String name = parser.getAttributeValue(0);
							// With an empty name the list is not collected, and the outer loop
							// passes over the item tags because they match neither branch.
							if (!TextUtils.isEmpty(name)) {
								ArrayList<String> items = new ArrayList<String>();
								// nextTag moves to the next start or end tag and skips whitespace.
								// Each item's text is added in document order and other child tags
								// are stepped over. The matching </string-array> stores the list
								// and leaves the parser there for the outer loop.
								parser.nextTag();
								while (true) {
									int tagType = parser.getEventType();
									if (tagType == XmlPullParser.START_TAG) {
										if ("item".equalsIgnoreCase(parser.getName())) {
											String item = parser.nextText();
											items.add(item);
										}
										parser.nextTag();
										continue;
									}
									if (tagType == XmlPullParser.END_TAG) {
										if ("string-array".equalsIgnoreCase(parser.getName())) {
											AppConfig.getInstance().addConfigArrays(name, items);
											break;
										}
										parser.nextTag();
									}
								}
							}
						}
						break;
					default:
						break;
				}

			}


		} catch (Exception e) {
			Log.e(logTag, "无法解析xml配置文件： " + e.toString());
		} finally {
			try {
				// 仅关闭已创建的流
				if (stringReader != null) {
					stringReader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取assets 下的文件
	 *
	 * @param context
	 * @param fileName
	 * @return 文件内容，读取失败返回空串
	 */
	private static String readAssetFile(Context context, String fileName) {
		// The whole file is read in one call sized by available() and decoded as UTF-8; any
		// failure to open or read leaves "".
		String result = "";
		try {
			// 读取assets目录下的文件
			InputStream is = context.getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int length = is.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据到如字节数组中
			is.read(buffer);
			result = new String(buffer, "utf-8");
			is.close();
		} catch (Exception e) {
			Log.e("AppConfig", "无法读取到xml配置文件： " + e.toString());
		}
		return result;
	}
}
