/*
 * Turns an HTML-like rich text fragment into an ordered list of blocks. parseMixDataList wraps the
 * fragment in a body element, parses it with the DOM parser and makes one MixDataInfo for each p
 * element that is either a content paragraph or contains an img. A text block keeps its plain text
 * plus the character ranges and decoded targets of its inline a links as LinkInfo. An image block
 * keeps the source, foreground, size and any enclosing link, and a video block adds a data URL,
 * duration and size. A parse failure is printed, and the blocks already added are kept.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MixDataInfo implements Serializable {
	public static final String TAG = MixDataInfo.class.getSimpleName();

	private static final long serialVersionUID = -2564849844375343458L;

	/**
	 * Values of the p element's class attribute: content selects text handling, video adds media
	 * fields, and any other class is kept only if the paragraph contains an img; CLAZZ_IMG also
	 * serves as the tag name searched for images.
	 */
	public final static String CLAZZ_IMG = "img";
	public final static String CLAZZ_VIDEO = "video";
	public final static String CLAZZ_CONTENT = "content";
	public final static String CLAZZ_ALBUM = "album";
	public final static String CLAZZ_ALBUM_COMPLETE = "class='album'";

	/**
	 * Values for type, taken from the p element's numeric type attribute; a non-numeric or missing
	 * attribute leaves TYPE_NORMAL (0).
	 */
	public final static int TYPE_NORMAL = 0;
	public final static int TYPE_STOCK = 1;
	public final static int TYPE_STOCK_TITLE = 2;
	public final static int TYPE_STEP = 3;
	public final static int TYPE_STEP_TITLE = 4;
	public static final String COMPOSITE_IMG_SEPARATOR = "BKTimeFGInfo=";

	private String imgUrl;
	private String foreground;
	private String clazz;
	private String text;
	private String dataUrl;
	private String linkData;
	private long duration;
	private long size;
	private int type;
	private int imgW;
	private int imgH;

	/**
	 * Null for a text paragraph without links and for every image block, rather than an empty
	 * list.
	 */
	private ArrayList<MixDataInfo.LinkInfo> linkInfos;

	/**
	 * Gson-mapped media entry whose type and source use the constants below; the XML parser in
	 * this class never builds one.
	 */
	public static class MediaData implements Serializable {
		private static final long serialVersionUID = 134045712244515507L;
		public final static int TYPE_IMG = 1;
		public final static int TYPE_AUDIO = 2;
		public final static int TYPE_VIDEO = 3;
		public final static int TYPE_TEXT_IMG = 4;

		public final static int SOURCE_DEFAULT = 1;
		public final static int SOURCE_PHOTO = 2;
		public final static int SOURCE_CUSTOM = 3;
		public final static int SOURCE_TEXT = 4;

		@SerializedName("type")
		private int type;

		@SerializedName("source")
		private int source;

		@SerializedName("src")
		private String src;

		/**
		 * Width and height are floats here, while the parser stores image size as ints.
		 */
		@SerializedName("width")
		private float width;

		@SerializedName("height")
		private float height;

		@SerializedName("length")
		private long length;

	}

	/**
	 * A link inside a text paragraph: start and end are offsets into the paragraph's plain text,
	 * with end exclusive, and data is the decoded href, or null when there is none.
	 */
	public static class LinkInfo implements Serializable {

		private static final long serialVersionUID = 7265565214333596972L;
		private int start;
		private int end;
		private String data;

		public void setStart(int start) {
			this.start = start;
		}

		public void setData(String data) {
			this.data = data;
		}

		public void setEnd(int end) {
			this.end = end;
		}
	}

	/**
	 * Appends to the caller's list instead of returning one, so blocks parsed before an exception
	 * stay in that list.
	 */
	private static void parseMixData(String body,
			ArrayList<MixDataInfo> articleDataList) {
		// A null or empty body adds nothing.
		if (!TextUtils.isEmpty(body)) {
			StringBuffer xml = new StringBuffer();
			// Wrapping the fragment in a single body root lets several top-level p elements parse
			// as one well-formed document.
			xml.append("<body>").append(body).append("</body>");
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// Reject DOCTYPE declarations so no external entities are resolved
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Feature not supported by this parser
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				ByteArrayInputStream is = new ByteArrayInputStream(xml
						.toString().getBytes());
				Document doc = builder.parse(is);
				Element rootElement = doc.getDocumentElement();
				// getElementsByTagName walks all descendants in document order, so nested p
				// elements are visited as well.
				NodeList pNodeList = rootElement.getElementsByTagName("p");
				int pSize = pNodeList.getLength();
				for (int j = 0; j < pSize; j++) {
					Element node = (Element) pNodeList.item(j);
					String contentClazz = node.getAttribute("class");
					String type = node.getAttribute("type");
					MixDataInfo dataInfo = null;
					if (CLAZZ_CONTENT.equals(contentClazz)) {
						dataInfo = new MixDataInfo();
						StringBuffer textBuffer = new StringBuffer();
						NodeList childNodes = node.getChildNodes();
						int readSize = 0;
						ArrayList<MixDataInfo.LinkInfo> linkInfos = null;
						if (childNodes != null) {
							int childNodeSize = childNodes.getLength();
							for (int k = 0; k < childNodeSize; k++) {
								Node contentChildNode = childNodes.item(k);
								// Offsets are measured before and after each child's text is
								// appended; for a paragraph "Hi <a>there</a>!", the link gets
								// start 3 and end 8.
								readSize = textBuffer.length();
								textBuffer.append(contentChildNode
										.getTextContent());
								int endReadSize = textBuffer.length();
								if ("a".equalsIgnoreCase(contentChildNode
										.getNodeName())) {
									if (linkInfos == null) {
										linkInfos = new ArrayList<MixDataInfo.LinkInfo>();
									}
									MixDataInfo.LinkInfo linkInfo = new MixDataInfo.LinkInfo();
									linkInfo.setStart(readSize);
									linkInfo.setEnd(endReadSize);
									// Only an element node can carry href; a link without one
									// keeps data null.
									if (contentChildNode instanceof Element) {
										Element aElement = (Element) contentChildNode;
										if (aElement.hasAttribute("href")) {
											// Decodes %XX escapes and turns plus signs into
											// spaces; UnsupportedEncodingException is an
											// IOException, so it would reach the IOException
											// handler.
											linkInfo.setData(URLDecoder.decode(
													aElement
															.getAttribute("href"),
													"UTF-8"));
										}
									}
									linkInfos.add(linkInfo);
								}
							}
						}
						dataInfo.setLinkInfos(linkInfos);
						dataInfo.setText(textBuffer.toString());
					} else {
						// Any paragraph that is not content, video included, becomes a block only
						// if it contains an img; the first img found is used and the rest are
						// ignored.
						NodeList imgNodeList = node
								.getElementsByTagName(CLAZZ_IMG);
						if (imgNodeList != null && imgNodeList.getLength() > 0) {
							dataInfo = new MixDataInfo();
							Element imgElement = (Element) imgNodeList.item(0);
							dataInfo.setImgUrl(imgElement.getAttribute("src"));
							dataInfo.setForeground(imgElement
									.getAttribute("foreground"));
							// Both sizes go through parseIntSafe, so a missing or malformed
							// attribute gives 0.
							dataInfo.setImgW(parseIntSafe(imgElement
									.getAttribute("imgWidth")));
							dataInfo.setImgH(parseIntSafe(imgElement
									.getAttribute("imgHeight")));
							// A link is taken only from the img's direct parent; an a element
							// further up is not checked.
							if (imgElement.getParentNode() instanceof Element) {
								Element aElement = (Element) imgElement
										.getParentNode();
								if ("a".equalsIgnoreCase(aElement.getNodeName())) {
									if (aElement.hasAttribute("href")) {
										dataInfo.setLinkData(URLDecoder.decode(
												aElement.getAttribute("href"),
												"UTF-8"));
									}
								}
							}

							if (CLAZZ_VIDEO.equals(contentClazz)) {
								dataInfo.setDataUrl(node.getAttribute("dataUrl"));
								String durationStr = node.getAttribute("duration");
								// isDigitsOnly rejects signs and decimals, so "-5" or "1.5" leaves
								// duration at 0; a digit string too long for a long throws
								// NumberFormatException, which parseMixDataList catches.
								if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr)) {
									dataInfo.setDuration(Long.valueOf(durationStr));
								}
								String sizeStr = node.getAttribute("size");
								if (!TextUtils.isEmpty(sizeStr) && TextUtils.isDigitsOnly(sizeStr)) {
									dataInfo.setSize(Long.valueOf(sizeStr));
								}
							}
						}
					}

					if (dataInfo != null) {
						// The type attribute applies to text and image blocks alike; an all-digit
						// value too large for an int throws and ends the parse at this paragraph.
						if (!TextUtils.isEmpty(type)
								&& TextUtils.isDigitsOnly(type)) {
							dataInfo.setType(Integer.valueOf(type));
						}
						dataInfo.setClazz(contentClazz);
						articleDataList.add(dataInfo);
					}
				}
				is.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Never returns null: on any exception, including NumberFormatException, it returns the blocks
	 * parsed so far, which may be none.
	 */
	public static ArrayList<MixDataInfo> parseMixDataList(String body) {
		ArrayList<MixDataInfo> articleDataList = new ArrayList<MixDataInfo>();
		try {
			parseMixData(body, articleDataList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return articleDataList;
	}

	/**
	 * Parses through Float, so decimals truncate toward zero: "120.9" gives 120 and "-3.7" gives
	 * -3, while "1e10" clamps to 2147483647; null, empty or unparsable input gives 0.
	 */
	private static int parseIntSafe(String value) {
		int intVal = 0;
		try {
			if (!TextUtils.isEmpty(value)) {
				intVal = Float.valueOf(value).intValue();
			}
		} catch (Exception e) {
		}
		return intVal;
	}
	
	public String getClazz() {
		return clazz;
	}

	public void setImgW(int imgW) {
		this.imgW = imgW;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setLinkInfos(ArrayList<LinkInfo> linkInfos) {
		this.linkInfos = linkInfos;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgH(int imgH) {
		this.imgH = imgH;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setLinkData(String linkData) {
		this.linkData = linkData;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
}
